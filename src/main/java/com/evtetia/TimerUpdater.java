package com.evtetia;

/**
 * Pushes playback progress to the page by calling timer(position, duration) in milliseconds. The
 * position is a float, so it renders like "timer(5000.0,30000);".
 */
class TimerUpdater implements Runnable {

    final PositionPoller poller;

    TimerUpdater(final PositionPoller poller) {
        this.poller = poller;
    }

    @Override
    public void run() {
        AdUtils.evaluateScript("timer(" + this.poller.video.position + "," + this.poller.duration + ");", this.poller.video.webView);
    }
}
