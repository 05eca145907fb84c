/*
 * Checks the sync tab's status text before and after tapping SignIn.
 */
package prireto.samsung.galaxy.w;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;

/** The "Get in sync" tab. */
public class FaceTest extends AppTest {

    @Test
    public void signInFromTheSyncTabSaysThatTheAppIsNotConnected() throws Exception {
        Host.start();
        clickTab(3);
        View screen = Drip.tab_host.getCurrentView();
        TextView status = (TextView) screen.findViewById(R.id.Status);
        assertEquals("Sign in to get in sync.", status.getText().toString());
        screen.findViewById(R.id.SignIn).performClick();
        // This text can only come from onCancel, so the authorize call ended there in this run.
        assertEquals("Not connected", status.getText().toString());
    }
}
