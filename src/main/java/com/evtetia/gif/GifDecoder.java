/*
 * Decodes a GIF in two stages. read() walks the block stream once, keeping each image's descriptor
 * and joined LZW data together with the graphic control values that came before it, then drops the
 * input and resets the position. nextBitmap() decodes only the current frame, composing it onto a
 * persistent int canvas after undoing the disposal of the frame rendered before. advance() steps
 * the frame pointer and counts loops against the NETSCAPE loop count.
 */
package com.evtetia.gif;

import android.graphics.Bitmap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses a whole GIF and draws its frames one at a time: advance() moves on, nextBitmap() draws
 * the current frame over the ones before it as their disposal methods say. Before the first
 * advance() the position is -1.
 */
class GifDecoder {
    /**
     * Limit of the LZW code table, that of 12-bit codes.
     */
    private static final int MAX_CODES = 4096;
    /** The first row and the row step of each of the four passes of an interlaced image. */
    private static final int[] PASS_START = {0, 4, 2, 1};
    private static final int[] PASS_STEP = {8, 8, 4, 2};

    /**
     * One image of the GIF with the graphic control extension that came before it.
     */
    private static class Frame {
        int x, y, width, height;
        boolean interlaced;
        int[] colors;
        boolean transparent;
        int transparentIndex;
        /**
         * Milliseconds, already multiplied by 10 from the file's hundredths.
         */
        int delay;
        int dispose;
        int codeSize;
        byte[] data;
    }

    private final BitmapProvider provider = new DefaultBitmapProvider();
    private final List<Frame> frames = new ArrayList<>();
    private byte[] in;
    private int pos;
    private int width;
    private int height;
    /** NETSCAPE2.0 loop count: 0 loops forever, -1 when the GIF has none (played once). */
    private int loopCount = -1;
    private int framePointer = -1;
    private int loopIndex;
    /**
     * The frame last composed onto the canvas; nextBitmap() redraws only when the pointer has
     * moved from it.
     */
    private int rendered = -1;
    private int[] canvas;
    /**
     * Copy of the canvas taken before a dispose-3 frame is drawn, put back after it.
     */
    private int[] saved;

    void read(byte[] data) throws IOException {
        in = data;
        pos = 0;
        frames.clear();
        // A GIF needs at least the 6-byte signature plus the 7-byte screen descriptor.
        if (data == null || data.length < 13 || !new String(data, 0, 6, "US-ASCII").matches("GIF8[79]a")) {
            throw new IOException("Not a GIF");
        }
        pos = 6;
        width = readShort();
        height = readShort();
        int packed = readByte();
        // Skips the background colour index and the aspect-ratio byte.
        pos += 2;
        // The low three bits give the table size: a value of 1 gives 2 << 1 = 4 colours of three
        // bytes each.
        int[] global = (packed & 0x80) != 0 ? readColors(2 << (packed & 7)) : null;
        // Graphic control values collect in this Frame until the next image descriptor takes it
        // over, so each control extension applies to the image after it.
        Frame control = new Frame();
        while (true) {
            int block = readByte();
            if (block == 0x2C) {
                Frame frame = control;
                control = new Frame();
                frame.x = readShort();
                frame.y = readShort();
                frame.width = readShort();
                frame.height = readShort();
                packed = readByte();
                frame.interlaced = (packed & 0x40) != 0;
                frame.colors = (packed & 0x80) != 0 ? readColors(2 << (packed & 7)) : global;
                if (frame.colors == null) throw new IOException("No color table");
                frame.codeSize = readByte();
                frame.data = readBlocks();
                frames.add(frame);
            } else if (block == 0x21) {
                int label = readByte();
                if (label == 0xF9) {
                    readByte();
                    packed = readByte();
                    control.dispose = (packed >> 2) & 7;
                    control.transparent = (packed & 1) != 0;
                    control.delay = readShort() * 10;
                    control.transparentIndex = readByte();
                    readBlocks();
                } else if (label == 0xFF) {
                    byte[] app = readBlocks();
                    // The joined data holds the 11-byte application identifier, then the sub-block
                    // id 1 and a little-endian 16-bit count: bytes 5, 0 give 5.
                    if (app.length >= 14 && new String(app, 0, 11, "US-ASCII").equals("NETSCAPE2.0") && app[11] == 1) {
                        loopCount = (app[12] & 0xFF) | (app[13] & 0xFF) << 8;
                    }
                } else {
                    readBlocks();
                }
            } else if (block == 0x3B) {
                break;
            } else {
                throw new IOException("Bad GIF block " + block);
            }
        }
        in = null;
        reset();
    }

