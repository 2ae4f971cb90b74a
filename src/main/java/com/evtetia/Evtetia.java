/*
 * Static entry point for popup and video ads. Popup calls go straight to PopupManager. Video calls
 * share one lazily created VideoAd in the static video field. VideoActivity also reads that field
 * directly, so a video method must create the VideoAd before that activity starts. Overloads
 * without a zone pass an empty string.
 */
package com.evtetia;

import android.app.Activity;
import android.content.Context;

public class Evtetia implements NoProguard {
    public static final int VIDEO_REQUEST_CODE = 1234;
    static VideoAd video;

    public static void cachePopup(Activity activity) {
        PopupManager.cache(activity);
    }

    public static void cachePopup(Activity activity, String zone) {
        PopupManager.cache(activity, zone);
    }

    public static void cacheVideo(Activity activity) {
        cacheVideo(activity, "");
    }

    public static void cacheVideo(Activity activity, String zone) {
        initVideo();
        video.requestAd(activity, zone);
    }

    /**
     * Creates the VideoAd on first use only; later calls reuse the same instance and its
     * listeners.
     */
    private static void initVideo() {
        if (video == null) {
            video = new VideoAd();
        }
    }

    public static boolean isReadyVideo(Activity activity) {
        initVideo();
        // Reports the started flag, which VideoCallback sets when the ad signals ready and clears
        // on a new request.
        return video.isStarted();
    }

    /**
     * The context argument is not used; only the listener is passed on.
     */
    public static void popupSetListener(Context context, AdListener adListener) {
        PopupManager.setListener(adListener);
    }

    public static void setVideoListener(VideoAdListener videoAdListener) {
        initVideo();
        video.setAdListener(videoAdListener);
    }

    public static void setVideoResultListener(VideoResult videoResult) {
        initVideo();
        video.setResult(videoResult);
    }

    public static void showPopup(Activity activity) {
        PopupManager.show(activity);
    }

    public static void showPopup(Activity activity, String zone) {
        PopupManager.show(activity, zone);
    }

    public static void showVideo(Activity activity) {
        showVideo(activity, "");
    }

    public static void showVideo(Activity activity, String zone) {
        initVideo();
        video.requestAdInActivity(activity, zone);
    }
}
