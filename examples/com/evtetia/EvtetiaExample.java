/*
 * Runs the SDK's popup, video and banner flows end to end under Robolectric against a local
 * AdServer and prints what each step produced. System properties point every report and ad-request
 * URL at the server before any Evtetia call. The server gets an empty body for each report path
 * and one ad for each type. Each flow registers a list-backed listener, starts the SDK, and waits
 * on that list or on the server. It then plays the user's or Android's part by hand: bridge calls,
 * player callbacks, clicks and back presses.
 */
package com.evtetia;

import static com.evtetia.EvtetiaTest.ad;
import static com.evtetia.EvtetiaTest.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import adserver.AdServer;

/**
 * Does a host app's part for the com.evtetia SDK against the stand-in ad server: caches, shows and
 * clicks a popup, plays a video through to its result, shows and clicks a banner, and prints what
 * the listeners and the server saw. Run: mvn test -Dtest=EvtetiaExample
 */
@RunWith(RobolectricTestRunner.class)
public class EvtetiaExample {
    @Test
    public void run() throws Exception {
        AdServer server = new AdServer();
        for (String name : new String[]{"view", "videoview", "click"}) {
            // The video-view report goes to /v1/video_view.php while its property keeps the name
            // evtetia.videoview.url; view and click map to /v1/view.php and /v1/click.php.
            System.setProperty("evtetia." + name + ".url", server.url("/v1/" + name.replace("videoview", "video_view") + ".php"));
        }
        System.setProperty("evtetia.request.url", server.url(AdServer.AD_REQUEST));
        System.setProperty("evtetia.ping.host", "127.0.0.1");
        // Empty bodies give the server an answer for each report the SDK sends, the popup's
        // tracking URL below included.
        for (String report : new String[]{"/v1/view.php", "/v1/video_view.php", "/v1/click.php", "/track"}) {
            server.put(report, new byte[0]);
        }
        // The popup ad's JSON gets a track array by rewriting its closing brace; the #GAI# token
        // is left in the URL as it stands.
        server.addAd("popup", "", ad("p1", server.url("/p1.html"), "", null, "", "https://ads.example/p1", null)
                .replace("}", ",\"track\":[\"" + server.url("/track?gai=#GAI#") + "\"]}"));
        server.addAd("video", "", ad("v1", server.url("/v1.mp4"), "", null, "", "https://ads.example/v1", null));
        // The banner image is only the six GIF signature bytes.
        server.put("/b1.gif", new byte[]{'G', 'I', 'F', '8', '9', 'a'});
        server.addAd("banner", "", ad("b1", "", server.url("/b1.gif"), "Open", "", "https://ads.example/b1", null));
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        final List<String> popup = new ArrayList<>();
        Evtetia.popupSetListener(activity, new EvtetiaTest.Listener(popup));
        Evtetia.cachePopup(activity);
        until(() -> popup.contains("ready"));
        Evtetia.showPopup(activity);
        // PopupManager sets the WebView as the dialog's content view, so it is child 0 of
        // android.R.id.content.
        WebView page = (WebView) ((ViewGroup) PopupManager.dialog.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("popup page " + shadowOf(page).getLastLoadedUrl());
        ((JS) shadowOf(page).getJavascriptInterface("Android")).click("p1", "");
        // getNextStartedActivity takes the intent the click started off Robolectric's queue, so a
        // later call will not see it again.
        System.out.println("popup click opened " + shadowOf(activity).getNextStartedActivity().getDataString());
        until(() -> popup.contains("close"));
        System.out.println("popup listener: " + popup);

        final List<String> video = new ArrayList<>();
        Evtetia.setVideoListener(new EvtetiaTest.Listener(video));
        Evtetia.setVideoResultListener(new VideoResult() {
            public void onResult(boolean watched) {
                System.out.println("video result: watched " + watched);
            }
        });
        Evtetia.showVideo(activity);
        // showVideo leaves the ad in the static Evtetia.video, which gives access to its WebView
        // and VideoView.
        final VideoAd ad = Evtetia.video;
        // Robolectric loads no page, so the page-load callbacks are fired by hand.
        shadowOf(ad.webView).performSuccessfulPageLoadClientCallbacks();
        // The SDK starts VideoActivity for a result; the example builds that screen from the same
        // intent, since Robolectric does not launch it.
        VideoActivity screen = Robolectric.buildActivity(VideoActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        until(() -> Evtetia.isReadyVideo(activity));
        System.out.println("video page " + shadowOf(ad.webView).getLastLoadedUrl() + ", video " + shadowOf(ad.videoView).getVideoURIString());
        // Fires the player's prepared callback by hand, then waits for the SDK to call timer( in
        // the page.
        shadowOf(ad.videoView).getOnPreparedListener().onPrepared(null);
        until(() -> shadowOf(ad.webView).getLastEvaluatedJavascript().startsWith("timer("));
        System.out.println("page told " + shadowOf(ad.webView).getLastEvaluatedJavascript());
        // Playback is stopped and the completion callback fired, as if the video had ended.
        ad.videoView.stopPlayback();
        shadowOf(ad.videoView).getOnCompletionListener().onCompletion(null);
        System.out.println("page told " + shadowOf(ad.webView).getLastEvaluatedJavascript());
        JS bridge = (JS) shadowOf(ad.webView).getJavascriptInterface("Android");
        bridge.videoViewPass("", "0");
        screen.onBackPressed();
        System.out.println("page told " + shadowOf(ad.webView).getLastEvaluatedJavascript());
        bridge.onBackPressedResult("1");
        System.out.println("video screen result " + shadowOf(screen).getResultCode() + ", listener: " + video);

        final List<String> banner = new ArrayList<>();
        Banner.setListener(new EvtetiaTest.Listener(banner));
        final Banner view = new Banner(activity);
        activity.setContentView(view);
        until(() -> banner.contains("show"));
        ((JS) shadowOf(view.webView).getJavascriptInterface("Android")).click("1", "1");
        until(() -> view.twoBtn.isShown());
        System.out.println("banner shows button " + view.twoBtn.getText());
        view.twoBtn.performClick();
        System.out.println("banner click opened " + shadowOf(activity).getNextStartedActivity().getDataString());
        // Waits for two click reports and four ad requests, the point where the flows' requests
        // have all reached the server.
        until(() -> server.received("/v1/click.php").size() == 2 && server.received(AdServer.AD_REQUEST).size() == 4);
        System.out.println("banner listener: " + banner);

        // Waits for one video-view report before the log is printed.
        server.await("/v1/video_view.php", 1);
        System.out.println("server saw:");
        for (String path : new String[]{AdServer.AD_REQUEST, "/v1/view.php", "/v1/video_view.php", "/v1/click.php", "/track"}) {
            for (AdServer.Request request : server.received(path)) System.out.println("  " + request);
        }
        server.close();
    }
}
