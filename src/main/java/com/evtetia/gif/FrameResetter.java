/*
 * Main-thread task that clears the view's frame, decoder and worker references and its pending
 * recycle flag.
 */
package com.evtetia.gif;

class FrameResetter implements Runnable {

    final GifDecoderView view;

    FrameResetter(GifDecoderView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.currentFrame = null;
        view.decoder = null;
        view.thread = null;
        view.recycleRequested = false;
    }
}
