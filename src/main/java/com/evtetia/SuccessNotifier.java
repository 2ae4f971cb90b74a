package com.evtetia;

/**
 * Main-thread runnable that passes the loaded body to onLoaded. Unlike the other notifiers it
 * leaves the callback in place.
 */
class SuccessNotifier implements Runnable {

    final AsyncRequest request;
    final String message;

    SuccessNotifier(final AsyncRequest request, final String message) {
        this.request = request;
        this.message = message;
    }

    @Override
    public void run() {
        if (this.request.callback != null) {
            this.request.callback.onLoaded(this.message);
        }
    }
}
