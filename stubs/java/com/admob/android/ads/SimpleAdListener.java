// Stand-in for the ad SDK's SimpleAdListener (stubs/): ads are not rebuilt here.
package com.admob.android.ads;

/** An AdListener that does nothing, for subclasses to override. */
public class SimpleAdListener implements AdListener {
    public void onFailedToReceiveAd(AdView adView) {
    }

    public void onFailedToReceiveRefreshedAd(AdView adView) {
    }

    public void onReceiveAd(AdView adView) {
    }

    public void onReceiveRefreshedAd(AdView adView) {
    }
}
