package com.evtetia;

import android.widget.RelativeLayout;

interface videoBridge extends NoProguard {
    void onBackPressedResult(String str);
    void onChangeOrientation(int orientation);
    void onReady(RelativeLayout relativeLayout);
}
