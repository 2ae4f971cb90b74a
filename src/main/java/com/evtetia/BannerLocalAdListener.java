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
    public void mute(final boolean b) {
    }

    @Override
    public void onBackPressedResult(final String s) {
    }

    @Override
    public void onClick(final String s, final String s2) {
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
    public void onVideoViewPass(final String s, final String s2) {
    }

    @Override
    public void setOrientation(final int n) {
    }
}
