// Stand-in for the AdMob SDK's interstitial listener: the callbacks InterstitialAd gives.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
