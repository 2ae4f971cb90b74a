/*
 * Listener given to the banner's page script. Only clicks do anything: a click posts ClickRunnable
 * to the banner's handler so it runs on the main thread rather than the WebView's script thread.
 * The clicked ad id and click data are not passed on, and every other callback is empty.
 */
package com.evtetia;

import android.view.View;

class BannerLocalAdListener implements LocalAdListener {

    final View.OnClickListener onClickListener;
    final BannerSetupTask setupTask;

    BannerLocalAdListener(final BannerSetupTask setupTask, final View.OnClickListener onClickListener) {
        this.setupTask = setupTask;
        this.onClickListener = onClickListener;
    }

    @Override
    public void mute(final boolean mute) {
    }

    @Override
    public void onBackPressedResult(final String result) {
    }

    @Override
    public void onClick(final String adId, final String click) {
        // Reaches the banner through the setup task's load task to use the Handler created on the
        // banner's thread.
        this.setupTask.loadTask.banner.handler.post(new ClickRunnable(this));
    }

    @Override
    public void onClose() {
    }

    @Override
    public void onFail() {
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onRequest() {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onVideoViewPass(final String reportUrl, final String seenVideo) {
    }

    @Override
    public void setOrientation(final int orientation) {
    }
}
