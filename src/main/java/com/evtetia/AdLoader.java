/*
 * Background task that requests an ad for a video, keeps the first candidate whose install
 * targeting passes, and hands web view setup to the main thread.
 */
package com.evtetia;

import org.json.JSONObject;

class AdLoader implements Runnable {

    final VideoAd video;

    AdLoader(final VideoAd video) {
        this.video = video;
    }

    @Override
    public void run() {
        try {
            this.video.listener.onRequest();
            // Any failure ends in onFail: an empty response body fails JSON parsing, and an empty
            // filtered list makes get(0) throw.
            this.video.ad = (JSONObject) AdUtils.filterByTarget(this.video.activity, new JSONObject(AdUtils.postAdRequest(this.video.activity, this.video.type, this.video.zone)).getJSONArray("ad")).get(0);
            this.video.handler.post(new WebViewSetup(this));
        } catch (final Exception ex) {
            this.video.listener.onFail();
        }
    }
}
