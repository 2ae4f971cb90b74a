package com.evtetia;

public interface LocalAdListener extends NoProguard {
    void mute(boolean b);

    void onBackPressedResult(String s);

    void onClick(String s, String s2);

    void onClose();

    void onFail();

    void onReady();

    void onRequest();

    void onShow();

    void onVideoViewPass(String s, String s2);

    void setOrientation(int n);
}
