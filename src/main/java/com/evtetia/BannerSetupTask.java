/*
 * Wires the loaded ad into the banner view. It starts downloading the ad's "image" URL, whose
 * result BannerImageCallback displays. Clicks from both the WebView script and the confirmation
 * button go to one BannerClickListener.
 */
package com.evtetia;

import android.annotation.SuppressLint;
import android.view.View;

import org.json.JSONException;

@SuppressWarnings("CharsetObjectCanBeUsed")
class BannerSetupTask implements Runnable {
    final BannerLoadTask loadTask;

    BannerSetupTask(BannerLoadTask bannerLoadTask) {
        loadTask = bannerLoadTask;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("deprecation")
    public void run() {
        try {
            // A missing "image" key throws JSONException before any listener is attached, so the
            // banner is hidden instead.
            new ImageDownloadTask(loadTask.context, new BannerImageCallback(this)).execute(new String[]{loadTask.banner.ad.getString("image")});
            BannerClickListener clickListener = new BannerClickListener(this);
            // JavaScript must be enabled for the image's onclick handler to reach the "Android"
            // interface added next.
            loadTask.banner.webView.getSettings().setJavaScriptEnabled(true);
            loadTask.banner.webView.addJavascriptInterface(new JS(loadTask.context, new BannerLocalAdListener(this, clickListener), ""), "Android");
            loadTask.banner.twoBtn.setOnClickListener(clickListener);
        } catch (JSONException e) {
            loadTask.banner.root.setVisibility(View.GONE);
            loadTask.banner.webView.setVisibility(View.GONE);
            if (Banner.adListener != null) Banner.adListener.onFail();
        }
    }
}
