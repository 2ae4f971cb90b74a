package com.evtetia;

/**
 * Outcome callbacks for an asynchronous HTTP request: failure, loaded body, progress and response.
 */
public interface RequestCallback {
    void onFailure(String message, Exception error);

    void onLoaded(String body);

    void onProgress(String url);

    void onResponse(String response);
}
