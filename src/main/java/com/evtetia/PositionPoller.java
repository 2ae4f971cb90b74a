package com.evtetia;

/**
 * Background loop that samples the playback position once a second while the video plays. It
 * stores the position on the ad so play() can resume from it and posts a TimerUpdater to update
 * the page. The loop ends when isPlaying() turns false, whether playback was paused or completed.
 */
class PositionPoller implements Runnable {

    final VideoAd video;
    final int duration;

    PositionPoller(final VideoAd video, final int duration) {
        this.video = video;
        this.duration = duration;
    }

    @Override
    public void run() {
        while (this.video.videoView.isPlaying()) {
            try {
                this.video.position = this.video.videoView.getCurrentPosition();
                this.video.handler.post(new TimerUpdater(this));
                // An interrupt does not stop the loop; only the end of playback does.
                Thread.sleep(1000L);
            } catch (InterruptedException ex) {
            }
        }
    }
}
