/*
 * Main-thread runnable that delivers a progress message, then clears the request's callback so
 * notifiers that run after it skip the callback.
 */
package com.evtetia;

class CompleteNotifier implements Runnable {

    final AsyncRequest request;
    final String message;


    CompleteNotifier(AsyncRequest request, String message) {
        this.request = request;
        this.message = message;
    }

    @Override
    public void run() {
        if (this.request.callback != null) {
            this.request.callback.onProgress(this.message);
        }
        this.request.callback = null;
    }
}
