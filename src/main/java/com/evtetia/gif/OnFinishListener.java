package com.evtetia.gif;

/**
 * Called on the worker thread after the playback loop exits and the thread reference is cleared.
 */
public interface OnFinishListener {
    void onFinish();
}
