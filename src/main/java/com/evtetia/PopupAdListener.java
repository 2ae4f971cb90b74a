package com.evtetia;

import org.json.JSONArray;
import org.json.JSONObject;

final class PopupAdListener implements LocalAdListener {

    @Override
    public void mute(final boolean b) {
        if (b) {
            AdUtils.muteVolume(PopupManager.activity);
        } else {
            AdUtils.unmuteVolume(PopupManager.activity);
        }
    }

    @Override
    public void onBackPressedResult(final String s) {
    }

    @Override
    public void onClick(final String s, final String s2) {
        try {
            final JSONObject jsonObject = (JSONObject) PopupManager.ads.get(AdUtils.indexOfAdById(PopupManager.ads, s));
            if (!s2.isEmpty()) {
                jsonObject.put("click", new JSONArray(s2));
            }
            AdUtils.openClickUrl(PopupManager.activity, jsonObject, PopupManager.type, PopupManager.zone);
            if (PopupManager.adListener != null) {
                PopupManager.adListener.onClick();
            }
        } catch (final Exception ex) {
            PopupManager.errorListener.onFail();
        } finally {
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
    public void onVideoViewPass(final String s, final String s2) {
    }

    @Override
    public void setOrientation(final int requestedOrientation) {
        PopupManager.activity.setRequestedOrientation(requestedOrientation);
    }
}
