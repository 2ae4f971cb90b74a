/*
 * Client for the ad server: each call builds a form-encoded POST body that starts with device_id
 * and sends it from a new thread, so callers on the main thread never block. On a 200 reply the
 * whole body is read as UTF-8 text and handed to the StatusListener through a main-looper Handler.
 * Any I/O error or other status gives onFailure instead, and calls made without a listener drop
 * both outcomes. The server base is read from a system property at each call, so it can be pointed
 * elsewhere without rebuilding.
 */
package ir.norralor.adsdk;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The calls on the ad server, each a POST with the device id on a worker thread; an answer comes
 * to its StatusListener on the main thread. The server's address is the system property
 * norralor.server.url.
 */
public final class AdTracker {
    static AlertDialog.Builder dialogBuilder;
    /**
     * Bound to the main looper, so listener callbacks run on the UI thread, where dialogs can be
     * shown and activities started.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    static String deviceId(Context context) {
        // The Android id from secure settings; if it is null, encode turns it into an empty value.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Asks for the next ad for this device: a JSON object with its "page" and its app "file".
     */
    static void requestAd(String deviceId, Context context, StatusListener listener) {
        // The context is not used; the ad arrives as the listener's result text.
        post("next_ad.php", deviceId, "", listener);
    }

    static void trackPageView(String deviceId, Context context, String url) {
        // Fire-and-forget: with no listener, both the answer and any failure are dropped.
        post("page_view.php", deviceId, "&url=" + encode(url), null);
    }

    static void trackInstall(String deviceId, Context context) {
        post("install.php", deviceId, "&package=" + encode(context.getPackageName()), null);
    }

    /**
     * Turns ads on or off for this device; a dialog shows the server's answer.
     */
    public static void setAdsEnabled(Context context, boolean enabled) {
        // The ResultDialog is the listener, so it is told of the answer or the failure on the main
        // thread; enabled goes out as 1 or 0.
        post("ads_status.php", deviceId(context), "&enabled=" + (enabled ? 1 : 0), new ResultDialog(context, enabled));
    }

    private static String encode(String value) {
        try {
            // null becomes an empty value, so the form never carries the text null; every Java
            // platform supports UTF-8, so the catch cannot be reached.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static void post(final String path, final String deviceId, final String form, final StatusListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // path is appended directly to the base, so the base has to end in a slash: a
                    // base ending in /v1/ plus next_ad.php gives .../v1/next_ad.php.
                    URL url = new URL(System.getProperty("norralor.server.url", "http://sdk.norralor.example/v1/") + path);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        // device_id always comes first and form is appended as is, so any form has
                        // to start with &, e.g. device_id=abc&enabled=1.
                        out.write(("device_id=" + encode(deviceId) + form).getBytes("UTF-8"));
                    }
                    // A non-200 status becomes an IOException, so it reaches onFailure the same
                    // way a network error does.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + connection.getResponseCode());
                    }
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buffer = new byte[4096];
                        // Reads to the end of the stream in 4 KB chunks, so a reply of any length
                        // is kept whole.
                        for (int n; (n = in.read(buffer)) != -1; ) body.write(buffer, 0, n);
                    }
                    final String result = body.toString("UTF-8");
                    // Posted rather than called here, so the listener runs on the main thread and
                    // not on this worker.
                    if (listener != null) handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(result);
                        }
                    });
                } catch (IOException e) {
                    if (listener != null) handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure();
                        }
                    });
                }
            }
        }).start();
    }
}
