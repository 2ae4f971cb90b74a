package com.evtetia;

class ErrorDeliveryTask implements Runnable {
    final Exception error;
    final AdLoader2 owner;

    ErrorDeliveryTask(AdLoader2 adLoader2, Exception exception) {
        owner = adLoader2;
        error = exception;
    }

    public void run() {
        if (owner.listener != null) owner.listener.onError(error);
    }
}
