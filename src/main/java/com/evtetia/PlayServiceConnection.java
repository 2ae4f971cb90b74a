/*
 * Hands the advertising-id binder from the connection callback to a waiting thread through a
 * one-slot queue.
 */
package com.evtetia;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Connection to Play services' advertising-id service; getBinder() waits for it off the main
 * thread.
 */
class PlayServiceConnection implements ServiceConnection {
    /**
     * Capacity 1: offer() drops a binder that arrives while one is still waiting to be taken.
     */
    private final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        binders.offer(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    IBinder getBinder() throws InterruptedException {
        // The connection callback comes on the main thread, so when called there this waits the
        // full ten seconds and throws.
        IBinder binder = binders.poll(10, TimeUnit.SECONDS);
        if (binder == null) throw new IllegalStateException("Advertising id service not connected");
        return binder;
    }
}
