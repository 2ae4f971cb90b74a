/*
 * Runs a blocking HttpURLConnection request on a new thread for each execute() and hands the
 * outcome to the main looper through notifier tasks that carry this AsyncRequest.
 */
package com.evtetia;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a URL on a worker thread within the timeout and tells the callback on the main thread:
 * the body to onLoaded then onProgress, or the failure to onFailure.
 */
class AsyncRequest {
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Seconds, applied separately to connecting and to reading: 30 gives 30000 ms each.
     */
    private int timeout = 30;
    RequestCallback callback;

    void setTimeout(int seconds) {
        timeout = seconds;
    }

    void setCallback(RequestCallback callback) {
        this.callback = callback;
    }

    void execute(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(timeout * 1000);
                    connection.setReadTimeout(timeout * 1000);
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buffer = new byte[4096];
                        for (int n; (n = in.read(buffer)) != -1; ) body.write(buffer, 0, n);
                    } finally {
                        // Disconnects whether the read finished or threw.
                        connection.disconnect();
                    }
                    // Both posts go to the same main-looper handler in order, so the body arrives
                    // before the completion with the URL.
                    handler.post(new SuccessNotifier(AsyncRequest.this, body.toString("UTF-8")));
                    handler.post(new CompleteNotifier(AsyncRequest.this, url));
                } catch (Exception e) {
                    // Any failure, an HTTP error status surfacing from getInputStream included, is
                    // posted as one error with its message, which may be null.
                    handler.post(new ErrorNotifier(AsyncRequest.this, e.getMessage(), e));
                }
            }
        }).start();
    }
}
