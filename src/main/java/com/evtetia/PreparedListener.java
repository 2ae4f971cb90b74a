package com.evtetia;

import android.media.MediaPlayer;

/**
 * Once the media is prepared, dismisses the activity's loading dialog and starts playback of the
 * shared video ad.
 */
class PreparedListener implements MediaPlayer.OnPreparedListener {

    final VideoActivity activity;

    PreparedListener(final VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(final MediaPlayer mediaPlayer) {
        this.activity.progressDialog.dismiss();
        Evtetia.video.play();
    }
}
