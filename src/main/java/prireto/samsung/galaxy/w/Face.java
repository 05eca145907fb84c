/*
 * Shows the sign-in screen. Tapping SignIn starts the shared Facebook client's authorize flow, and
 * its result sets the Status text to connected or not connected.
 */
package prireto.samsung.galaxy.w;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.facebook.android.Facebook;

/**
 * The "Get in sync" tab: signs in through Face.facebook, which Drip sets.
 */
public class Face extends Activity {

    /**
     * Static and shared; onClick uses it without a null check, so it must be set before SignIn is
     * tapped.
     */
    public static Facebook facebook;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face);
        final TextView status = (TextView) findViewById(R.id.Status);

        findViewById(R.id.SignIn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                facebook.authorize(Face.this, new Facebook.DialogListener() {
                    public void onComplete(Bundle values) {
                        status.setText(R.string.connected);
                    }

                    public void onCancel() {
                        status.setText(R.string.not_connected);
                    }
                });
            }
        });
    }
}
