/*
 * Exercises the GIF decoder and its animating view under Robolectric with GIFs assembled byte by
 * byte in memory, so each test knows every pixel, delay, disposal method and loop count it feeds
 * in. GifBuilder writes the stream, threeFrames fixes a shared three-frame animation, and Recorder
 * installs itself as the view's frame transformer and start and finish listener. It logs which
 * frame index was drawn, when, and with which 4x4 pixels. Tests make a new Recorder before each
 * phase and block on its finish latch, since drawing happens off the test thread, as view.thread
 * shows.
 */
package com.evtetia.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class GifDecoderViewTest {
    /**
     * Colours the decoded bitmaps are compared against; they are the global table entries 0 to 3
     * that GifBuilder writes, with full alpha.
     */
    static final int RED = Color.RED, GREEN = Color.GREEN, BLUE = Color.BLUE, WHITE = Color.WHITE;

    /**
     * Writes a GIF with a 4-colour global table (red, green, blue, white), LZW data with a clear
     * code before each pixel so codes stay 3 bits wide.
     */
    static class GifBuilder {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();

        /**
         * Header order follows the GIF format: signature, logical screen size, packed byte 0x81
         * (global table present, 2^(1+1) = 4 entries), background index 0, aspect 0, then four RGB
         * triples. A negative loops leaves out the NETSCAPE looping block entirely, which
         * threeFrames(-1) relies on.
         */
        GifBuilder(int width, int height, int loops) {
            bytes('G', 'I', 'F', '8', '9', 'a');
            shorts(width, height);
            bytes(0x81, 0, 0, 255, 0, 0, 0, 255, 0, 0, 0, 255, 255, 255, 255);
            if (loops >= 0) {
                bytes(0x21, 0xFF, 11);
                bytes("NETSCAPE2.0".getBytes());
                // Sub-block of 3 bytes: id 1, the loop count little-endian, then the block
                // terminator.
                bytes(3, 1, loops & 0xFF, loops >> 8, 0);
            }
        }

        /**
         * Appends one frame: graphic control block, image descriptor, then LZW data. rows holds w
         * * h palette indices in display order, row-major; delay is in hundredths of a second and
         * transparent is a palette index, or negative for none.
         */
        GifBuilder frame(int x, int y, int w, int h, int delay, int dispose, int transparent, boolean interlaced, int... rows) {
            // The packed byte puts the disposal method in bits 2-4 and the transparency flag in
            // bit 0, e.g. dispose 2 with index 3 gives 2 << 2 | 1 = 9. Without transparency the
            // index byte is written as 0.
            bytes(0x21, 0xF9, 4, dispose << 2 | (transparent >= 0 ? 1 : 0), delay & 0xFF, delay >> 8, Math.max(transparent, 0), 0);
            bytes(0x2C);
            shorts(x, y, w, h);
            // No local colour table; 2 is the LZW minimum code size, so clear is 4, end is 5 and
            // codes start 3 bits wide.
            bytes(interlaced ? 0x40 : 0, 2);
            List<Integer> order = new ArrayList<>();
            // Interlaced data is written in pass order, so the decoder must put rows back; for h =
            // 4 the passes yield row 0, then none, then 2, then 1 and 3.
            if (interlaced) {
                int[][] passes = {{0, 8}, {4, 8}, {2, 4}, {1, 2}};
                for (int[] p : passes) for (int r = p[0]; r < h; r += p[1]) order.add(r);
            } else {
                for (int r = 0; r < h; r++) order.add(r);
            }
            long bits = 0;
            int count = 0;
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            List<Integer> codes = new ArrayList<>();
            // A clear code before every pixel resets the code table each time, so it never grows
            // past the 6 entries that fit in 3 bits and the stream stays valid without real
            // compression.
            for (int r : order) for (int c = 0; c < w; c++) { codes.add(4); codes.add(rows[r * w + c]); }
            codes.add(5);
            // Codes are packed least significant bit first. A 4x4 frame gives 16 * 2 + 1 = 33
            // codes, 99 bits, so 12 whole bytes leave in this loop and 3 bits remain.
            for (int code : codes) {
                bits |= (long) code << count;
                count += 3;
                while (count >= 8) { data.write((int) (bits & 0xFF)); bits >>>= 8; count -= 8; }
            }
            // Flushes the leftover bits, zero-padded, as a final byte: 13 bytes in total for that
            // 4x4 frame.
            if (count > 0) data.write((int) bits);
            byte[] d = data.toByteArray();
            // Data goes out in length-prefixed sub-blocks of at most 255 bytes; the zero length
            // after them ends the image.
            for (int i = 0; i < d.length; i += 255) {
                int n = Math.min(255, d.length - i);
                out.write(n);
                out.write(d, i, n);
            }
            out.write(0);
            return this;
        }

        byte[] build() {
            // 0x3B is the trailer; each call appends another one, so build is called once.
            out.write(0x3B);
            return out.toByteArray();
        }

        void bytes(int... values) { for (int v : values) out.write(v); }
        void bytes(byte[] values) { out.write(values, 0, values.length); }
        /**
         * GIF stores 16-bit fields little-endian; out.write keeps only the low 8 bits of v >> 8.
         */
        void shorts(int... values) { for (int v : values) { out.write(v & 0xFF); out.write(v >> 8); } }
    }

    /** Three 4x4 frames: red; green left half over a transparent right half; an interlaced strip. */
    static byte[] threeFrames(int loops) {
        // Frame 1 is all index 0 (red), shown 50 ms and kept. Frame 2 has green in columns 0-1 and
        // the transparent index 3 in columns 2-3, shown 100 ms and then cleared to background.
        // Frame 3 is a 2x4 interlaced strip with rows blue, green, red, white, shown 50 ms.
        return new GifBuilder(4, 4, loops)
                .frame(0, 0, 4, 4, 5, 1, -1, false, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)
                .frame(0, 0, 4, 4, 10, 2, 3, false, 1, 1, 3, 3, 1, 1, 3, 3, 1, 1, 3, 3, 1, 1, 3, 3)
                .frame(0, 0, 2, 4, 5, 1, -1, true, 2, 2, 1, 1, 0, 0, 3, 3)
                .build();
    }

    /**
     * Registers itself for all three callbacks on construction, so a newer Recorder takes over
     * from an older one on the same view.
     */
    static class Recorder implements FrameTransformer, OnStartListener, OnFinishListener {
        final GifDecoderView view;
        final List<Integer> frames = new ArrayList<>();
        final List<Long> times = new ArrayList<>();
        final List<int[]> pixels = new ArrayList<>();
        final CountDownLatch started = new CountDownLatch(1);
        final CountDownLatch finished = new CountDownLatch(1);

        Recorder(GifDecoderView view) {
            this.view = view;
            view.setFrameTransformer(this);
            view.setOnStartListener(this);
            view.setOnFinishListener(this);
        }

        /**
         * Logs the frame index the view reports while drawing, a millisecond timestamp and the
         * pixels; getPixels with stride 4 needs a bitmap of at least 4x4. Returns the frame
         * unchanged, so the drawing itself is unaffected.
         */
        public Bitmap transform(Bitmap frame) {
            frames.add(view.getCurrentFrame());
            times.add(System.nanoTime() / 1000000);
            int[] p = new int[16];
            frame.getPixels(p, 0, 4, 0, 0, 4, 4);
            pixels.add(p);
            return frame;
        }

        public void onStart() { started.countDown(); }
        public void onFinish() { finished.countDown(); }

        /**
         * Fails if playback has not finished within 10 seconds, and also if finishing was reported
         * without a start.
         */
        void await() throws InterruptedException {
            assertTrue(finished.await(10, TimeUnit.SECONDS));
            assertEquals(0, started.getCount());
        }
    }

    @Test
    public void playsTheFramesInOrderWithTheirDelaysAndStopsAfterItsLoops() throws Exception {
        GifDecoderView view = new GifDecoderView(RuntimeEnvironment.getApplication());
        Recorder recorder = new Recorder(view);
        view.setGifBytes(threeFrames(1));
        recorder.await();
        // Not running: setGifBytes draws the first frame once.
        assertEquals(List.of(0), recorder.frames);
        // The NETSCAPE block was read back as 1, and three image descriptors were written.
        assertEquals(1, view.getLoopCount());
        assertEquals(3, view.getFrameCount());

        Recorder playing = new Recorder(view);
        // The recording begins at index 1, the frame after the one already shown.
        view.start2();
        playing.await();
        // A loop count of 1 plays twice; the last frame is drawn once more as the loop ends.
        assertEquals(List.of(1, 2, 0, 1, 2, 2), playing.frames);
        assertFalse(view.isRunning());
        // Each frame stays for its own delay: 100 ms for the second, 50 ms for the third.
        assertTrue(playing.times.get(1) - playing.times.get(0) >= 95);
        assertTrue(playing.times.get(2) - playing.times.get(1) >= 45);
    }

    @Test
    public void drawsTransparencyDisposalAndInterlacedRows() throws Exception {
        GifDecoderView view = new GifDecoderView(RuntimeEnvironment.getApplication());
        new Recorder(view);
        // No loop block this time, so a single pass is expected: frames 1 and 2, then the last
        // frame again.
        view.setGifBytes(threeFrames(-1));
        // The Recorder made above is fetched back through the view to wait for the single draw
        // that setGifBytes does.
        Recorder first = (Recorder) view.getFrameTransformer();
        first.await();
        Recorder recorder = new Recorder(view);
        view.start2();
        recorder.await();
        assertEquals(List.of(1, 2, 2), recorder.frames);
        // Entry 0 is frame index 1, the second frame, composited over the first.
        int[] second = recorder.pixels.get(0);
        // Index 3 is transparent in the second frame: the red of the first shows through.
        assertEquals(List.of(GREEN, GREEN, RED, RED), row(second, 0));
        int[] third = recorder.pixels.get(1);
        // The second frame disposes to background, so only the 2-pixel strip is drawn; its rows
        // come back in order from the interlaced passes 0, 2, 1, 3.
        assertEquals(List.of(BLUE, BLUE, 0, 0), row(third, 0));
        assertEquals(List.of(GREEN, GREEN, 0, 0), row(third, 1));
        assertEquals(List.of(RED, RED, 0, 0), row(third, 2));
        assertEquals(List.of(WHITE, WHITE, 0, 0), row(third, 3));
    }

    @Test
    public void restoreToPreviousPutsBackWhatWasUnderTheFrame() throws Exception {
        // Drives GifDecoder without a view on a 2x1 canvas: frame a is red, green and kept; frame
        // b is blue at (0,0) with restore-to-previous (3); frame c is white at (1,0).
        GifDecoder decoder = new GifDecoder();
        decoder.read(new GifBuilder(2, 1, 0)
                .frame(0, 0, 2, 1, 1, 1, -1, false, 0, 1)
                .frame(0, 0, 1, 1, 1, 3, -1, false, 2)
                .frame(1, 0, 1, 1, 1, 1, -1, false, 3)
                .build());
        int[] p = new int[2];
        // Each advance moves to the next frame and nextBitmap composites it; by frame c, b's blue
        // has been undone back to a's red.
        for (int i = 0; i < 3; i++) {
            assertTrue(decoder.advance());
            decoder.nextBitmap().getPixels(p, 0, 2, 0, 0, 2, 1);
        }
        assertEquals(RED, p[0]);
        assertEquals(WHITE, p[1]);
        // Loop count 0 is kept as read, and advance still succeeds after the last frame, wrapping
        // to index 0.
        assertEquals(0, decoder.getLoopCount());
        assertTrue(decoder.advance());
        assertEquals(0, decoder.getFrameIndex());
    }

    @Test
    public void stopAndStartWhileTheOldWorkerIsDecodingLeaveOneWorker() throws Exception {
        GifDecoderView view = new GifDecoderView(RuntimeEnvironment.getApplication());
        CountDownLatch decoding = new CountDownLatch(1), release = new CountDownLatch(1);
        AtomicBoolean held = new AtomicBoolean();
        // The first frame holds its worker as a long decode would, whatever interrupts it.
        view.setFrameTransformer(frame -> {
            // compareAndSet lets only the first call block; later frames pass straight through.
            if (held.compareAndSet(false, true)) {
                decoding.countDown();
                while (release.getCount() > 0) Thread.onSpinWait();
            }
            return frame;
        });
        // The view is started before the data arrives, and the thread read right after loading is
        // the worker that will block in the transformer.
        view.start2();
        view.setGifBytes(threeFrames(0));
        Thread old = view.thread;
        assertTrue(decoding.await(10, TimeUnit.SECONDS));
        // stop and start2 run while the old worker cannot respond; the old thread must then end on
        // its own once released, and the view must still point at the thread made by this second
        // start.
        view.stop();
        view.start2();
        Thread current = view.thread;
        release.countDown();
        old.join(10000);
        assertFalse(old.isAlive());
        assertSame(current, view.thread);
        view.stop();
    }

    @Test
    public void dataThatIsNotAGifLeavesNoDecoder() {
        GifDecoderView view = new GifDecoderView(RuntimeEnvironment.getApplication());
        view.setGifBytes("PNG image".getBytes());
        // Bytes without a GIF signature leave no decoder, and with none the view refuses to start
        // a thread.
        assertNull(view.decoder);
        assertFalse(view.canStartThread());
    }

    /**
     * Returns the four colours of row y from a 4-pixel-wide array as Recorder stores it.
     */
    private static List<Integer> row(int[] pixels, int y) {
        return List.of(pixels[y * 4], pixels[y * 4 + 1], pixels[y * 4 + 2], pixels[y * 4 + 3]);
    }
}
