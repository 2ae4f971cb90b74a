package com.evtetia;

import android.content.Context;

/**
 * Fires one tracking URL on a worker thread, swapping the advertising id into the URL first.
 */
final class TrackingPinger implements Runnable {


    final Context context;
    final String url;

    TrackingPinger(final Context context, final String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            final AsyncRequest asyncRequest = new AsyncRequest();
            // Delivery is fire-and-forget: the callback ignores the outcome, and any exception is
            // dropped so a bad tracker cannot kill the thread.
            asyncRequest.setTimeout(20);
            asyncRequest.setCallback(new NoOpCallback(this));
            // The tracking url carries a #GAI# placeholder for the advertising id
            asyncRequest.execute(this.url.replace("#GAI#", AdUtils.getAdvertisingId(this.context)));
        } catch (final Exception ex) {
        }
    }
}
