package com.evtetia;

import android.media.MediaPlayer;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

    final VideoAd video;

    VideoCompletionListener(final VideoAd video) {
        this.video = video;
    }

    @Override
    public void onCompletion(final MediaPlayer mediaPlayer) {
        this.video.videoView.setVisibility(8);
        AdUtils.evaluateScript("complete();", this.video.webView);
    }
}
