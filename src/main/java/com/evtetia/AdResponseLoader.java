package com.evtetia;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

/**
 * Asks the ad server for ads of one type and zone on a worker thread; the answer, or the error,
 * comes to the listener on the main thread.
 */
class AdResponseLoader {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String type;
    private final String zone;
    LoadListener listener;

    AdResponseLoader(String type, String zone, LoadListener listener) {
        this.type = type;
        this.zone = zone;
        this.listener = listener;
    }

    void load(Context context) {
        new Thread(new AdInitTask(this, context)).start();
    }

    void requestAds(Context context) {
        String response = AdUtils.postAdRequest(context, type, zone);
        if (response.isEmpty()) {
            handler.post(new ErrorDeliveryTask(this, new IOException("No answer from the ad server")));
        } else {
            handler.post(new ResultDeliveryTask(this, new LoadResult(response, true)));
        }
    }
}
