// Stand-in for the ad SDK's listener (stubs/): ads are not rebuilt here.
package com.admob.android.ads;

/** What an AdView reports of its ad requests. */
public interface AdListener {
    void onFailedToReceiveAd(AdView adView);

    void onFailedToReceiveRefreshedAd(AdView adView);

    void onReceiveAd(AdView adView);

    void onReceiveRefreshedAd(AdView adView);
}
