/*
 * Hook whose returned bitmap replaces each decoded frame before it is shown.
 */
package com.evtetia.gif;

import android.graphics.Bitmap;

public interface FrameTransformer {

    Bitmap transform(Bitmap frame);

}
