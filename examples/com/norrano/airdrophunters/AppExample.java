/*
 * Walks the app's screens under Robolectric with native graphics: lets the splash's two seconds
 * pass on the main looper, builds MainActivity from the intent the splash started, then selects
 * each menu item in turn. show() selects an item, idles the looper so the fragment change runs,
 * lays the decor view out at 480x800, prints the top fragment's texts and web pages through
 * print(), and saves a PNG through shot(). On the entries screen it also opens the first list row
 * and goes back.
 */
package com.norrano.airdrophunters;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * Starts the app under Robolectric as its host would: the splash screen, its 2-second timer, then
 * MainActivity and each screen of its menu, an entry opened from the list. Prints what each screen
 * shows and saves a screenshot of each under target/screens. Run: mvn test -Dtest=AppExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppExample {
    /**
     * Set once from the splash's intent; show() reads it for every screen.
     */
    private MainActivity main;

    @Test
    public void run() throws IOException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shot(splash.getWindow().getDecorView(), "splash");
        // Advancing the main looper's clock by two seconds runs the splash's delayed start of the
        // next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("splash opened " + next.getComponent().getShortClassName());
        main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        // Item 0 selects nothing, so this prints the screen MainActivity opens with.
        show(0, "airdrops");
        int[] items = {R.id.nav_airdrops, R.id.nav_blog, R.id.nav_entries, R.id.nav_about_us, R.id.nav_about, R.id.nav_other_programs};
        String[] names = {"airdrops", "blog", "entries", "about_us", "about", "other_programs"};
        for (int i = 0; i < items.length; i++) {
            show(items[i], names[i]);
            if (items[i] == R.id.nav_entries) {
                ListView list = main.findViewById(R.id.list);
                // Clicks row 0 as the list would, with id 0.
                list.performItemClick(list.getChildAt(0), 0, 0);
                show(0, "entry");
                main.onBackPressed();
                show(0, "entries_back");
            }
        }
    }

    private void show(int item, String name) throws IOException {
        if (item != 0) main.onOptionsItemSelected(new RoboMenuItem(item));
        shadowOf(Looper.getMainLooper()).idle();
        View root = main.getWindow().getDecorView();
        layout(root);
        Fragment top = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        System.out.println("== " + name + ": " + top.getClass().getSimpleName());
        print(top.getView());
        shot(root, name);
    }

    private void print(View v) {
        // A WebView shows its last loaded URL, or else the HTML from loadDataWithBaseURL with tags
        // turned to spaces and whitespace collapsed: "<p>Hi</p>\n<b>you</b>" gives " Hi you ".
        if (v instanceof WebView) {
            String url = shadowOf((WebView) v).getLastLoadedUrl();
            System.out.println("  web page: " + (url != null ? url
                    : shadowOf((WebView) v).getLastLoadDataWithBaseURL().data.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ")));
        } else if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) v).getText());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }

    private static void layout(View root) {
        // Exact 480x800 specs give every screen the same size as the bitmap in shot().
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    private static void shot(View root, String name) throws IOException {
        layout(root);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot " + file);
    }
}
