package com.evtetia;

/**
 * Callback that ignores every outcome; TrackingPinger uses it because only the request being sent
 * matters.
 */
class NoOpCallback implements RequestCallback {
    final TrackingPinger task;
    NoOpCallback(TrackingPinger task) {
        this.task = task;
    }

    @Override
    public void onResponse(String response) {
    }

    @Override
    public void onProgress(String progress) {
    }

    @Override
    public void onFailure(String response, Exception error) {
    }

    @Override
    public void onLoaded(String response) {
    }

}
