// Stand-in for the ad SDK's AdView (stubs/): ads are not rebuilt here and no ad server is
// reachable, so each ad request, made when the view is shown, fails.
package com.admob.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The ad's place in a layout. */
public class AdView extends View {
    private AdListener listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reports failure on every attach without requesting, where the SDK requests an ad.
        if (listener != null) listener.onFailedToReceiveAd(this);
    }
}
