/*
 * Each nested class shadows one framework class. The empty ones keep Robolectric's own
 * replacements out, so the framework code runs, and the two with methods each change a single
 * check.
 */
package prireto.samsung.galaxy.w;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host set-up, named in robolectric.properties: lets the real TabHost, TabSpec, TabActivity and
 * LocalActivityManager run, as on a phone, and lets an app that targets below 21 start implicit
 * service intents, as the platform does.
 */
public class HostShadows {

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivityGroup {
    }

    /**
     * isInAndroidSdk is false because the class is not in the public SDK; answering false treats
     * every intent as an ordinary activity intent.
     */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class NoSdkSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }

    @Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
    public static class LegacyServiceIntents extends ShadowContextImpl {
        @Override
        @Implementation
        protected void validateServiceIntent(Intent service) {
            // At 21 or higher the normal check runs and rejects implicit service intents; below
            // that it is skipped, so the C2DM REGISTER intent can start.
            if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= 21) {
                super.validateServiceIntent(service);
            }
        }
    }
}
