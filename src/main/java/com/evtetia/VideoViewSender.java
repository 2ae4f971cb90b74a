/*
 * Reports a watched video to the ad server. The common request parameters from AdUtils, plus the
 * ad's id and key and the given mute value, go out as a form-encoded HTTP POST. Errors, including
 * a missing "id" or "key" in the ad JSON, are swallowed and the response is ignored.
 */
package com.evtetia;

import android.content.Context;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

final class VideoViewSender implements Runnable {
    final Context context;
    final String type;
    final String placeId;
    final JSONObject ad;
    final String mute;

    VideoViewSender(Context context, String type, String placeId, JSONObject ad, String mute) {
        this.context = context;
        this.type = type;
        this.placeId = placeId;
        this.ad = ad;
        this.mute = mute;
    }

    public void run() {
        try {
            AdUtils.logMessage("SEND Video View");
            List<NameValuePair> params = AdUtils.buildParams(context, type, placeId);
            params.add(new BasicNameValuePair("id", ad.getString("id")));
            params.add(new BasicNameValuePair("key", ad.getString("key")));
            params.add(new BasicNameValuePair("mute", mute));
            HttpClient httpClient = new DefaultHttpClient();
            // The endpoint is read from the "evtetia.videoview.url" system property, with the
            // built-in URL as fallback.
            HttpPost httpPost = new HttpPost(System.getProperty("evtetia.videoview.url", "http://sdk.adnetwork.example/v1/video_view.php"));
            httpPost.setEntity(new UrlEncodedFormEntity(params));
            // This blocking call must run off the main thread, where Android rejects network
            // access.
            httpClient.execute(httpPost);
        } catch (Exception ignored) {}
    }
}
