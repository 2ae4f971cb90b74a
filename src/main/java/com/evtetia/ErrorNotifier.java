package com.evtetia;

/**
 * Main-thread runnable that reports a request failure once and then clears the callback. A null
 * message becomes "" so the callback never receives null text.
 */
class ErrorNotifier implements Runnable {

    final String message;
    final Exception error;
    final AsyncRequest request;


    ErrorNotifier(AsyncRequest request, String message, Exception error) {
        this.request = request;
        this.message = message;
        this.error = error;
    }

    @Override
    public void run() {
        if (this.request.callback != null) {
            this.request.callback.onFailure(this.message == null ? "" : this.message, this.error);
        }
        this.request.callback = null;
    }
}
