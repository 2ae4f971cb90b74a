/*
 * Reports an ad click to the ad server. It takes the common request parameters from AdUtils, adds
 * the ad's id and key, and sends them as a form-encoded HTTP POST. All failures are swallowed and
 * the response is never read, so a lost report is silent.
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

final class ClickSender implements Runnable {
    final Context context;
    final String type;
    final String placeId;
    final String adId;
    final String key;
    ClickSender(Context context, String type, String placeId, String adId, String key) {
        this.context = context;
        this.type = type;
        this.placeId = placeId;
        this.adId = adId;
        this.key = key;
    }
    public void run() {
        try {
            AdUtils.logMessage("SEND Click");
            List<NameValuePair> params = AdUtils.buildParams(context, type, placeId);
            params.add(new BasicNameValuePair("id", adId));
            params.add(new BasicNameValuePair("key", key));
            HttpClient httpClient = new DefaultHttpClient();
            // The endpoint comes from the "evtetia.click.url" system property, falling back to the
            // built-in default URL.
            HttpPost httpPost = new HttpPost(System.getProperty("evtetia.click.url", "http://sdk.adnetwork.example/v1/click.php"));
            httpPost.setEntity(new UrlEncodedFormEntity(params));
            // execute blocks on the network, and Android rejects network calls on the main thread,
            // so run must be called from a background thread.
            httpClient.execute(httpPost);
        } catch (Exception ignored) {}
    }
}
