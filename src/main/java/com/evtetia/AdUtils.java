/*
 * Static helpers shared by the banner, popup and video ads. They cover the ad request (device
 * parameters, a form POST, install-based filtering of the returned ads), click handling with
 * tracker pings, and volume control. They also run page script, report screen metrics and resolve
 * an advertising id. Network and tracking work runs on new threads or on the caller's thread, so
 * callers must keep the blocking methods off the main thread.
 */
package com.evtetia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AdUtils {


    /**
     * Starts a fresh thread for each event, so the report never blocks the caller and the caller
     * gets no result or error back.
     */
    static void trackEventAsync(final Context context, final String type, final JSONObject ad, final String mute, final String zone) {
        new Thread(new VideoViewSender(context, type, zone, ad, mute)).start();
    }

    static void logMessage(String message) {
    }

    /**
     * Fire-and-forget like trackEventAsync, passing the ad's id and key instead of the whole ad
     * object.
     */
    static void trackAsync(final Context context, final String type, final String adId, final String key, final String zone) {
        new Thread(new ViewSender(context, type, zone, adId, key)).start();
    }

    /**
     * Click report sent after openClickUrl has launched the target.
     */
    private static void sendTrackingAsync(final Context context, final String type, final String adId, final String key, final String zone) {
        new Thread(new ClickSender(context, type, zone, adId, key)).start();
    }

    /**
     * Starts one thread per tracker url, so the pings run in parallel and a slow tracker does not
     * delay the others.
     */
    private static void pingTrackers(Context context, final JSONArray trackers) throws JSONException {
        for (int i = 0; i < trackers.length(); i++) {
            new Thread(new TrackingPinger(context, trackers.getString(i))).start();
        }
    }

    /**
     * API 23 and later mute the music stream with ADJUST_MUTE. Older releases fall back to
     * setStreamMute, which the page can undo through unmuteVolume.
     */
    static void muteVolume(final Activity activity) {
        final AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
        } else {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
        }
    }

    /**
     * Returns {density, widthPixels, heightPixels} in that order. Banner indexes [0] as the scale
     * factor and [1] as the width, and buildParams sends all three truncated to ints.
     */
    static float[] getScreenMetrics(final Context context) {
        return new float[]{context.getResources().getDisplayMetrics().density, context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels};
    }

    /**
     * Must be called on the WebView's thread. Before KitKat the script is run by loading a
     * javascript: URL. Any exception is swallowed, so a missing page function fails silently.
     */
    static void evaluateScript(final String script, final WebView webView) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(script, null);
            } else {
                webView.loadUrl("javascript:" + script);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * The ad's "click" array holds the target package at index 0 and the URL at index 1. An empty
     * package lets any app handle the URL.
     */
    static void openClickUrl(final Context context, final JSONObject ad, final String type, final String zone) throws JSONException {
        JSONArray trackers = new JSONArray();
        final String packageName = ad.getJSONArray("click").getString(0);
        final String url = ad.getJSONArray("click").getString(1);
        if (ad.has("track")) {
            trackers = ad.getJSONArray("track");
        }
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        if (!packageName.isEmpty()) {
            intent.setPackage(packageName);
        }
        try {
            // If the pinned package cannot take the intent (for example, it is not installed), the
            // launch is retried without the package. A second failure propagates, so no trackers
            // are pinged and no click is reported.
            context.startActivity(intent);
        } catch (Exception ex) {
            intent.setPackage(null);
            context.startActivity(intent);
        }
        // Trackers are pinged only after an activity has started, so a failed launch never counts
        // as a click.
        if (trackers.length() > 0) {
            pingTrackers(context, trackers);
        }
        sendTrackingAsync(context, type, ad.getString("id"), ad.getString("key"), zone);
    }

    public static boolean isOnline() {
        try {
            // Runs one ping to the host from a system property and blocks until the process exits.
            // Exit code 0 means online, and any exception counts as offline.
            return Runtime.getRuntime().exec("ping -c 1 " + System.getProperty("evtetia.ping.host", "google.com")).waitFor() == 0;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Linear search that returns the first ad whose "id" matches, or -1 when none does. An ad
     * without an "id" makes getString throw instead.
     */
    static int indexOfAdById(final ArrayList list, final String id) throws JSONException {
        for (int i = 0; i < list.size(); ++i) {
            if (((JSONObject) list.get(i)).getString("id").equals(id)) {
                return i;
            }
        }
        return -1;
    }

    // Group 0 lists packages that must be installed, group 1 packages that must not be.
    private static boolean checkPackages(Context context, JSONArray target) throws JSONException {
        // The check returns at the first violation. Example: [["a"],["b"]] passes only when a is
        // installed and b is not. Groups after index 1 are looked up but never reject, and an
        // empty target passes.
        for (int i = 0; i < target.length(); i++) {
            JSONArray packages = target.getJSONArray(i);

            for (int j = 0; j < packages.length(); j++) {
                PackageManager packageManager = context.getPackageManager();

                try {
                    // getPackageInfo throws when the package is not installed, so the catch branch
                    // is the "missing" signal.
                    packageManager.getPackageInfo(packages.getString(j), PackageManager.GET_META_DATA);
                    if (i == 1) {
                        return false;
                    }
                } catch (Exception exception) {
                    if (i == 0) {
                        return false;
                    }
                }
            }
        }
        return true;

    }

    /**
     * Network I/O runs on the calling thread, so callers must be off the main thread, as AdLoader
     * is. The URL comes from a system property with a built-in default. Every failure returns "",
     * which the JSON parsing in AdLoader then rejects.
     */
    static String postAdRequest(Context context, String type, String zone) {
        String strResponse;
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(System.getProperty("evtetia.request.url", "https://sdk.evtetia.com/v1/req.php"));
            try {
                httppost.setEntity(new UrlEncodedFormEntity(buildParams(context, type, zone)));
                HttpResponse response = httpclient.execute(httppost);
                strResponse = EntityUtils.toString(response.getEntity());
                logMessage(strResponse);
                return strResponse;
            } catch (ClientProtocolException e) {
                return "";
            } catch (IOException e2) {
                return "";
            }
        } catch (Exception e3) {
            return "";
        }
    }

    /**
     * Builds the form fields: advertising id, app package, SDK level, brand, carrier name, ad type
     * and screen metrics.
     */
    static List buildParams(Context context, String type, String zone) {
        String operatorName;
        List params = new ArrayList();
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        params.add(new BasicNameValuePair("gai", getAdvertisingId(context)));
        params.add(new BasicNameValuePair("package", context.getPackageName()));
        params.add(new BasicNameValuePair("av", "" + Build.VERSION.SDK_INT));
        params.add(new BasicNameValuePair("brand", Build.BRAND));
        // Without telephony the carrier is sent as an empty string rather than omitted.
        if (telephonyManager != null) {
            operatorName = telephonyManager.getNetworkOperatorName();
        } else {
            operatorName = "";
        }
        params.add(new BasicNameValuePair("car", operatorName));
        params.add(new BasicNameValuePair("type", type));
        JSONArray metrics = new JSONArray();

        // Each metric is truncated to an int. For example, density 2.75 on a 1080x2160 screen is
        // sent as [2,1080,2160].
        for (float metric : getScreenMetrics(context)) {
            metrics.put((int) metric);
        }
        params.add(new BasicNameValuePair("wh", metrics.toString()));
        // The zone field is sent only when it is non-empty, so "" and null both ask for an ad
        // without a zone.
        if (zone != null && !zone.isEmpty()) {
            params.add(new BasicNameValuePair("zone", zone));
        }
        return params;
    }

    /**
     * Joins every part except the last, skipping parts that are empty or only spaces, then appends
     * the trimmed last part. Example: (".", "a", "", "b") gives "a.b". At least one part is
     * required, or parts[-1] throws.
     */
    static String joinNonBlank(String separator, String... parts) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < parts.length - 1; i++) {
            if (!parts[i].matches(" *")) {
                stringBuilder.append(parts[i]);
                stringBuilder.append(separator);
            }
        }
        stringBuilder.append(parts[parts.length - 1].trim());
        return stringBuilder.toString();
    }

    /**
     * Keeps the ads in server order. An ad without "target" is always kept; others must pass
     * checkPackages.
     */
    static ArrayList filterByTarget(Context context, JSONArray ads) throws JSONException {
        ArrayList filtered = new ArrayList();
        for (int i = 0; i < ads.length(); i++) {
            if (!ads.getJSONObject(i).has("target") || checkPackages(context, ads.getJSONObject(i).getJSONArray("target"))) {
                filtered.add(ads.getJSONObject(i));
            }
        }
        return filtered;
    }

    /**
     * Mirror of muteVolume, used when the page asks to turn sound back on.
     */
    static void unmuteVolume(Activity activity) {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
        } else {
            audio.setStreamMute(AudioManager.STREAM_MUSIC, false);
        }
    }

    // Uses the Play Services advertising id, falling back to the Android id.
    static String getAdvertisingId(Context context) {
        String androidId;
        try {
            // If the Play Store package is absent, this throws and the outer catch falls through
            // to the Android id.
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
            intent.setPackage("com.google.android.gms");
            PlayServiceConnection playServiceConnection = new PlayServiceConnection();
            try {
                androidId = "";
                // Every path after binding must unbind the connection, which is why both catch
                // blocks unbind before rethrowing.
                if (context.bindService(intent, playServiceConnection, Context.BIND_AUTO_CREATE)) {
                    AdIdBinder adIdBinder = new AdIdBinder(playServiceConnection.getBinder());
                    String advertisingId = adIdBinder.getAdId();
                    if (!TextUtils.isEmpty(advertisingId)) {
                        // androidId takes the LoadResult text only when getSuccess() is false.
                        // Otherwise it stays empty and the Android id below is used.
                        LoadResult loadResult = new LoadResult(advertisingId, adIdBinder.getLimitAdTracking(true));
                        if (!loadResult.getSuccess()) {
                            androidId = loadResult.getText();
                        }
                    }
                }
            } catch (Exception e) {
                context.unbindService(playServiceConnection);
                throw e;
            } catch (Throwable th) {
                context.unbindService(playServiceConnection);
                throw th;
            }
            try {
                context.unbindService(playServiceConnection);
            } catch (Exception e2) {
            }
        } catch (Exception e3) {
            androidId = "";
        }
        // Covers every path that leaves the value empty: store missing, bind refused, empty
        // advertising id, or any exception.
        if (androidId == null || androidId.isEmpty()) {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // Returns "" rather than null when the Android id is unavailable.
        return androidId != null ? androidId : "";
    }

}
