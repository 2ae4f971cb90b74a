/*
 * Result contract for ImageDownloadTask: DownloadNotifier calls either onReady with the saved file
 * or onFail.
 */
package com.evtetia;

import java.io.File;

public interface DownloadCallback {
    void onFail();
    void onReady(File file);
}
