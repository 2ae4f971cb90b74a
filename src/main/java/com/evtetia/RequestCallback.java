package com.evtetia;

public interface RequestCallback {
    void onFailure(String str, Exception exc);

    void onLoaded(String str);

    void onProgress(String str);

    void onResponse(String str);
}
