/*
 * Passes a load error to the loader's listener when run. The listener is read at run time, so one
 * cleared beforehand drops the error.
 */
package com.evtetia;

class ErrorDeliveryTask implements Runnable {
    final Exception error;
    final AdResponseLoader owner;

    ErrorDeliveryTask(AdResponseLoader loader, Exception exception) {
        owner = loader;
        error = exception;
    }

    public void run() {
        if (owner.listener != null) owner.listener.onError(error);
    }
}
