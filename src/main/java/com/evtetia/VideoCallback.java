/*
 * Turns events from the video ad's page into VideoAd state and app callbacks. A new request resets
 * position and both flags. Ready sets started, which isReadyVideo reports. A passed view sends a
 * tracking event and sets ready, which decides VideoActivity's result. Back, orientation and
 * failure go to the activity through the bridge when one is registered.
 */
package com.evtetia;

import org.json.JSONArray;

class VideoCallback implements LocalAdListener {
    final VideoAd owner;

    VideoCallback(VideoAd videoAd) {
        owner = videoAd;
    }

    @Override
    public void mute(boolean mute) {
        if (mute) AdUtils.muteVolume(owner.activity);
        else AdUtils.unmuteVolume(owner.activity);
    }

    @Override
    public void onBackPressedResult(String result) {
        // "0" hides the video on the owner's handler. Any other non-null answer is forwarded, and
        // VideoActivity finishes on "1".
        if (result != null) {
            if (result.equals("0")) {
                owner.handler.post(new HideVideoRunnable(this));
            } else {
                if (owner.bridge != null) {
                    owner.bridge.onBackPressedResult(result);
                }
            }
        }
    }

    @Override
    public void onClick(String adId, String click) {
        try {
            // A non-empty click string replaces the ad's "click" entry with the parsed array
            // before the click target opens.
            if (!click.isEmpty()) {
                owner.ad.put("click", new JSONArray(click));
            }
            AdUtils.openClickUrl(owner.activity, owner.ad, owner.type, owner.zone);
            if (owner.adListener != null) owner.adListener.onClick();
        } catch (Exception e) {
            owner.listener.onFail();
        }
    }

    @Override
    public void onClose() {

    }

    @Override
    public void onFail() {
        if (owner.adListener != null) owner.adListener.onFail();
        // Sending "1" through the bridge makes VideoActivity finish after a failure.
        if (owner.bridge != null) owner.bridge.onBackPressedResult("1");
    }

    @Override
    public void onReady() {
        if (owner.adListener != null) owner.adListener.onReady();
        owner.started = true;
    }

    @Override
    public void onRequest() {
        owner.position = 0;
        owner.started = false;
        owner.ready = false;
        if (owner.adListener != null) owner.adListener.onRequest();
    }

    @Override
    public void onShow() {
        if (owner.adListener != null) owner.adListener.onStart();
    }

    @Override
    public void onVideoViewPass(String reportUrl, String seenVideo) {
        try {
            AdUtils.trackEventAsync(owner.activity, owner.type, owner.ad, seenVideo, owner.zone);
            // ready is set only after the tracking call returns without throwing.
            owner.ready = true;
        } catch (Exception e) {
            owner.listener.onFail();
        }
    }

    @Override
    public void setOrientation(int activityInfoOrientation) {
        if (owner.bridge != null) {
            owner.bridge.onChangeOrientation(activityInfoOrientation);
        }
    }
}
