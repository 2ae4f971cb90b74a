/*
 * Object the ad page calls as "Android" once WebViewSetup registers it. Each annotated method
 * forwards straight to the LocalAdListener. These calls arrive on the WebView's script thread, so
 * listeners must post UI work to the main thread themselves.
 */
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
    public void click(final String adId, final String click) {
        this.listener.onClick(adId, click);
    }

    @JavascriptInterface
    public void mute(final boolean mute) {
        this.listener.mute(mute);
    }

    @JavascriptInterface
    public void onBackPressedResult(final String result) {
        this.listener.onBackPressedResult(result);
    }

    @JavascriptInterface
    public void setOrientation(final int orientation) {
        this.listener.setOrientation(orientation);
    }

    @JavascriptInterface
    public void videoViewPass(final String reportUrl, final String seenVideo) {
        this.listener.onVideoViewPass(reportUrl, seenVideo);
    }
}
