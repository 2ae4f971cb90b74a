/*
 * Callbacks an app registers to hear when an ad is requested, ready, shown, clicked, closed or
 * failed.
 */
package com.evtetia;

public interface AdListener extends NoProguard {
    void onClick();

    void onClose();

    void onFail();

    void onReady();

    void onRequest();

    void onShow();
}
