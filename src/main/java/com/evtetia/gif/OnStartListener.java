package com.evtetia.gif;

/**
 * Called on the worker thread when playback starts, before the first frame is decoded.
 */
public interface OnStartListener {
    void onStart();
}
