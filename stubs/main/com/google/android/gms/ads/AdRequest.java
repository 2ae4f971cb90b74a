// Stand-in for the AdMob SDK's ad request: it carries nothing. A failed load gives
// ERROR_CODE_INVALID_REQUEST for a request that can't succeed.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
