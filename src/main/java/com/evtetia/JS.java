package com.evtetia;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class JS {
    private Context context;
    private LocalAdListener listener;
    private String type;

    JS(final Context context, final LocalAdListener listener, final String type) {
        this.context = context;
        this.listener = listener;
        this.type = type;
    }

    @JavascriptInterface
    public void click(final String s, final String s2) {
        this.listener.onClick(s, s2);
    }

    @JavascriptInterface
    public void mute(final boolean b) {
        this.listener.mute(b);
    }

    @JavascriptInterface
    public void onBackPressedResult(final String s) {
        this.listener.onBackPressedResult(s);
    }

    @JavascriptInterface
    public void setOrientation(final int n) {
        this.listener.setOrientation(n);
    }

    @JavascriptInterface
    public void videoViewPass(final String s, final String s2) {
        this.listener.onVideoViewPass(s, s2);
    }
}
