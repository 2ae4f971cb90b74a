package com.evtetia.gif;

import android.graphics.Bitmap;

/**
 * Where GifDecoder gets its bitmaps and work arrays, and gives them back.
 */
interface BitmapProvider {
    Bitmap obtainBitmap(int width, int height, Bitmap.Config config);

    byte[] obtainByteArray(int size);

    int[] obtainIntArray(int size);

    void releaseBitmap(Bitmap bitmap);

    void releaseByteArray(byte[] bytes);

    void releaseIntArray(int[] array);
}
