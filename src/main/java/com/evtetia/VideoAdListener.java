/*
 * Callbacks an app registers to follow a video ad's request, readiness, start, click and failure.
 */
package com.evtetia;

@SuppressWarnings("unused")
public interface VideoAdListener extends NoProguard {
    void onClick();

    void onFail();

    void onReady();

    void onRequest();

    void onStart();
}
