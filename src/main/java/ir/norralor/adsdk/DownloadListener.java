package ir.norralor.adsdk;

import java.io.File;

/**
 * Told of a download's progress in percent and of the finished file.
 */
interface DownloadListener {
    void onProgress(int progress);

    void onDownloaded(File file);
}
