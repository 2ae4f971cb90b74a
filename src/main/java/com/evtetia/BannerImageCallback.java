/*
 * Receives the downloaded banner image and shows it by embedding its bytes as a base64 data URI in
 * HTML loaded into the banner's WebView. On success it reports ready and show to the shared
 * listener, makes the banner visible and sends a view report. A failed download or read hides the
 * banner and reports failure.
 */
package com.evtetia;

import android.graphics.Color;
import android.util.Base64;
import android.view.View;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

@SuppressWarnings({"ResultOfMethodCallIgnored", "CharsetObjectCanBeUsed"})
class BannerImageCallback implements DownloadCallback {
    final BannerSetupTask owner;

    BannerImageCallback(BannerSetupTask bannerSetupTask) {
        owner = bannerSetupTask;
    }

    public void onFail() {
        AdUtils.logMessage("Fail");
        owner.loadTask.banner.root.setVisibility(View.GONE);
        owner.loadTask.banner.webView.setVisibility(View.GONE);
        if (Banner.adListener != null) Banner.adListener.onFail();
    }

    public void onReady(File file) {
        try {
            // The file is read in one call into a buffer sized to its length, cast to int.
            int size = (int) file.length();
            byte[] bytes = new byte[size];
            try (BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file))) {
                buf.read(bytes, 0, bytes.length);
            } catch (Exception e) {
                onFail();
                return;
            }
            String imgB64 = Base64.encodeToString(bytes, Base64.DEFAULT);
            owner.loadTask.banner.webView.setBackgroundColor(Color.TRANSPARENT);
            // The image's onclick calls the JavaScript interface registered as "Android" by
            // BannerSetupTask, which routes taps into the banner's click handling.
            owner.loadTask.banner.webView.loadData("<style>*{margin: 0px; padding: 0px; text-align: center; background-color: transparent;}</style>" +
                    "<img onclick='Android.click(1,1)' height='100%' src='data:image/gif;base64," + imgB64 + "'></img>", "text/html", "UTF-8");
            if (Banner.adListener != null) {
                Banner.adListener.onReady();
                Banner.adListener.onShow();
            }
            // The view is reported only after the banner is made visible, using the ad's "id" and
            // "key".
            owner.loadTask.banner.root.setVisibility(View.VISIBLE);
            owner.loadTask.banner.webView.setVisibility(View.VISIBLE);
            AdUtils.trackAsync(owner.loadTask.context, owner.loadTask.banner.type, owner.loadTask.banner.ad.getString("id"), owner.loadTask.banner.ad.getString("key"), owner.loadTask.banner.zone);
        } catch (Exception e) {
        }
    }
}
