/*
 * Streams a URL into a file on a new thread. Data goes to a temporary .part file in the
 * destination's folder, which is renamed to the destination only after the stream ends. Percent
 * progress and the finished File reach the DownloadListener through a main-looper Handler. Errors
 * during setup, such as a bad URL or a temp file that cannot be created, are thrown from the
 * constructor; an I/O error during the transfer deletes the partial file and tells the listener
 * nothing.
 */
package ir.norralor.adsdk;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL to a file on a worker thread, telling the listener on the main thread of each
 * new percent and of the finished file. The constructor throws when the download can't start.
 */
final class FileDownloader {
    private final Handler handler = new Handler(Looper.getMainLooper());

    FileDownloader(String url, String destination, final DownloadListener listener) throws IOException {
        final URL source = new URL(url);
        final File file = new File(destination);
        // Creates the folder that the temp file must go in; the result is not checked, so a
        // failure shows up as the exception from createTempFile.
        file.getParentFile().mkdirs();
        // Written beside the file and renamed once whole, so that the file exists only when downloaded.
        final File part = File.createTempFile(file.getName(), ".part", file.getParentFile());
        // Opened here, so a file that cannot be written fails in the constructor; the worker
        // closes it through the try below.
        final OutputStream out = new FileOutputStream(part);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) source.openConnection();
                    // -1 when the server sends no length, and progress then stays at 0 until the
                    // end.
                    long length = connection.getContentLength();
                    long done = 0;
                    int shown = -1;
                    try (InputStream in = connection.getInputStream(); OutputStream file = out) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            file.write(buffer, 0, n);
                            done += n;
                            // Computed in long so that done * 100 cannot overflow; e.g. 150000 of
                            // 300000 bytes gives 50.
                            final int percent = length > 0 ? (int) (done * 100 / length) : 0;
                            // Only a changed percent is posted, giving one post per percent step
                            // instead of one per chunk.
                            if (percent != shown) {
                                shown = percent;
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onProgress(percent);
                                    }
                                });
                            }
                        }
                    }
                    // The try above has already closed the stream, so the renamed file is
                    // complete.
                    if (!part.renameTo(file)) throw new IOException("Can't rename " + part);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloaded(file);
                        }
                    });
                } catch (IOException e) {
                    // Removes the partial file, so no leftover remains to be mistaken for a
                    // download.
                    part.delete();
                }
            }
        }).start();
    }
}
