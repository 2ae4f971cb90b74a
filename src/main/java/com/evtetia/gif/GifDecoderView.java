/*
 * Plays a GIF in an ImageView by decoding frames on a background worker and showing them on the
 * main thread. setGifFile or setGifBytes builds a decoder. start2, or a single-frame request from
 * setFrame, then starts a worker whose run() advances the decoder, may transform the frame and
 * posts FrameImageUpdater to show it. The view and its worker share the decoder, currentFrame,
 * thread and the running and renderRequested flags as plain fields. stop() interrupts the worker,
 * and recycle() also queues FrameResetter so that references are cleared on the main thread.
 */
package com.evtetia.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class GifDecoderView extends ImageView implements Runnable {

	private static final String TAG = "GifDecoderView";

	private final Handler handler = new Handler(Looper.getMainLooper());

    GifDecoder decoder;

    Bitmap currentFrame;

    /**
     * The live worker. When it is null, startThread() may create one, and run() compares itself
     * against it to learn whether it has been replaced.
     */
    Thread thread;

    /**
     * Controls whether the animation manager is currently running or not, meaning it has been started and not yet
     * stopped.
     */
    private boolean running;

    /**
     * Controls whether a single frame render has been requested.
     */
    private boolean renderRequested;

    /**
     * Controls whether frame will be reset or not after stop.
     */
    boolean recycleRequested;

    private FrameTransformer frameTransformer = null;

    /**
     * Fixed wait between frames in milliseconds. Zero or a negative value means the GIF's own
     * delay is used.
     */
    private long frameDelay = -1;

    private OnFinishListener onFinishListener = null;
    private OnStartListener onStartListener = null;

    private final Runnable showFrameRunnable = new FrameImageUpdater(this);
    private final Runnable resetRunnable = new FrameResetter(this);

    public GifDecoderView(Context context) {
        super(context);
    }

    public GifDecoderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public long getFrameDelay() {
        return frameDelay;
    }

    /**
     * Asks for one render while the animation is stopped. It does nothing if the decoder's index
     * already equals frame; otherwise renderRequested lets a worker start, which advances the
     * decoder once and shows that frame. A decoder must already be set.
     */
    public void setFrame(int frame) {
        if (decoder.getFrameIndex() == frame) {
            return;
        }
        if (decoder.hasFrame(frame - 1) && !running) {
            renderRequested = true;
            startThread();
        }
    }

    public void setFrameDelay(long frameDelay) {
        this.frameDelay = frameDelay;
    }

    public void setOnStartListener(OnStartListener onStartListener) {
        this.onStartListener = onStartListener;
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    public void setFrameTransformer(FrameTransformer frameTransformer) {
        this.frameTransformer = frameTransformer;
    }

    public void setGifFile(File file) {
        int size = (int) file.length();
        byte[] bytes = new byte[size];
        try {
            BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
            buf.read(bytes, 0, size);
            buf.close();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
            return;
        }
        setGifBytes(bytes);
    }

    /**
     * A parse failure leaves decoder null and returns. While running, a worker starts only if none
     * is referenced; when stopped, setFrame(0) asks for the first frame.
     */
    public void setGifBytes(byte[] gifBytes) {
        decoder = new GifDecoder();

        try {
            decoder.read(gifBytes);
        } catch (Exception e) {
            decoder = null;
            Log.e(TAG, e.getMessage(), e);
            return;
        }
        if (running) {
            startThread();
        } else {
            setFrame(0);
        }
    }

    public void start2() {
        running = true;
        startThread();
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Clearing running is what ends the worker's loop; the interrupt only shortens its wait.
     * Dropping the reference lets a later start2 create a new worker before the old one has
     * returned.
     */
    public void stop() {
        running = false;
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    public void rewind() {
        decoder.reset();
        setFrame(0);
    }

    /**
     * Both loop flags are cleared so that any worker exits after its current pass, and
     * recycleRequested makes that worker queue its own reset. The direct post covers the case
     * where no worker exists.
     */
    public void recycle() {
        running = false;
        renderRequested = false;
        recycleRequested = true;
        stop();
        handler.post(resetRunnable);
    }

    /**
     * True only when there is work to do, a decoder is set and no worker is referenced, so at most
     * one worker is referenced at a time.
     */
    public boolean canStartThread() {
        return (running || renderRequested) && (decoder != null) && (thread == null);
    }

    private void startThread() {
        if (canStartThread()) {
            thread = new Thread(this);
            thread.start();
        }
    }

    public int getCurrentFrame() {
        return decoder.getCurrentFrameIndex();
    }

    public int getFrameCount() {
        return decoder.getFrameCount();
    }

    public int getLoopCount() {
        return decoder.getLoopCount();
    }

    public FrameTransformer getFrameTransformer() {
        return frameTransformer;
    }

    public OnFinishListener getOnFinishListener() {
        return onFinishListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        recycle();
    }

    @Override
    public void run() {
        if (onStartListener != null) {
            onStartListener.onStart();
        }
        while (running || renderRequested) {
            boolean advanced = decoder.advance();
            long sleepTime = 0;
            try {
                long startTime = System.nanoTime();
                currentFrame = decoder.nextBitmap();
                if (frameTransformer != null) {
                    currentFrame = frameTransformer.transform(currentFrame);
                }
                sleepTime = (System.nanoTime() - startTime) / 1000000;
                // The queued task reads currentFrame when it runs, so a later frame may replace
                // the field first; only the newest bitmap is shown.
                handler.post(showFrameRunnable);
            } catch (ArrayIndexOutOfBoundsException | IllegalArgumentException ex) {
                Log.w(TAG, ex);
            }
            renderRequested = false;
            if (!running || !advanced) {
                // Stop when not running or when there are no frames left.
                running = false;
                break;
            }
            try {
                // Remaining wait: a 100 ms GIF delay minus 30 ms of decoding gives 70. When the
                // result is positive, a frameDelay above zero replaces it. When decoding took
                // longer than the delay, there is no sleep at all.
                int delay = (int) (decoder.getDelay() - sleepTime);
                if (delay > 0) {
                    Thread.sleep(frameDelay > 0 ? frameDelay : delay);
                }
            } catch (InterruptedException e) {
                // Ignore
            }
            // stop() interrupts the sleep, and this check then ends the loop, also when start2()
            // has already handed the animation to a new worker.
            if (!running || thread != Thread.currentThread()) {
                break;
            }
        }
        // recycle() may have run during this pass; posting here clears the references after this
        // worker has stopped using them.
        if (recycleRequested) {
            handler.post(resetRunnable);
        }
        // Clearing the reference lets startThread() create a new worker; a newer worker's
        // reference stays.
        if (thread == Thread.currentThread()) {
            thread = null;
        }
        if (onFinishListener != null) {
            onFinishListener.onFinish();
        }
    }
}
