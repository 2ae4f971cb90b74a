/*
 * Drives the app through its main activity under Robolectric: menu selections swap fragments in
 * content_frame, and assertions read what those fragments loaded into their web views, lists and
 * shared preferences. Most checks concern the usage counter and due flag that MyGlobals keeps in
 * the MyPref file, which govern when interstitial and rewarded video ads appear, and the callbacks
 * those ads deliver. Fragment commits and ad callbacks are posted to the main looper, so the
 * helpers idle it after each action before anything is read; one test holds idling back to deliver
 * callbacks late.
 */
package com.norrano.airdrophunters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private MainActivity main;

    /**
     * Each test gets an activity that is created, started and resumed, then the looper is drained
     * so the first page and its posted work are in place before anything is read.
     */
    @Before
    public void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    /**
     * Runs the tasks currently due on the main looper, including those posted by fragment commits
     * and ad loads.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Simulates a navigation menu choice by item id and returns the fragment then shown, read only
     * after idling so the replacement has been committed.
     */
    private Fragment open(int item) {
        main.onOptionsItemSelected(new RoboMenuItem(item));
        idle();
        return top();
    }

    private Fragment top() {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Reads an int setting from MyPref through the app's own helper, so tests see the same values
     * the fragments write.
     */
    private int pref(String key) {
        return MyGlobals.getIntFromPref(main, "MyPref", key);
    }

    /**
     * Only valid on pages that pass HTML data to webView1 through loadDataWithBaseURL.
     */
    private String page() {
        return shadowOf((WebView) top().getView().findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Clicks a row of the on-screen list; position must be a laid-out child, since getChildAt only
     * returns rows that exist as views.
     */
    private void tapEntry(int position) {
        ListView list = main.findViewById(R.id.list);
        list.performItemClick(list.getChildAt(position), position, 0);
        idle();
    }

    @Test
    public void splashOpensMainActivityAfterTwoSeconds() {
        // The splash's delayed start is checked on both sides of two seconds: nothing at 1.9 s,
        // MainActivity by 2.1 s. The last check is on the activity built in start, whose first
        // page is AirdropFragment.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(top() instanceof AirdropFragment);
    }

    @Test
    public void airdropPageShowsTheBlogAndCountsUsage() {
        // The startup page loads a remote page rather than HTML data, and its ad slot is checked
        // as a TextView reading Ad. Its one visit so far has set the usage count to 1, with no
        // interstitial pending.
        AirdropFragment airdrops = (AirdropFragment) top();
        WebView web = airdrops.getView().findViewById(R.id.webView1);
        assertEquals("https://blog.example/p/airdrops.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("Ad", ((TextView) airdrops.getView().findViewById(R.id.adView)).getText());
        assertEquals(1, pref(MyGlobals.numUsageConstant));
        assertFalse(airdrops.showAd1);
    }

    @Test
    public void interstitialShowsOnTheFifthCountAndClearsTheDueFlag() {
        // The count is preset to 4 so the fifth counted visit happens inside this test; that first
        // visit raises it to 5 without showing the ad.
        MyGlobals.setIntInPref(main, "MyPref", MyGlobals.numUsageConstant, 4);
        DetailFragment blog = (DetailFragment) open(R.id.nav_blog);
        assertEquals("https://airdrop-blog.example/", shadowOf((WebView) blog.getView().findViewById(R.id.webView1)).getLastLoadedUrl());
        assertFalse(blog.showAd1);
        assertEquals(5, pref(MyGlobals.numUsageConstant));

        blog = (DetailFragment) open(R.id.nav_blog);
        // 5 is due: shown on load; the reload after closing does not count the visit again.
        assertTrue(blog.showAd1);
        assertEquals(0, pref(MyGlobals.dueConstant));
        assertEquals(6, pref(MyGlobals.numUsageConstant));
    }

    @Test
    public void pagesLeftWhileTheirAdsStillLoadAreLeftAlone() {
        // Navigation is committed with executePendingTransactions, which does not run the looper,
        // so ad callbacks posted by each page stay queued after that page is replaced.
        FragmentManager fragments = main.getSupportFragmentManager();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.nav_blog));
        fragments.executePendingTransactions();
        // An entry page built directly with arguments "", "" and 5 is swapped in, making a third
        // page left behind.
        fragments.beginTransaction().replace(R.id.content_frame, DetailWithAdsFragment.newInstance("", "", 5)).commitNow();
        assertEquals("Airdrop: Retroactive Drop", ((TextView) top().getView().findViewById(R.id.txtText)).getText());
        main.onOptionsItemSelected(new RoboMenuItem(R.id.nav_airdrops));
        fragments.executePendingTransactions();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.nav_about_us));
        fragments.executePendingTransactions();
        // The ads of the three pages left finish loading now.
        idle();
        // Passing means the late callbacks neither crashed nor changed the visible page.
        assertTrue(top() instanceof AboutUsFragment);
    }

    @Test
    public void anInvalidRewardedVideoRequestIsNotRetried() {
        // On each of the three ad-bearing pages the rewarded ad is swapped for the instance from
        // MobileAds before the failure is simulated, so isLoaded reads that instance.
        AirdropFragment airdrops = (AirdropFragment) top();
        assertFalse(retried(airdrops, airdrops.mAd2 = MobileAds.getRewardedVideoAdInstance(main)));
        DetailFragment blog = (DetailFragment) open(R.id.nav_blog);
        assertFalse(retried(blog, blog.mAd2 = MobileAds.getRewardedVideoAdInstance(main)));
        open(R.id.nav_entries);
        tapEntry(0);
        DetailWithAdsFragment entry = (DetailWithAdsFragment) top();
        assertFalse(retried(entry, entry.mAd2 = MobileAds.getRewardedVideoAdInstance(main)));
    }

    /**
     * Reports an invalid-request failure to the page, lets posted work run, then tells whether the
     * ad ended up loaded, which would mean the page asked for a new one.
     */
    private static boolean retried(RewardedVideoAdListener page, RewardedVideoAd ad) {
        page.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
        idle();
        return ad.isLoaded();
    }

    @Test
    public void entryListFiltersIgnoringCaseAndAccents() {
        // Five entries in all; matching ignores case and accents, so RECOMPENSE and récompense
        // both find only Quest Rewards. Submitting filters like typing, and closing the search
        // brings back the full list.
        SearchFragment search = (SearchFragment) open(R.id.nav_entries);
        ListView list = main.findViewById(R.id.list);
        assertEquals(5, list.getAdapter().getCount());
        search.onQueryTextChange("RECOMPENSE");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Quest Rewards", ((EssayListModel) list.getAdapter().getItem(0)).getQSubject());
        search.onQueryTextChange("récompense");
        assertEquals(1, list.getAdapter().getCount());
        search.onQueryTextSubmit("no such airdrop");
        assertEquals(0, list.getAdapter().getCount());
        search.onClose();
        assertEquals(5, list.getAdapter().getCount());
    }

    @Test
    public void tappingAnEntryOpensItsPageAndBackReturnsToTheList() {
        open(R.id.nav_entries);
        tapEntry(4);
        // Entry 4 opens the Retroactive Drop page; its HTML puts the question in a bold blue
        // paragraph and the body in three justified paragraphs, counted as split pieces minus one.
        DetailWithAdsFragment entry = (DetailWithAdsFragment) top();
        assertEquals("Airdrop: Retroactive Drop", ((TextView) entry.getView().findViewById(R.id.txtText)).getText());
        String html = page();
        assertTrue(html.contains("<p style='font-weight: bold;color:blue;'>Who qualifies for the retroactive drop?</p>"));
        assertEquals(3, html.split("<p style='text-align:justify;").length - 1);
        assertTrue(html.contains(">The snapshot date is announced in advance.</p>"));

        // The share button starts a chooser whose EXTRA_INTENT is a send action; its text joins
        // question, an Answer label and the answer with newlines.
        entry.getView().findViewById(R.id.fab).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Who qualifies for the retroactive drop?\n Answer: \nEarly users"));

        // Back pops the entry page, returning to the list it was opened from.
        main.onBackPressed();
        idle();
        assertTrue(top() instanceof SearchFragment);
    }

    @Test
    public void entryPageRaisesTheCountAndKeepsTheDueFlagUntilAVideoCompletes() {
        // Count 3 to 4 on the first entry leaves the due flag at 0, 4 to 5 sets it to 1, and a
        // later visit from 6 to 7 leaves it at 1; only a completed rewarded video clears it.
        MyGlobals.setIntInPref(main, "MyPref", MyGlobals.numUsageConstant, 3);
        open(R.id.nav_entries);
        tapEntry(0);
        assertEquals(4, pref(MyGlobals.numUsageConstant));
        assertEquals(0, pref(MyGlobals.dueConstant));
        main.onBackPressed();
        idle();
        tapEntry(1);
        assertEquals(5, pref(MyGlobals.numUsageConstant));
        assertEquals(1, pref(MyGlobals.dueConstant));
        main.onBackPressed();
        idle();
        MyGlobals.setIntInPref(main, "MyPref", MyGlobals.numUsageConstant, 6);
        tapEntry(1);
        assertEquals(7, pref(MyGlobals.numUsageConstant));
        assertEquals(1, pref(MyGlobals.dueConstant));
        ((DetailWithAdsFragment) top()).onRewardedVideoCompleted();
        assertEquals(0, pref(MyGlobals.dueConstant));
    }

    @Test
    public void dueVideoGatesTheEntryUntilItCompletes() {
        open(R.id.nav_entries);
        MyGlobals.setIntInPref(main, "MyPref", MyGlobals.numUsageConstant, 5);
        tapEntry(1);
        // The gate shows the loaded video by itself at a count of 5; once it completes, the entry
        // page replaces the gate.
        DetailWithAdsFragment entry = (DetailWithAdsFragment) top();
        assertEquals("Airdrop: Galaxy Points", ((TextView) entry.getView().findViewById(R.id.txtText)).getText());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("AdFragment"));
        // The count ends two above the 5 preset before the tap.
        assertEquals(7, pref(MyGlobals.numUsageConstant));
        main.onBackPressed();
        idle();
        assertTrue(top() instanceof SearchFragment);
    }

    @Test
    public void aboutPagesShowTheirTexts() {
        // About Us shows a header and HTML data in webView1; the About page uses its own web view,
        // wvAboutUs, whose HTML refers to a font bundled in the app assets.
        Fragment aboutUs = open(R.id.nav_about_us);
        assertEquals("About Us", ((TextView) aboutUs.getView().findViewById(R.id.txtViewHeader)).getText());
        assertTrue(page().contains("<h3>About Airdrop Hunters</h3>"));
        Fragment about = open(R.id.nav_about);
        String html = shadowOf((WebView) about.getView().findViewById(R.id.wvAboutUs)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("file:///android_asset/fonts/yekan.ttf") && html.contains("<h2> Memberships </h2>"));
    }

    @Test
    public void otherProgramsListsNineWithIconsAndOpensTheLink() {
        // Nine rows; row 2 carries the play icon and row 0 the youtube icon, both checked by the
        // resource they were created from. Clicking row 2 starts a view intent for that app's
        // store page.
        open(R.id.nav_other_programs);
        ListView list = main.findViewById(R.id.list);
        assertEquals(9, list.getAdapter().getCount());
        android.view.View row = list.getChildAt(2);
        assertEquals("French Sample Letters", ((TextView) row.findViewById(R.id.txtTitle)).getText());
        android.widget.ImageView icon = row.findViewById(R.id.imgIcon);
        assertEquals(R.drawable.play, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.youtube, shadowOf(((android.widget.ImageView) list.getChildAt(0).findViewById(R.id.imgIcon)).getDrawable()).getCreatedFromResId());
        row.performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.frenchlettersdemo", view.getDataString());
    }
}
