package com.evtetia;

import android.content.Context;

class AdInitTask implements Runnable {
    final Context context;
    final AdLoader2 owner;

    AdInitTask(AdLoader2 adLoader2, Context context) {
        owner = adLoader2;
        this.context = context;
    }
    public void run() {
        owner.loadScript(context);
    }
}
