/*
 * Delivers an ImageDownloadTask result to its callback, treating a null file as failure: onReady
 * gets the file, otherwise onFail runs.
 */
package com.evtetia;

import java.io.File;

class DownloadNotifier implements Runnable {
    final File file;
    final ImageDownloadTask owner;

    DownloadNotifier(ImageDownloadTask imageDownloadTask, File file) {
        owner = imageDownloadTask;
        this.file = file;
    }

    public void run() {
        if(file != null) owner.callback.onReady(file);
        else owner.callback.onFail();
    }
}
