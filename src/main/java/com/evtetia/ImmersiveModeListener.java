package com.evtetia;

import android.view.View;

/**
 * Keeps the video activity immersive. When the system bars come back (the fullscreen flag is
 * cleared), the activity's saved uiFlags are applied to the view again.
 */
class ImmersiveModeListener implements View.OnSystemUiVisibilityChangeListener {
    final VideoActivity activity;
    final View view;

    ImmersiveModeListener(final VideoActivity activity, final View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onSystemUiVisibilityChange(final int visibility) {
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            this.view.setSystemUiVisibility(this.activity.uiFlags);
        }
    }
}
