// Stand-in for Google Mobile Ads (initialization status): an ad service is not rebuilt, so there
// is no adapter to report on; the status only marks that initialization completed.
package com.google.android.gms.ads.initialization;

public final class InitializationStatus {
    @Override
    public String toString() {
        return "InitializationStatus{no adapters}";
    }
}
