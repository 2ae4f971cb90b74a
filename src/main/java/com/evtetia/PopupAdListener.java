package com.evtetia;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles script callbacks for the popup ad using the static state kept in PopupManager (activity,
 * ads, type, zone, dialog, listeners). Lifecycle events are forwarded to the app's AdListener only
 * when one is set. A click resolves the ad, opens its target, reports the click and always
 * dismisses the dialog.
 */
final class PopupAdListener implements LocalAdListener {

    @Override
    public void mute(final boolean mute) {
        // The page controls the device's music stream directly, not just its own audio.
        if (mute) {
            AdUtils.muteVolume(PopupManager.activity);
        } else {
            AdUtils.unmuteVolume(PopupManager.activity);
        }
    }

    @Override
    public void onBackPressedResult(final String result) {
    }

    @Override
    public void onClick(final String adId, final String click) {
        try {
            // An unknown id returns -1, so get(-1) throws and the catch reports onFail.
            final JSONObject ad = (JSONObject) PopupManager.ads.get(AdUtils.indexOfAdById(PopupManager.ads, adId));
            if (!click.isEmpty()) {
                // A non-empty click string from the page replaces the ad's stored click array and
                // must be JSON in the same [package, url] form. The ad object in the shared list
                // is modified.
                ad.put("click", new JSONArray(click));
            }
            AdUtils.openClickUrl(PopupManager.activity, ad, PopupManager.type, PopupManager.zone);
            if (PopupManager.adListener != null) {
                PopupManager.adListener.onClick();
            }
        } catch (final Exception ex) {
            PopupManager.localListener.onFail();
        } finally {
            // Runs on success and failure alike, so a click always closes the popup.
            PopupManager.dialog.dismiss();
        }
    }

    @Override
    public void onClose() {
        if (PopupManager.adListener != null) {
            PopupManager.adListener.onClose();
        }
    }

    @Override
    public void onFail() {
        if (PopupManager.adListener != null) {
            PopupManager.adListener.onFail();
        }
    }

    @Override
    public void onReady() {
        if (PopupManager.adListener != null) {
            PopupManager.adListener.onReady();
        }
    }

    @Override
    public void onRequest() {
        if (PopupManager.adListener != null) {
            PopupManager.adListener.onRequest();
        }
    }

    @Override
    public void onShow() {
        if (PopupManager.adListener != null) {
            PopupManager.adListener.onShow();
        }
    }

    @Override
    public void onVideoViewPass(final String reportUrl, final String seenVideo) {
    }

    @Override
    public void setOrientation(final int requestedOrientation) {
        // The page's value is passed through unchecked, so it must be an ActivityInfo screen
        // orientation constant.
        PopupManager.activity.setRequestedOrientation(requestedOrientation);
    }
}
