/*
 * Robolectric tests that drive the Evtetia ad SDK against a local AdServer. Each test points the
 * SDK's endpoints at that server through system properties, registers a Listener that records
 * callback names in events, and drives popups, videos and banners until the expected events and
 * server requests appear. Other tests cover target filtering, the HTML-URL and join helpers, and
 * reading the advertising id through a fake Play Services binder. The until helper alternates
 * idling the main looper with short sleeps, so replies from worker threads get delivered.
 */
package com.evtetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class EvtetiaTest {
    private AdServer server;
    private Activity activity;
    /**
     * Callback names in arrival order; JUnit makes a new test instance for each method, so every
     * test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Records each AdListener and VideoAdListener callback by name, so tests can assert the exact
     * order, e.g. request, ready, show.
     */
    static class Listener implements AdListener, VideoAdListener {
        final List<String> events;
        Listener(List<String> events) { this.events = events; }
        public void onClick() { events.add("click"); }
        public void onClose() { events.add("close"); }
        public void onFail() { events.add("fail"); }
        public void onReady() { events.add("ready"); }
        public void onRequest() { events.add("request"); }
        public void onShow() { events.add("show"); }
        public void onStart() { events.add("start"); }
    }

    @Before
    public void start() throws Exception {
        // A new server for each test, closed in stop, so ads queued in one test never reach
        // another.
        server = new AdServer();
        // Points the SDK's ad request and report URLs at the local server.
        System.setProperty("evtetia.request.url", server.url(AdServer.AD_REQUEST));
        System.setProperty("evtetia.view.url", server.url("/v1/view.php"));
        System.setProperty("evtetia.videoview.url", server.url("/v1/video_view.php"));
        System.setProperty("evtetia.click.url", server.url("/v1/click.php"));
        System.setProperty("evtetia.ping.host", "127.0.0.1");
        // The report endpoints answer with an empty body, so those reports get a reply and can be
        // inspected afterwards.
        for (String report : new String[]{"/v1/view.php", "/v1/video_view.php", "/v1/click.php", "/track"}) {
            server.put(report, new byte[0]);
        }
        // A fixed Android id, which later checks expect as the gai parameter and as the fallback
        // advertising id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "android-id-7");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        server.close();
    }

    /**
     * Builds one ad's JSON: key is key- plus the id, click is [package, link], and two and target
     * are added only when not null, target being parsed from JSON text such as [[],["a"]].
     */
    static String ad(String id, String url, String image, String two, String clickPackage, String link, String target) throws Exception {
        JSONObject ad = new JSONObject().put("id", id).put("key", "key-" + id).put("url", url).put("image", image)
                .put("click", new JSONArray().put(clickPackage).put(link));
        if (two != null) ad.put("two", two);
        if (target != null) ad.put("target", new JSONArray(target));
        return ad.toString();
    }

    /** Runs the main looper until the condition holds, for 10 s at most. */
    public static void until(Callable<Boolean> condition) throws Exception {
        // Idling runs what worker threads have posted to the main looper; the sleep gives those
        // threads time to answer.
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(condition.call());
    }

    @Test
    public void popupIsCachedFilteredShownClickedAndReported() throws Exception {
        String link = "https://ads.example/p1";
        // p0 requires com.missing.app to be installed, so target filtering drops it; p1 only
        // requires that app to be absent, so it is the one ad kept for z1.
        server.addAd("popup", "z1", ad("p0", server.url("/p0.html"), "", null, "", link, "[[\"com.missing.app\"],[]]"));
        // The ad JSON holds a single closing brace, so replace appends a track field; the test
        // later expects its #GAI# to arrive as the Android id.
        server.addAd("popup", "z1", ad("p1", server.url("/p1.html"), "", null, "", link, "[[],[\"com.missing.app\"]]")
                .replace("}", ",\"track\":[\"" + server.url("/track?gai=#GAI#") + "\"]}"));
        Evtetia.popupSetListener(activity, new Listener(events));
        Evtetia.cachePopup(activity, "z1");
        until(() -> events.contains("ready"));
        Map<String, String> request = server.received(AdServer.AD_REQUEST).get(0).params;
        assertEquals("popup", request.get("type"));
        assertEquals("z1", request.get("zone"));
        assertEquals("android-id-7", request.get("gai"));
        assertEquals(activity.getPackageName(), request.get("package"));
        // One ad cached for z1 after p0 was filtered out.
        assertEquals(1, PopupManager.cached.get("z1").size());
        server.addAd("popup", "z2", ad("p2", server.url("/p2.html"), "", null, "", link, null));
        Evtetia.cachePopup(activity, "z2");
        // Four events: request and ready for each of the two zones.
        until(() -> events.size() == 4);

        Evtetia.showPopup(activity, "z1");
        // The popup appears as a dialog whose content view's first child is the ad page.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView page = (WebView) ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(server.url("/p1.html"), shadowOf(page).getLastLoadedUrl());
        Map<String, String> view = server.await("/v1/view.php", 1).get(0).params;
        assertEquals("p1", view.get("id"));
        assertEquals("key-p1", view.get("key"));
        assertEquals("z1", view.get("zone"));

        ((JS) shadowOf(page).getJavascriptInterface("Android")).click("p1", "");
        // The click opens the ad's link with ACTION_VIEW, fires p1's track URL with the Android id
        // in place of #GAI#, and sends a click report.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(link, opened.getDataString());
        assertEquals("android-id-7", server.await("/track", 1).get(0).params.get("gai"));
        assertEquals("p1", server.await("/v1/click.php", 1).get(0).params.get("id"));
        // The popup closes after the click without further input.
        until(() -> events.contains("close"));
        // The full sequence: two caches without showing, then show, click and close for the z1
        // popup.
        assertEquals(List.of("request", "ready", "request", "ready", "show", "click", "close"), events);
        // z3 was never cached, so showing it fails straight away and fail becomes the eighth
        // event.
        Evtetia.showPopup(activity, "z3");
        assertEquals("fail", events.get(7));
    }

    @Test
    public void videoPlaysReportsItsViewAndGivesItsResult() throws Exception {
        // A video ad with an empty zone; its url is the mp4, and the page shown with it is
        // expected at the same path ending in .html.
        server.addAd("video", "", ad("v1", server.url("/v1.mp4"), "", null, "", "https://ads.example/v1", null));
        final List<Boolean> results = new ArrayList<>();
        Evtetia.setVideoListener(new Listener(events));
        Evtetia.setVideoResultListener(new VideoResult() {
            public void onResult(boolean watched) { results.add(watched); }
        });
        // showVideo starts an activity for a result with VIDEO_REQUEST_CODE; its intent is
        // captured here.
        Evtetia.showVideo(activity);
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Evtetia.VIDEO_REQUEST_CODE, started.requestCode);
        final VideoAd video = Evtetia.video;
        // The page loads as a WebView would load it, with its client told.
        shadowOf(video.webView).performSuccessfulPageLoadClientCallbacks();
        // Robolectric does not launch started activities, so the screen is built here from the
        // captured intent.
        VideoActivity screen = Robolectric.buildActivity(VideoActivity.class, started.intent).setup().get();
        until(() -> shadowOf(video.webView).getLastLoadedUrl() != null);
        assertEquals(server.url("/v1.html"), shadowOf(video.webView).getLastLoadedUrl());
        assertEquals(server.url("/v1.mp4"), shadowOf(video.videoView).getVideoURIString());
        until(() -> Evtetia.isReadyVideo(activity));
        // The video's container becomes the first child of the screen's content.
        assertEquals(video.container, ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0));

        // Simulates the video being prepared: the progress dialog closes and a sound( call is
        // evaluated in the page.
        shadowOf(video.videoView).getOnPreparedListener().onPrepared(null);
        assertFalse(screen.progressDialog.isShowing());
        assertTrue(shadowOf(video.webView).getLastEvaluatedJavascript().startsWith("sound("));
        // A timer( call is evaluated later, so it is waited for.
        until(() -> shadowOf(video.webView).getLastEvaluatedJavascript().startsWith("timer("));
        video.videoView.stopPlayback();
        // On completion, complete(); is evaluated in the page and the video view is hidden.
        shadowOf(video.videoView).getOnCompletionListener().onCompletion(null);
        assertEquals("complete();", shadowOf(video.webView).getLastEvaluatedJavascript());
        assertEquals(View.GONE, video.videoView.getVisibility());

        JS page = (JS) shadowOf(video.webView).getJavascriptInterface("Android");
        // The page reports the view with mute 1, which reaches the video view endpoint along with
        // the ad id.
        page.videoViewPass("", "1");
        Map<String, String> seen = server.await("/v1/video_view.php", 1).get(0).params;
        assertEquals("v1", seen.get("id"));
        assertEquals("1", seen.get("mute"));
        // Back is first passed to the page as back_press();, and the screen finishes with
        // RESULT_OK only after the page answers 1 through onBackPressedResult.
        screen.onBackPressed();
        assertEquals("back_press();", shadowOf(video.webView).getLastEvaluatedJavascript());
        page.onBackPressedResult("1");
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // That answer gives one watched result of true.
        assertEquals(List.of(true), results);
        // The video listener gets only request, ready and start, with no show or close.
        assertEquals(List.of("request", "ready", "start"), events);
    }

    @Test
    public void bannerShowsItsImageAndOpensTheLinkOnTheSecondStep() throws Exception {
        // Serves a tiny GIF for the banner image.
        server.put("/b1.gif", new byte[]{'G', 'I', 'F', '8', '9', 'a'});
        // Banner ad whose click array names com.example.shop and the link; two holds Open, which
        // the second-step button later shows.
        server.addAd("banner", "", ad("b1", "", server.url("/b1.gif"), "Open", "com.example.shop", "https://ads.example/b1", null));
        Banner.setListener(new Listener(events));
        final Banner banner = new Banner(activity);
        activity.setContentView(banner);
        until(() -> events.contains("show"));
        // Once shown, the banner embeds the image in its page as a base64 GIF data URI, makes its
        // root visible and sends a view report of type banner.
        assertTrue(shadowOf(banner.webView).getLastLoadData().data.contains("src='data:image/gif;base64,R0lGODlh"));
        assertEquals(View.VISIBLE, banner.root.getVisibility());
        assertEquals("banner", server.await("/v1/view.php", 1).get(0).params.get("type"));

        ((JS) shadowOf(banner.webView).getJavascriptInterface("Android")).click("1", "1");
        until(() -> banner.twoBtn.getVisibility() == View.VISIBLE);
        assertEquals("Open", banner.twoBtn.getText());
        // The first step opens nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The second step opens the link in the named package and sends the click report.
        banner.twoBtn.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://ads.example/b1", opened.getDataString());
        assertEquals("com.example.shop", opened.getPackage());
        assertEquals("b1", server.await("/v1/click.php", 1).get(0).params.get("id"));
        // A second ad request follows the click, which is the trailing request event.
        assertEquals(2, server.await(AdServer.AD_REQUEST, 2).size());
        assertEquals(List.of("request", "ready", "show", "click", "request"), events.subList(0, 5));
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void bannerScalesByTheWholeDensityAndSurvivesReattaching() throws Exception {
        Banner.setListener(new Listener(events));
        Banner banner = new Banner(activity);
        activity.setContentView(banner);
        // 1.5 x 468 is wider than the 480-pixel screen, so the banner is scaled down to fit it.
        assertEquals(480, banner.root.getLayoutParams().width);
        // Detaching and reattaching the same banner must not throw or break it.
        activity.setContentView(new View(activity));
        activity.setContentView(banner);
        // No ad is served; its answer is awaited so that it reaches no later test.
        until(() -> events.contains("fail"));
    }

    @Test
    public void bannerWhoseImageIsMissingOrCutOffFailsAndHides() throws Exception {
        // The image URL is not served, so the banner fails, hides and never sends a view report.
        server.addAd("banner", "", ad("b2", "", server.url("/missing.gif"), "Open", "", "https://ads.example/b2", null));
        Banner.setListener(new Listener(events));
        Banner banner = new Banner(activity);
        activity.setContentView(banner);
        until(() -> events.contains("fail"));
        assertEquals(View.GONE, banner.root.getVisibility());
        assertEquals(List.of("request", "fail"), events);
        assertTrue(server.received("/v1/view.php").isEmpty());

        // An image whose connection drops midway fails too, and leaves nothing to be taken as cached.
        server.addAd("banner", "cut", ad("b3", "", server.url("/cut.gif"), "Open", "", "https://ads.example/b3", null));
        server.put("/cut.gif", new byte[5000], 1000, null);
        activity.setContentView(new Banner(activity, "cut"));
        // Four events: request and fail for the first banner, then request and fail for the cut
        // one.
        until(() -> events.size() == 4);
        assertEquals("fail", events.get(3));
        // No file or partial file named after the image is left in the cache directory.
        assertEquals(0, activity.getCacheDir().list((dir, name) -> name.startsWith("cut.gif")).length);
    }

    @Test
    public void targetsKeepAdsWhoseFirstGroupIsInstalledAndSecondIsNot() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.installed.app";
        shadowOf(activity.getPackageManager()).installPackage(installed);
        // a has no target and is kept; b needs an installed app and is kept; c needs a missing app
        // and is dropped; d needs an installed app to be absent and is dropped; e needs a missing
        // app to be absent and is kept.
        JSONArray ads = new JSONArray("[{\"id\":\"a\"},{\"id\":\"b\",\"target\":[[\"com.installed.app\"],[]]},"
                + "{\"id\":\"c\",\"target\":[[\"com.missing.app\"],[]]},{\"id\":\"d\",\"target\":[[],[\"com.installed.app\"]]},"
                + "{\"id\":\"e\",\"target\":[[],[\"com.missing.app\"]]}]");
        List<String> kept = new ArrayList<>();
        for (Object ad : AdUtils.filterByTarget(activity, ads)) kept.add(((JSONObject) ad).getString("id"));
        assertEquals(List.of("a", "b", "e"), kept);
    }

    @Test
    public void htmlUrlAndJoinRules() throws Exception {
        VideoAd video = new VideoAd();
        video.ad = new JSONObject().put("url", "http://cdn.example/ads/v.2/clip.mp4");
        // Only the final extension is replaced, so the dot in the folder name v.2 is kept.
        assertEquals("http://cdn.example/ads/v.2/clip.html", video.buildHtmlUrl());
        video.ad.put("url", "http://cdn.example/page.html");
        // A url that already ends in .html is returned unchanged.
        assertEquals("http://cdn.example/page.html", video.buildHtmlUrl());
        // Blank parts are dropped and the rest trimmed before joining.
        assertEquals("a-b-c", AdUtils.joinNonBlank("-", "a", "  ", "b", " c "));
    }

    @Test
    public void advertisingIdComesFromPlayServicesUnlessTrackingIsLimited() throws Exception {
        PackageInfo vending = new PackageInfo();
        vending.packageName = "com.android.vending";
        shadowOf(activity.getPackageManager()).installPackage(vending);
        // With the store package present, the id comes from the fake service below; when tracking
        // is limited, the Android id is given instead.
        assertEquals("ad-id-1", advertisingId(false));
        assertEquals("android-id-7", advertisingId(true));
    }

    private String advertisingId(final boolean limited) throws Exception {
        // Fake advertising-id service: each reply is an interface check followed by a no-exception
        // header, then the id for transaction 1 and the limit-tracking flag for any other code.
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                reply.writeNoException();
                if (code == 1) reply.writeString("ad-id-1");
                else reply.writeInt(limited ? 1 : 0);
                return true;
            }
        };
        // Binding to this intent returns the fake service.
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName("com.google.android.gms", "AdIdService"), service);
        // Run on its own thread while until idles the main looper, so a wait for the service
        // connection does not hold up the looper that delivers it.
        final FutureTask<String> id = new FutureTask<>(() -> AdUtils.getAdvertisingId(activity));
        new Thread(id).start();
        until(id::isDone);
        return id.get();
    }
}
