// Stand-in for the Facebook SDK (stubs/): sign-in services are not rebuilt here, so sign-in never
// happens.
package com.facebook.android;

import android.app.Activity;
import android.os.Bundle;

/** The app's link to its Facebook app id. */
public class Facebook {
    /** The answer to a sign-in. */
    public interface DialogListener {
        void onComplete(Bundle values);

        void onCancel();
    }

    /**
     * The app id is ignored; the SDK keeps it for sign-in.
     */
    public Facebook(String appId) {
    }

    /** Answers at once that sign-in did not happen. */
    public void authorize(Activity activity, DialogListener listener) {
        listener.onCancel();
    }
}
