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


    static void trackEventAsync(final Context context, final String str, final JSONObject jSONObject, final String str2, final String str3) {
        new Thread(new VideoViewSender(context, str, str3, jSONObject, str2)).start();
    }

    static void logMessage(String str) {
    }

    static void trackAsync(final Context context, final String str, final String str2, final String str3, final String str4) {
        new Thread(new ViewSender(context, str, str4, str2, str3)).start();
    }

    private static void sendTrackingAsync(final Context context, final String str, final String str2, final String str3, final String str4) {
        new Thread(new ClickSender(context, str, str4, str2, str3)).start();
    }

    private static void pingTrackers(Context context, final JSONArray jSONArray) throws JSONException {
        for (int i = 0; i < jSONArray.length(); i++) {
            new Thread(new TrackingPinger(context, jSONArray.getString(i))).start();
        }
    }

    static void muteVolume(final Activity activity) {
        final AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= 23) {
            audioManager.adjustStreamVolume(3, -100, 0);
        } else {
            audioManager.setStreamMute(3, true);
        }
    }

    static float[] getScreenMetrics(final Context context) {
        return new float[]{context.getResources().getDisplayMetrics().density, context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels};
    }

    static void evaluateScript(final String s, final WebView webView) {
        try {
            if (Build.VERSION.SDK_INT >= 19) {
                webView.evaluateJavascript(s, null);
            } else {
                webView.loadUrl("javascript:" + s);
            }
        } catch (Exception ex) {
        }
    }

    static void openClickUrl(final Context context, final JSONObject jsonObject, final String str, final String str2) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        final String string = jsonObject.getJSONArray("click").getString(0);
        final String string2 = jsonObject.getJSONArray("click").getString(1);
        if (jsonObject.has("track")) {
            jsonArray = jsonObject.getJSONArray("track");
        }
        final Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(string2));
        if (!string.isEmpty()) {
            intent.setPackage(string);
        }
        try {
            context.startActivity(intent);
        } catch (Exception ex) {
            intent.setPackage(null);
            context.startActivity(intent);
        }
        if (jsonArray.length() > 0) {
            pingTrackers(context, jsonArray);
        }
        sendTrackingAsync(context, str, jsonObject.getString("id"), jsonObject.getString("key"), str2);
    }

    public static boolean isOnline() {
        boolean b;
        try {
            b = (Runtime.getRuntime().exec("ping -c 1 " + System.getProperty("evtetia.ping.host", "google.com")).waitFor() == 0);
        } catch (Exception ex) {
            b = false;
        }
        return b;
    }

    static int indexOfAdById(final ArrayList list, final String s) throws JSONException {
        for (int i = 0; i < list.size(); ++i) {
            if (((JSONObject) list.get(i)).getString("id").equals(s)) {
                return i;
            }
        }
        return -1;
    }

    // Group 0 lists packages that must be installed, group 1 packages that must not be.
    private static boolean checkPackages(Context context, JSONArray jSONArray) throws JSONException {
        for (int i = 0; i < jSONArray.length(); i++) {
            JSONArray jSONArray2 = jSONArray.getJSONArray(i);

            for (int j = 0; j < jSONArray2.length(); j++) {
                PackageManager packageManager = context.getPackageManager();

                try {
                    packageManager.getPackageInfo(jSONArray2.getString(j), 128);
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

    static List buildParams(Context context, String str, String str2) {
        String operatorName;
        List arrayList = new ArrayList();
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        arrayList.add(new BasicNameValuePair("gai", getAdvertisingId(context)));
        arrayList.add(new BasicNameValuePair("package", context.getPackageName()));
        arrayList.add(new BasicNameValuePair("av", "" + Build.VERSION.SDK_INT));
        arrayList.add(new BasicNameValuePair("brand", Build.BRAND));
        if (telephonyManager != null) {
            operatorName = telephonyManager.getNetworkOperatorName();
        } else {
            operatorName = "";
        }
        arrayList.add(new BasicNameValuePair("car", operatorName));
        arrayList.add(new BasicNameValuePair("type", str));
        JSONArray jSONArray = new JSONArray();

        for (float valueOf : getScreenMetrics(context)) {
            jSONArray.put((int) valueOf);
        }
        arrayList.add(new BasicNameValuePair("wh", jSONArray.toString()));
        if (str2 != null && !str2.isEmpty()) {
            arrayList.add(new BasicNameValuePair("zone", str2));
        }
        return arrayList;
    }

    static String joinNonBlank(String str, String... strArr) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < strArr.length - 1; i++) {
            if (!strArr[i].matches(" *")) {
                stringBuilder.append(strArr[i]);
                stringBuilder.append(str);
            }
        }
        stringBuilder.append(strArr[strArr.length - 1].trim());
        return stringBuilder.toString();
    }

    static ArrayList filterByTarget(Context context, JSONArray jSONArray) throws JSONException {
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < jSONArray.length(); i++) {
            if (!jSONArray.getJSONObject(i).has("target") || checkPackages(context, jSONArray.getJSONObject(i).getJSONArray("target"))) {
                arrayList.add(jSONArray.getJSONObject(i));
            }
        }
        return arrayList;
    }

    static void unmuteVolume(Activity activity) {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= 23) {
            audio.adjustStreamVolume(3, 100, 0);
        } else {
            audio.setStreamMute(3, false);
        }
    }

    // Uses the Play Services advertising id, falling back to the Android id.
    static String getAdvertisingId(Context context) {
        String androidId;
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
            intent.setPackage("com.google.android.gms");
            PlayServiceConnection playServiceConnection = new PlayServiceConnection();
            try {
                androidId = "";
                if (context.bindService(intent, playServiceConnection, 1)) {
                    AdIdBinder adIdBinder = new AdIdBinder(playServiceConnection.getBinder());
                    String advertisingId = adIdBinder.getAdId();
                    if (!TextUtils.isEmpty(advertisingId)) {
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
        if (androidId == null || androidId.isEmpty()) {
            androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        }
        return androidId != null ? androidId : "";
    }

}
