package com.evtetia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Handler;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * State for one video ad. requestAd or requestAdInActivity records the activity and zone, then
 * loadAd builds fresh views and starts AdLoader. AdLoader fetches the ad off the main thread and
 * posts WebViewSetup, which loads the page and media and hands the container to the bridge. play()
 * then starts playback and a PositionPoller. Fields such as ad and position are written on worker
 * threads and read on the main thread.
 */
public class VideoAd {
    private boolean autoStart = true;
    Activity activity;
    /**
     * Receives the container when it is ready. setBridge and WebViewSetup both deliver it, so it
     * arrives whichever of the two happens first.
     */
    videoBridge bridge;
    RelativeLayout container;
    private boolean ended = false;
    private boolean finished;
    /**
     * Created on the constructing thread's Looper, so this object must be built on the main thread
     * for posted setup to run there.
     */
    Handler handler = new Handler();
    /**
     * Last sampled playback position in milliseconds. A value above 0 makes play() resume instead
     * of treating the play as a first show.
     */
    float position = 0.0f;
    VideoAdListener adListener;
    String zone;
    boolean ready;
    VideoResult result;
    VideoView videoView;
    WebView webView;
    JSONObject ad;
    String type = "video";
    /**
     * Internal listener that JS, AdLoader and WebViewSetup report to.
     */
    LocalAdListener listener = new VideoCallback(this);
    private boolean loading = false;
    boolean started = false;
    private void loadAd() {
        this.createViews();
        new Thread(new AdLoader(this)).start();
    }


    /**
     * A URL already ending in .html is used as is. Otherwise the last dotted extension is
     * replaced. Example: "a.b.mp4" splits into [a, b, mp4], the extension is dropped, the rest
     * joins to "a.b", and the result is "a.b.html".
     */
    final String buildHtmlUrl() throws JSONException {
        if (this.ad.getString("url").endsWith(".html")) {
            return this.ad.getString("url");
        }
        final String[] split = this.ad.getString("url").split("\\.");
        AdUtils.logMessage(AdUtils.joinNonBlank(".", Arrays.copyOf(split, split.length - 1)) + ".html");
        return AdUtils.joinNonBlank(".", Arrays.copyOf(split, split.length - 1)) + ".html";
    }

    private void createViews() {
        // Each load replaces all three views, so views from an earlier request are no longer
        // referenced.
        this.webView = null;
        this.container = null;
        this.videoView = null;
        this.webView = new WebView(this.activity);
        this.videoView = new VideoView(this.activity);
        (this.container = new RelativeLayout(this.activity)).setBackgroundColor(Color.BLACK);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        this.container.addView(this.videoView, layoutParams);
        // The web view is added after the centered video view, so it draws on top and overlays the
        // controls on the video.
        this.container.addView(this.webView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        this.videoView.setOnCompletionListener(new VideoCompletionListener(this));
    }

    boolean isStarted() {
        return this.started;
    }

    void play() {
        final AudioManager audioManager = (AudioManager) this.activity.getSystemService(Context.AUDIO_SERVICE);
        // Tells the page whether sound is on from the current music volume; a volume of 0 sends
        // "sound(false);".
        AdUtils.evaluateScript("sound(" + (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != 0) + ");", this.webView);
        // onShow fires only when playback starts from the beginning; a resume seeks to the stored
        // position instead.
        if (this.position > 0.0f) {
            this.videoView.seekTo((int)this.position);
        }
        else {
            this.listener.onShow();
        }
        this.videoView.start();
        // Every call starts a new poller with the duration read at start time.
        new Thread(new PositionPoller(this, this.videoView.getDuration())).start();
    }

    void requestAd(final Activity activity, final String zone) {
        // isOnline blocks this thread for the ping, and going offline reports onFail without
        // loading anything.
        if (!AdUtils.isOnline()) {
            this.listener.onFail();
            return;
        }
        this.bridge = null;
        this.zone = zone;
        this.activity = activity;
        if (!this.started) {
            this.loadAd();
        }
    }

    void requestAdInActivity(final Activity activity, final String zone) {
        if (!AdUtils.isOnline()) {
            this.listener.onFail();
            return;
        }
        this.bridge = null;
        this.zone = zone;
        this.activity = activity;
        // The activity is launched before the ad loads, so it shows while the request is still
        // running.
        activity.startActivityForResult(new Intent(activity, VideoActivity.class), Evtetia.VIDEO_REQUEST_CODE);
        if (!this.started) {
            this.loadAd();
        }
    }

     void setAdListener(final VideoAdListener adListener) {
        this.adListener = adListener;
    }

     void setBridge(final videoBridge bridge) {
        this.bridge = bridge;
        // If the views already exist the bridge is notified at once; otherwise WebViewSetup
        // notifies it later.
        if (this.container != null) {
            bridge.onReady(this.container);
        }
    }

     void setResult(final VideoResult result) {
        this.result = result;
    }
}
