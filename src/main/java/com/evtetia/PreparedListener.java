package com.evtetia;

import android.media.MediaPlayer;

class PreparedListener implements MediaPlayer.OnPreparedListener {

    final VideoActivity$2 parent;

    PreparedListener(final VideoActivity$2 parent) {
        this.parent = parent;
    }

    @Override
    public void onPrepared(final MediaPlayer mediaPlayer) {
        this.parent.activity.progressDialog.dismiss();
        Evtetia.video.play();
    }
}
