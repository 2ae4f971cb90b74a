/*
 * Downloads an image on an AsyncTask into the app cache and returns it through a DownloadCallback.
 * The cache name joins the URL's last path segment with the start of the current week, so one copy
 * is reused for that week. Bytes stream into a temporary file that is renamed into place only when
 * complete. An error, a non-200 status or cancellation yields null, which DownloadNotifier turns
 * into onFail.
 */
package com.evtetia;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

class ImageDownloadTask extends AsyncTask {
    DownloadCallback callback;
    private Context context;

    @SuppressWarnings("SameParameterValue")
    public ImageDownloadTask(Context context, DownloadCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    protected File downloadImage(String... uri) {
        // Moves the calendar to midnight on the locale's first day of the current week. Every
        // fetch within one week gets the same suffix, and the next week forces a new download.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.clear(Calendar.MINUTE);
        calendar.clear(Calendar.SECOND);
        calendar.clear(Calendar.MILLISECOND);
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        // Only the first URL is used. For a URL ending in "/banner.gif" the name becomes
        // "banner.gif_" plus the week start in millis.
        String[] segments = uri[0].split("/");
        String fileName = context.getCacheDir().getAbsolutePath() + "/" + segments[segments.length - 1] + "_" + calendar.getTimeInMillis();
        File file = new File(fileName);
        // An empty cached file counts as missing and is downloaded again.
        if (file.exists() && file.length() > 0) return file;
        OutputStream outputStream = null;
        InputStream inputStream = null;
        HttpURLConnection urlConnection = null;
        File part = null;
        try {
            URL url = new URL(uri[0]);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            urlConnection.getContentLength();
            inputStream = urlConnection.getInputStream();
            // Written beside the cache file and renamed to it only when whole, so a cancelled or
            // broken download is never found as cached.
            part = File.createTempFile(file.getName(), ".part", file.getParentFile());
            outputStream = new FileOutputStream(part);
            byte data[] = new byte[10];
            int count;
            while ((count = inputStream.read(data)) != -1) {
                if (isCancelled()) {
                    inputStream.close();
                    return null;
                }
                outputStream.write(data, 0, count);
            }
            outputStream.close();
            return part.renameTo(file) ? file : null;
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (outputStream != null) outputStream.close();
                if (inputStream != null) inputStream.close();
            } catch (IOException ignored) {}
            if (urlConnection != null) urlConnection.disconnect();
            // After a successful rename the temporary file is gone, so this only removes leftovers
            // of failed or cancelled downloads.
            if (part != null) part.delete();
        }
    }

    protected void deliverResult(final File file) {
        // With no looper given, the Handler binds to the calling thread. onPostExecute runs on the
        // main thread, so the callback runs there on a later message.
        Handler handler = new Handler();
        handler.post(new DownloadNotifier(this, file));
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return downloadImage((String[]) params);
    }

    @Override
    protected void onPostExecute(Object object) {
        deliverResult((File) object);
    }
}