    private int readByte() throws IOException {
        if (pos >= in.length) throw new IOException("GIF ends early");
        return in[pos++] & 0xFF;
    }

    private int readShort() throws IOException {
        return readByte() | readByte() << 8;
    }

    private int[] readColors(int count) throws IOException {
        int[] colors = new int[count];
        for (int i = 0; i < count; i++) {
            colors[i] = 0xFF000000 | readByte() << 16 | readByte() << 8 | readByte();
        }
        return colors;
    }

    /**
     * Reads sub-blocks up to their terminator and joins them.
     */
    private byte[] readBlocks() throws IOException {
        int start = pos;
        int total = 0;
        // First pass walks the size bytes to find the total and the terminator; for 3 a b c 2 d e
        // 0 the total is 5 and pos ends after the 0.
        for (int size = readByte(); size > 0; size = readByte()) {
            total += size;
            pos += size;
        }
        if (pos > in.length) throw new IOException("GIF ends early");
        byte[] out = new byte[total];
        int o = 0;
        // Second pass copies each sub-block's bytes from start, stopping at the zero size byte
        // that the first pass found.
        for (int p = start; in[p] != 0; p += (in[p] & 0xFF) + 1) {
            System.arraycopy(in, p + 1, out, o, in[p] & 0xFF);
            o += in[p] & 0xFF;
        }
        return out;
    }

    void reset() {
        framePointer = -1;
        loopIndex = 0;
        rendered = -1;
    }

    /**
     * True for the frames there are, and for -1, the position before the first.
     */
    boolean hasFrame(int index) {
        return index >= -1 && index < frames.size();
    }

    /**
     * Moves to the next frame; false, staying where it is, when the last frame of the last loop
     * has been reached. A GIF without a loop count plays once; a count of n plays n + 1 times.
     */
    boolean advance() {
        if (frames.isEmpty()) return false;
        if (framePointer == frames.size() - 1) {
            // With count -1 the limit is one pass, with n it is n + 1, and count 0 never stops.
            // For n = 1 the first end bumps loopIndex to 1 and wraps, and the second end returns
            // false.
            if (loopCount != 0 && loopIndex + 1 >= (loopCount < 0 ? 1 : loopCount + 1)) return false;
            loopIndex++;
        }
        framePointer = (framePointer + 1) % frames.size();
        return true;
    }

    int getDelay() {
        return framePointer < 0 ? 0 : frames.get(framePointer).delay;
    }

    int getFrameIndex() {
        return framePointer;
    }

    int getCurrentFrameIndex() {
        return framePointer;
    }

    int getFrameCount() {
        return frames.size();
    }

    int getLoopCount() {
        return loopCount;
    }

    /**
     * Draws the current frame over the previous one, after that one's disposal: 2 clears its area,
     * 3 puts back what was under it. Returns a new bitmap of the whole logical screen.
     */
    Bitmap nextBitmap() {
        if (framePointer < 0) return null;
        // One int for each pixel of the logical screen, allocated once and kept between frames.
        if (canvas == null) canvas = provider.obtainIntArray(width * height);
        if (framePointer != rendered) {
            // Frame 0 always starts from a cleared canvas, also when a loop wraps back to it;
            // otherwise the frame last rendered is disposed.
            Frame previous = rendered >= 0 && framePointer > 0 ? frames.get(rendered) : null;
            if (previous == null) {
                java.util.Arrays.fill(canvas, 0);
            } else if (previous.dispose == 2) {
                fill(previous, 0);
            } else if (previous.dispose == 3 && saved != null) {
                System.arraycopy(saved, 0, canvas, 0, canvas.length);
            }
            Frame frame = frames.get(framePointer);
            // What lies under a dispose-3 frame is saved before it is drawn, so the next frame can
            // restore it.
            if (frame.dispose == 3) {
                if (saved == null) saved = provider.obtainIntArray(canvas.length);
                System.arraycopy(canvas, 0, saved, 0, canvas.length);
            }
            draw(frame);
            rendered = framePointer;
        }
        // Each call asks the provider for a bitmap and copies the whole canvas into it.
        Bitmap bitmap = provider.obtainBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(canvas, 0, width, 0, 0, width, height);
        return bitmap;
    }

