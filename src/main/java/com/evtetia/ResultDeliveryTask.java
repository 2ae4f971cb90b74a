package com.evtetia;

class ResultDeliveryTask implements Runnable {
    final LoadResult result;
    final AdLoader2 owner;

    ResultDeliveryTask(AdLoader2 adLoader2, LoadResult result) {
        owner = adLoader2;
        this.result = result;
    }
    public void run() {
        if (owner.listener != null) owner.listener.onResult(result);
    }
}
