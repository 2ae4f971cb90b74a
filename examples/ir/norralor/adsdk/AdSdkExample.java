/*
 * Plays the parts of the embedding app, Android and the ad server for the SDK. The server answers
 * next_ad.php with a page URL and an app-file URL, serves the file and acknowledges the other
 * calls. nextScreen() starts ConnectionService and turns the activity it asks for into a real
 * AdShowActivity. The first such screen downloads the file while the example pumps the main
 * looper, and the second is closed. Then ads are turned off through AdTracker's dialog, a
 * WatchdogTimeout is left to expire, and the requests the server received are printed.
 */
package ir.norralor.adsdk;

import static com.evtetia.EvtetiaTest.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import adserver.AdServer;
import ir.norralor.adsdk.timeout.WatchdogTimeout;

/**
 * Does the embedding app's and Android's part for ir.norralor.adsdk against the stand-in server:
 * starts ConnectionService, opens the ad screen it asks for, downloads the app file up to the
 * install screen, closes an ad, turns ads off and times out an operation with WatchdogTimeout.
 * Run: mvn test -Dtest=AdSdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class AdSdkExample {
    @Test
    public void run() throws Exception {
        AdServer server = new AdServer();
        System.setProperty("norralor.server.url", server.url("/"));
        // The ad answer is JSON holding the page URL and the file URL, both on the local server.
        server.put("/next_ad.php", ("{\"page\":\"" + server.url("/ad.html") + "\",\"file\":\"" + server.url("/app.apk") + "\"}").getBytes());
        server.put("/app.apk", new byte[300000]);
        server.put("/ads_status.php", "success".getBytes());
        server.put("/page_view.php", new byte[0]);
        server.put("/install.php", new byte[0]);
        final Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "example-device");

        final AdShowActivity screen = Robolectric.buildActivity(AdShowActivity.class, nextScreen(app)).setup().get();
        WebView web = screen.findViewById(R.id.vwAdJust);
        System.out.println("ad screen shows " + shadowOf(web).getLastLoadedUrl() + ", file " + screen.filePath);
        // Robolectric loads no page, so onPageStarted is called by hand with the loaded URL.
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        screen.findViewById(R.id.btnDownload).performClick();
        final TextView percent = screen.findViewById(R.id.txtDownload);
        String shown = "";
        // Runs main-looper tasks one at a time until the install screen is started, sleeping a
        // millisecond when idle so the download thread can post progress; each new percent text is
        // printed once.
        while (shadowOf(screen).peekNextStartedActivity() == null) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(1);
            else shadowOf(Looper.getMainLooper()).runOneTask();
            if (!percent.getText().toString().equals(shown)) System.out.print((shown = percent.getText().toString()) + " ");
        }
        Intent install = shadowOf(screen).getNextStartedActivity();
        System.out.println("\ninstall screen: " + install.getAction() + " " + install.getData());

        System.out.println("after the install: playing " + AdShowActivity.atPlaying);
        // A second ConnectionService start shows the next ad, and the next_ad.php count shows the
        // service asked again.
        AdShowActivity next = Robolectric.buildActivity(AdShowActivity.class, nextScreen(app)).setup().get();
        System.out.println("the service asked for the next ad: " + server.received("/next_ad.php").size() + " ad requests");
        next.findViewById(R.id.btnClose).performClick();
        System.out.println("closed: playing " + AdShowActivity.atPlaying + ", finishing " + next.isFinishing());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AdTracker.setAdsEnabled(host, false);
        // setAdsEnabled answers with a dialog; the example waits for it and presses its positive
        // button.
        until(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("ads off dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        WatchdogTimeout timeout = new WatchdogTimeout() {
            @Override
            protected void timedOut() {
                System.out.println("watchdog: timed out");
            }
        };
        // A 100 ms timeout is entered and left for 300 ms, past its deadline, before exit() is
        // asked whether it timed out.
        timeout.timeout(100, TimeUnit.MILLISECONDS);
        timeout.enter();
        Thread.sleep(300);
        System.out.println("watchdog: exit says timed out " + timeout.exit());

        System.out.println("server saw:");
        for (String path : new String[]{"/next_ad.php", "/page_view.php", "/app.apk", "/install.php", "/ads_status.php"}) {
            for (AdServer.Request request : server.received(path)) System.out.println("  " + request);
        }
        server.close();
    }

    /** Starts ConnectionService and returns the ad screen it opens. */
    private static Intent nextScreen(final Application app) throws Exception {
        // startCommand(0, 1) passes no flags and start id 1.
        Robolectric.buildService(ConnectionService.class).create().startCommand(0, 1);
        // The started intent is looked for on the application's shadow, polled until it appears.
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }
}
