/*
 * Main-thread task that shows the view's newest decoded frame, and skips a missing or recycled
 * bitmap.
 */
package com.evtetia.gif;

class FrameImageUpdater implements Runnable {

    final GifDecoderView view;

    FrameImageUpdater(GifDecoderView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if ((view.currentFrame != null) && (!view.currentFrame.isRecycled())) {
            view.setImageBitmap(view.currentFrame);
        }
    }
}
