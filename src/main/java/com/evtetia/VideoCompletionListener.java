package com.evtetia;

import android.media.MediaPlayer;
import android.view.View;

/**
 * When playback ends, hides the video and tells the page by calling complete().
 */
class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

    final VideoAd video;

    VideoCompletionListener(final VideoAd video) {
        this.video = video;
    }

    @Override
    public void onCompletion(final MediaPlayer mediaPlayer) {
        this.video.videoView.setVisibility(View.GONE);
        AdUtils.evaluateScript("complete();", this.video.webView);
    }
}
