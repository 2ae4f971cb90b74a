package com.evtetia;

import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;

/**
 * Runs on the main thread after AdLoader has stored the ad. It configures the web view for the ad
 * page, registers the JS bridge, points the video view at the media, loads the page and hands the
 * container to the bridge if one is set. Any exception, such as a missing "url", reports onFail.
 */
class WebViewSetup implements Runnable {

    final AdLoader loader;

    WebViewSetup(final AdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        try {
            PageFinishedClient webPageFinishedClient = new PageFinishedClient(this);
            loader.video.webView.setWebViewClient(webPageFinishedClient);

            // Only the presence of the "rc" key matters; its value is never read.
            if (this.loader.video.ad.has("rc")) {
                this.loader.video.webView.clearCache(true);
            }

            // Script must be enabled for the page to use the bridge and to receive the sound,
            // timer and complete calls.
            this.loader.video.webView.getSettings().setJavaScriptEnabled(true);

            this.loader.video.webView.getSettings().setPluginState(WebSettings.PluginState.ON);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Lets page media start without a tap; the setting exists only from API 17.
                this.loader.video.webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            }

            this.loader.video.webView.setWebChromeClient(new WebChromeClient());
            JS js = new JS(this.loader.video.activity, loader.video.listener, loader.video.type);
            // The page reaches the listener through the global name "Android", for example
            // Android.click(id, click).
            this.loader.video.webView.addJavascriptInterface(js, "Android");
            this.loader.video.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            // 20971520 bytes is 20 * 1024 * 1024, a 20 MiB app cache.
            this.loader.video.webView.getSettings().setAppCacheMaxSize(20971520L);
            this.loader.video.webView.getSettings().setAppCachePath(loader.video.activity.getCacheDir().getAbsolutePath());
            this.loader.video.webView.getSettings().setAppCacheEnabled(true);
            // A URL ending in neither .php nor .html is treated as a media file. The video view
            // plays it while the derived .html page overlays it. A .php URL gets only the page,
            // and "promo.php" loads "promo.html".
            if (!this.loader.video.ad.getString("url").endsWith(".php") && !this.loader.video.ad.getString("url").endsWith(".html")) {
                this.loader.video.videoView.setVideoURI(Uri.parse(loader.video.ad.getString("url")));
                loader.video.webView.loadUrl(loader.video.buildHtmlUrl());
            } else {
                loader.video.webView.loadUrl(loader.video.buildHtmlUrl());
            }
            // Transparent so the video view underneath shows through the page.
            this.loader.video.webView.setBackgroundColor(Color.TRANSPARENT);

            if (this.loader.video.bridge != null) {
                loader.video.bridge.onReady(loader.video.container);
            }
        } catch (Exception e) {
            loader.video.listener.onFail();
        }
    }
}