    private void fill(Frame frame, int color) {
        for (int y = frame.y; y < Math.min(frame.y + frame.height, height); y++) {
            for (int x = frame.x; x < Math.min(frame.x + frame.width, width); x++) {
                canvas[y * width + x] = color;
            }
        }
    }

    private void draw(Frame frame) {
        byte[] pixels = decode(frame);
        int pass = 0;
        // Interlaced images are stored in four passes; for a height of 10 the rows come as 0, 8,
        // then 4, then 2, 6, then 1, 3, 5, 7, 9.
        int step = frame.interlaced ? 8 : 1;
        int line = 0;
        for (int row = 0; row < frame.height; row++) {
            // Moves on once a pass's rows run past the height, skipping any pass with no rows: for
            // height 3, pass 1 starts at 4 and is skipped.
            while (line >= frame.height && frame.interlaced) {
                pass++;
                line = PASS_START[pass];
                step = PASS_STEP[pass];
            }
            int y = frame.y + line;
            line += step;
            if (y >= height) continue;
            for (int col = 0; col < frame.width && frame.x + col < width; col++) {
                int index = pixels[row * frame.width + col] & 0xFF;
                // Transparent pixels leave the canvas as it is; an index beyond the table draws as
                // 0, fully transparent.
                if (frame.transparent && index == frame.transparentIndex) continue;
                canvas[y * width + frame.x + col] = index < frame.colors.length ? frame.colors[index] : 0;
            }
        }
        provider.releaseByteArray(pixels);
    }

    /**
     * LZW-decodes the frame's image data into one colour index a pixel.
     */
    private byte[] decode(Frame frame) {
        int count = frame.width * frame.height;
        byte[] pixels = provider.obtainByteArray(count);
        short[] prefix = new short[MAX_CODES];
        byte[] suffix = new byte[MAX_CODES];
        byte[] stack = new byte[MAX_CODES + 1];
        // Codes below clear are literal colour indexes; clear and clear + 1 (end) are control
        // codes, and new entries start at clear + 2. With a code size of 2, clear is 4, end 5, the
        // first entry 6, and codes start 3 bits wide.
        int clear = 1 << frame.codeSize;
        for (int i = 0; i < clear; i++) suffix[i] = (byte) i;
        int codeSize = frame.codeSize + 1;
        int next = clear + 2;
        int previous = -1;
        int first = 0;
        int bits = 0;
        int buffer = 0;
        int out = 0;
        byte[] data = frame.data;
        int d = 0;
        while (out < count) {
            while (bits < codeSize && d < data.length) {
                buffer |= (data[d++] & 0xFF) << bits;
                bits += 8;
            }
            // Data ran out before a whole code; pixels not yet written are left as they are.
            if (bits < codeSize) break;
            int code = buffer & ((1 << codeSize) - 1);
            buffer >>>= codeSize;
            bits -= codeSize;
            if (code == clear) {
                codeSize = frame.codeSize + 1;
                next = clear + 2;
                previous = -1;
                continue;
            }
            if (code == clear + 1) break;
            // The first code after a clear must be a literal, or decoding stops; it is output as
            // is and starts the chain.
            if (previous == -1) {
                if (code >= clear) break;
                pixels[out++] = suffix[code];
                previous = first = code;
                continue;
            }
            int current = code;
            int top = 0;
            // A code not yet in the table is the previous string plus its own first byte: that
            // byte goes to the stack bottom and the previous code is expanded above it.
            if (code >= next) {
                stack[top++] = (byte) first;
                code = previous;
            }
            // Follows prefixes back to a literal, pushing suffixes so the stack pops the string in
            // order.
            while (code >= clear) {
                stack[top++] = suffix[code];
                code = prefix[code];
            }
            first = suffix[code] & 0xFF;
            stack[top++] = (byte) first;
            while (top > 0 && out < count) pixels[out++] = stack[--top];
            // The new entry is the previous string plus this string's first byte. Width grows by
            // one bit when next reaches a power of two, up to 12 bits, and entries stop at 4096
            // until a clear.
            if (next < MAX_CODES) {
                prefix[next] = (short) previous;
                suffix[next] = (byte) first;
                next++;
                if (next == 1 << codeSize && codeSize < 12) codeSize++;
            }
            previous = current;
        }
        return pixels;
    }
}
