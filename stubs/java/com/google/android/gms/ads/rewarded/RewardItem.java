// Stand-in for Google Mobile Ads (RewardItem): an ad service is not rebuilt, so no reward is
// ever earned here.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    String getType();
}
