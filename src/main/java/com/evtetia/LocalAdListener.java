package com.evtetia;

/**
 * Internal callbacks: ad lifecycle events plus the requests the page makes through the JS bridge
 * (mute, orientation, click, back result, view report).
 */
public interface LocalAdListener extends NoProguard {
    void mute(boolean mute);

    void onBackPressedResult(String result);

    void onClick(String adId, String click);

    void onClose();

    void onFail();

    void onReady();

    void onRequest();

    void onShow();

    void onVideoViewPass(String reportUrl, String seenVideo);

    void setOrientation(int orientation);
}
