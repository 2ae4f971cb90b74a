/*
 * Runnable that defers an ad request: when run, it asks the given AdResponseLoader to request ads
 * with the stored context.
 */
package com.evtetia;

import android.content.Context;

class AdInitTask implements Runnable {
    final Context context;
    final AdResponseLoader owner;

    AdInitTask(AdResponseLoader loader, Context context) {
        owner = loader;
        this.context = context;
    }
    public void run() {
        owner.requestAds(context);
    }
}
