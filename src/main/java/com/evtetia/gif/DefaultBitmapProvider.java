/*
 * Supplies decoder buffers by allocating new ones on each request: bitmaps come from
 * Bitmap.createBitmap and arrays from new. Releasing a bitmap recycles it at once. Released arrays
 * are not kept and are left to the garbage collector.
 */
package com.evtetia.gif;

import android.graphics.Bitmap;

final class DefaultBitmapProvider implements BitmapProvider {
    @Override
    public Bitmap obtainBitmap(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }
    @Override
    public byte[] obtainByteArray(int size) {
        return new byte[size];
    }

    @Override
    public int[] obtainIntArray(int size) {
        return new int[size];
    }

    @Override
    public void releaseBitmap(Bitmap bitmap) {
        bitmap.recycle();
    }

    @Override
    public void releaseByteArray(byte[] bytes) {
    }

    @Override
    public void releaseIntArray(int[] array) {
    }
}
