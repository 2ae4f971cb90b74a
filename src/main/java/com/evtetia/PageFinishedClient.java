package com.evtetia;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web view client that reports readiness to the video's listener each time a page finishes
 * loading.
 */
class PageFinishedClient extends WebViewClient {

    final WebViewSetup setup;

    PageFinishedClient(final WebViewSetup setup) {
        this.setup = setup;
    }

    @Override
    public void onPageFinished(final WebView webView, final String url) {
        super.onPageFinished(webView, url);
        setup.loader.video.listener.onReady();
    }
}
