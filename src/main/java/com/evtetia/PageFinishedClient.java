package com.evtetia;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class PageFinishedClient extends WebViewClient {

    final WebViewSetup setup;

    PageFinishedClient(final WebViewSetup setup) {
        this.setup = setup;
    }

    @Override
    public void onPageFinished(final WebView webView, final String s) {
        super.onPageFinished(webView, s);
        setup.loader.video.listener.onReady();
    }
}
