// Stand-in for Google Mobile Ads (LoadAdError): an ad service is not rebuilt; the loads pass one
// meaning "no fill" (code 3) to the caller's onAdFailedToLoad, as with no network.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
