/*
 * Hides the owning ad's video view, packaged as a Runnable so it can be posted to the main thread.
 */
package com.evtetia;

import android.view.View;

class HideVideoRunnable implements Runnable {

    final VideoCallback listener;

    HideVideoRunnable(final VideoCallback listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.owner.videoView.setVisibility(View.GONE);
    }
}
