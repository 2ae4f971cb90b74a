/*
 * Callbacks from the video ad to the activity showing it, implemented by VideoActivity.
 */
package com.evtetia;

import android.widget.RelativeLayout;

interface videoBridge extends NoProguard {
    void onBackPressedResult(String result);
    void onChangeOrientation(int orientation);
    void onReady(RelativeLayout relativeLayout);
}
