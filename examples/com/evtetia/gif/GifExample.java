/*
 * Plays a generated three-frame GIF in a GifDecoderView and logs each frame as the view hands it
 * to the frame transformer, with elapsed time, index, top-left pixel and delay. After setGifBytes
 * it waits for the view's thread field to clear, starts playback with start2(), and blocks on a
 * latch that the finish listener releases, giving up after ten seconds.
 */
package com.evtetia.gif;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Plays a small 3-frame GIF that it makes (looping twice) in a GifDecoderView on an Activity and
 * prints each frame shown. Run: mvn test -Dtest=GifExample
 */
@RunWith(RobolectricTestRunner.class)
public class GifExample {
    @Test
    public void run() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final GifDecoderView view = new GifDecoderView(activity);
        activity.setContentView(view);
        final CountDownLatch done = new CountDownLatch(1);
        final long start = System.currentTimeMillis();
        view.setFrameTransformer(new FrameTransformer() {
            @Override
            public Bitmap transform(Bitmap frame) {
                System.out.printf("%5d ms  frame %d of %d, top-left pixel #%08x, delay %d ms%n", System.currentTimeMillis() - start,
                        view.getCurrentFrame(), view.getFrameCount(), frame.getPixel(0, 0), view.decoder.getDelay());
                return frame;
            }
        });
        view.setGifBytes(GifDecoderViewTest.threeFrames(1));
        while (view.thread != null) Thread.sleep(10);
        System.out.println("start, loop count " + view.getLoopCount());
        view.setOnFinishListener(new OnFinishListener() {
            @Override
            public void onFinish() {
                done.countDown();
            }
        });
        view.start2();
        done.await(10, TimeUnit.SECONDS);
        // Runs whatever the view posted to the main looper before isRunning is read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("finished, running: " + view.isRunning());
    }
}
