/*
 * Drives the ad SDK under Robolectric against a local AdServer that answers for the ad backend.
 * start() puts the server's URL in a system property, fixes the device id, and serves a next-ad
 * answer, an install file and empty report answers. nextAdScreen() runs ConnectionService until it
 * launches AdShowActivity and returns that Intent, which each test builds into a screen. The tests
 * check what the screen loads, downloads and installs, which reports reach the server, the static
 * atPlaying flag, and whether a job was left pending.
 */
package ir.norralor.adsdk;

import static com.evtetia.EvtetiaTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.JobIntentService;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {
    private AdServer server;
    private Application app;
    private String page;
    private String file;

    @Before
    public void start() throws Exception {
        server = new AdServer();
        System.setProperty("norralor.server.url", server.url("/"));
        app = RuntimeEnvironment.getApplication();
        // Requests that carry device_id are checked against this value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-id-9");
        page = server.url("/ad.html");
        file = server.url("/app.apk");
        // The next-ad answer is JSON naming the page to show and the file to download, both on
        // this server.
        server.put("/next_ad.php", ("{\"page\":\"" + page + "\",\"file\":\"" + file + "\"}").getBytes());
        // 50000 zero bytes; the download tests compare the installed file's length with this size.
        server.put("/app.apk", new byte[50000]);
        server.put("/page_view.php", new byte[0]);
        server.put("/install.php", new byte[0]);
        // atPlaying is static, so it is reset here so that each test starts with no ad playing.
        AdShowActivity.atPlaying = false;
        // JobIntentService keeps the job scheduler of the first context it saw: forget it.
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
    }

    @After
    public void stop() {
        server.close();
    }

    private Intent nextAdScreen() throws Exception {
        // Uses flags 0 and start id 1. The peek in the wait leaves the Intent queued, and
        // getNextStartedActivity then removes it, so later checks see only new starts.
        Robolectric.buildService(ConnectionService.class).create().startCommand(0, 1);
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private int pendingJobs() {
        // Counts the jobs still pending in the system JobScheduler. The tests expect one after an
        // ad ends by close, by install or by a download that fails to start.
        return ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().size();
    }

    @Test
    public void serviceOpensTheNextAdWhosePageIsShownAndReported() throws Exception {
        Intent intent = nextAdScreen();
        assertEquals(AdShowActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("android-id-9", server.received("/next_ad.php").get(0).params.get("device_id"));
        assertTrue(AdShowActivity.atPlaying);
        AdShowActivity screen = Robolectric.buildActivity(AdShowActivity.class, intent).setup().get();
        WebView web = screen.findViewById(R.id.vwAdJust);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        assertEquals(file, screen.fileUrl);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The client's callbacks are called directly here; a page start sends a page_view report
        // whose url is the page.
        client.onPageStarted(web, page, null);
        assertEquals(page, server.await("/page_view.php", 1).get(0).params.get("url"));
        // A load error (-2 is WebViewClient.ERROR_HOST_LOOKUP) hides the web view.
        client.onReceivedError(web, -2, "offline", page);
        assertEquals(View.GONE, screen.vwAdJust.getVisibility());

        // While an ad plays the service asks for none; after Back it asks, and without an ad playing ends.
        Robolectric.buildService(ConnectionService.class).create().startCommand(0, 2);
        // Gives the service time to send a request if it were going to.
        Thread.sleep(200);
        assertEquals(1, server.received("/next_ad.php").size());
        // An answer that is not ad JSON, so the request after Back starts no screen.
        server.put("/next_ad.php", "no ad".getBytes());
        screen.onBackPressed();
        // onHandleWork runs on the test thread, so the request after Back comes without a real job
        // run.
        Robolectric.buildService(ConnectionService_.class).create().get().onHandleWork(new Intent());
        assertEquals(2, server.await("/next_ad.php", 2).size());
        until(() -> !AdShowActivity.atPlaying);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void downloadShowsProgressThenInstallsAndReports() throws Exception {
        AdShowActivity screen = Robolectric.buildActivity(AdShowActivity.class, nextAdScreen()).setup().get();
        // The progress layout is checked right after the click, before any wait.
        screen.findViewById(R.id.btnDownload).performClick();
        assertEquals(View.VISIBLE, screen.rlDownloadPrg.getVisibility());
        until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // All 50000 bytes arrived before the install screen opened, so progress ends at 100%.
        assertEquals("100%", ((TextView) screen.findViewById(R.id.txtDownload)).getText());
        Intent install = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        File apk = new File(install.getData().getPath());
        assertEquals(50000, apk.length());
        assertEquals("android-id-9", server.await("/install.php", 1).get(0).params.get("device_id"));
        assertTrue(screen.isFinishing());
        assertEquals(1, pendingJobs());

        // The restarted service asks for the next ad, whose file of the same name at another URL is its own.
        server.put("/c/app.apk", new byte[9000]);
        // 9000 bytes, so the length check below tells this download apart from the first
        // 50000-byte one, which is checked again at the end.
        server.put("/next_ad.php", ("{\"page\":\"" + page + "\",\"file\":\"" + server.url("/c/app.apk") + "\"}").getBytes());
        AdShowActivity other = Robolectric.buildActivity(AdShowActivity.class, nextAdScreen()).setup().get();
        other.findViewById(R.id.btnDownload).performClick();
        until(() -> shadowOf(other).peekNextStartedActivity() != null);
        File otherApk = new File(shadowOf(other).getNextStartedActivity().getData().getPath());
        assertEquals(9000, otherApk.length());
        assertEquals(2, server.await("/install.php", 2).size());

        // Once downloaded, the next screen for the same file installs at once.
        AdShowActivity again = Robolectric.buildActivity(AdShowActivity.class, nextAdScreen()).setup().get();
        assertEquals(otherApk, again.filePath);
        again.findViewById(R.id.btnDownload).performClick();
        assertEquals(otherApk.getPath(), shadowOf(again).getNextStartedActivity().getData().getPath());
        assertEquals(50000, apk.length());
    }

    @Test
    public void fileStillArrivingIsNotTakenAsDownloadedByARecreatedScreen() throws Exception {
        CountDownLatch rest = new CountDownLatch(1);
        // Serves the first 10000 of the 120007 bytes and holds back the rest until the latch
        // opens.
        server.put("/app.apk", new byte[120007], 10000, rest);
        ActivityController<AdShowActivity> controller = Robolectric.buildActivity(AdShowActivity.class, nextAdScreen()).setup();
        controller.get().findViewById(R.id.btnDownload).performClick();
        TextView shown = controller.get().findViewById(R.id.txtDownload);
        // 10000 of 120007 bytes is 8.3%, shown as 8% while the transfer is held.
        until(() -> shown.getText().toString().equals("8%"));
        // Recreating the activity gives a new screen while the first download is still arriving.
        AdShowActivity turned = controller.recreate().get();
        // The recreated screen holds a File built from the URL string, not the half-written cache
        // file, so clicking below starts no install.
        assertEquals(new File(file), turned.filePath);
        turned.findViewById(R.id.btnDownload).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        rest.countDown();
        // Two installs follow once the rest arrives, and each is of the full 120007-byte file.
        for (int i = 0; i < 2; i++) {
            until(() -> shadowOf(app).peekNextStartedActivity() != null);
            assertEquals(120007, new File(shadowOf(app).getNextStartedActivity().getData().getPath()).length());
        }
        // Afterwards the ads cache folder holds a single file for both installs.
        assertEquals(1, new File(app.getCacheDir(), "ads").list().length);
    }

    @Test
    public void downloadThatCannotStartEndsPlaying() throws Exception {
        // The file URL lacks "://", so the download cannot start; playing ends at once, with no
        // wait.
        server.put("/next_ad.php", ("{\"page\":\"" + page + "\",\"file\":\"http//no-scheme/app.apk\"}").getBytes());
        AdShowActivity screen = Robolectric.buildActivity(AdShowActivity.class, nextAdScreen()).setup().get();
        screen.findViewById(R.id.btnDownload).performClick();
        assertFalse(AdShowActivity.atPlaying);
        assertEquals(1, pendingJobs());
    }

    @Test
    public void closeStopsPlayingAsksTheServiceAgainAndFinishes() throws Exception {
        AdShowActivity screen = Robolectric.buildActivity(AdShowActivity.class, nextAdScreen()).setup().get();
        screen.findViewById(R.id.btnClose).performClick();
        assertFalse(AdShowActivity.atPlaying);
        assertTrue(screen.isFinishing());
        assertEquals(1, pendingJobs());
        // Running the queued work by hand makes the second next_ad request.
        Robolectric.buildService(ConnectionService_.class).create().get().onHandleWork(new Intent());
        assertEquals(2, server.await("/next_ad.php", 2).size());
    }

    @Test
    public void adsOnOffAnswersShowTheirDialogs() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        server.put("/ads_status.php", "success".getBytes());
        // Each answer is checked by its dialog message; a success answer gives different texts for
        // on and off, and enabled is sent as "1" for true.
        assertEquals("نمایش تبلیغ برای شما فعال شد.", answer(activity, true));
        assertEquals("1", server.received("/ads_status.php").get(0).params.get("enabled"));
        assertEquals("تا یک ماه آینده برای شما تبلیغ نمایش  داده نخواهد شد.", answer(activity, false));
        server.put("/ads_status.php", "error".getBytes());
        // An error answer and, below, a closed server both give the same retry message.
        assertEquals("لطفا دسترسی خود به اینترنت را بررسی کرده و مجددا تلاش کنید", answer(activity, true));
        server.close();
        assertEquals("لطفا دسترسی خود به اینترنت را بررسی کرده و مجددا تلاش کنید", answer(activity, true));
    }

    /**
     * Returns the message of the dialog that setAdsEnabled shows, after dismissing it with the
     * positive button.
     */
    private String answer(Activity activity, boolean enabled) throws Exception {
        // Kept to tell the new dialog apart, since the dialog appears only after setAdsEnabled
        // returns.
        final Dialog before = ShadowDialog.getLatestDialog();
        AdTracker.setAdsEnabled(activity, enabled);
        until(() -> ShadowDialog.getLatestDialog() != before);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = shadowOf(dialog).getMessage().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs pending main-thread work so that the dismiss is done before isShowing is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        return message;
    }
}
