package com.evtetia;

import android.view.View;

class ImmersiveModeListener implements View.OnSystemUiVisibilityChangeListener {
    final VideoActivity activity;
    final View view;

    ImmersiveModeListener(final VideoActivity activity, final View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onSystemUiVisibilityChange(final int n) {
        if ((n & 0x4) == 0x0) {
            this.view.setSystemUiVisibility(5894);
        }
    }
}
