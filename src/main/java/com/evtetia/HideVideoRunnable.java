package com.evtetia;

class HideVideoRunnable implements Runnable {

    final Video$1 listener;

    HideVideoRunnable(final Video$1 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.video.videoView.setVisibility(8);
    }
}
