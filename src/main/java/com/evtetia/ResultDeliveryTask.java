/*
 * Hands a LoadResult to the loader's listener when run, skipping delivery if no listener is set at
 * that moment.
 */
package com.evtetia;

class ResultDeliveryTask implements Runnable {
    final LoadResult result;
    final AdResponseLoader owner;

    ResultDeliveryTask(AdResponseLoader loader, LoadResult result) {
        owner = loader;
        this.result = result;
    }
    public void run() {
        if (owner.listener != null) owner.listener.onResult(result);
    }
}
