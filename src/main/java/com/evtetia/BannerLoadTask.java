/*
 * Fetches an ad for the banner. It posts a request for the banner's type and zone and keeps the
 * first ad left after target filtering. It then hands off to BannerSetupTask on the banner's
 * handler.
 */
package com.evtetia;

import android.content.Context;
import android.view.View;

import org.json.JSONObject;

@SuppressWarnings("CharsetObjectCanBeUsed")
class BannerLoadTask implements Runnable {
    final Context context;
    final Banner banner;

    BannerLoadTask(Banner banner, Context context) {
        this.banner = banner;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            if (Banner.adListener != null) Banner.adListener.onRequest();
            JSONObject json = new JSONObject(AdUtils.postAdRequest(context, banner.type, banner.zone));
            // An empty "ad" array, or one with no entry surviving the filter, makes get(0) throw,
            // which lands in the failure branch.
            banner.ad = (JSONObject) AdUtils.filterByTarget(context, json.getJSONArray("ad")).get(0);
            banner.handler.post(new BannerSetupTask(this));
        } catch (Exception e) {
            banner.root.setVisibility(View.GONE);
            banner.webView.setVisibility(View.GONE);
            if (Banner.adListener != null) Banner.adListener.onFail();
        }
    }
}
