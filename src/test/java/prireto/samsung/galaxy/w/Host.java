/*
 * Drives a whole app start in Robolectric. launch() starts StubServer, runs splash as the launcher
 * would and waits for the Intent splash starts. start() builds Drip from that Intent, and waitFor
 * polls the main looper until a condition holds.
 */
package prireto.samsung.galaxy.w;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;


import org.robolectric.Robolectric;
import server.StubServer;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.Supplier;

/**
 * The host's part of a start: the stub server, splash launched as the launcher launches it, and
 * the activity that splash opens.
 */
public class Host {

    /**
     * Kept so tests can rotate, pause, stop or destroy the last Drip that was started.
     */
    public static ActivityController<Drip> drip;

    /** Starts the app and returns its main screen. */
    public static Drip start() throws Exception {
        drip = Robolectric.buildActivity(Drip.class, launch()).setup();
        return drip.get();
    }

    /** Launches splash as the launcher does and gives the Intent of the activity that it opens. */
    public static Intent launch() throws Exception {
        StubServer.start();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), splash.class);
        splash start = Robolectric.buildActivity(splash.class, launch).setup().get();
        // splash starts Drip only when ConfigTask ends on the main thread, so the started activity
        // is polled for.
        return waitFor(() -> shadowOf(start).getNextStartedActivity());
    }

    /** Runs the main looper until done gives something other than null or false. */
    public static <T> T waitFor(Supplier<T> done) throws InterruptedException {
        // Up to 200 rounds of idling plus a 25 ms sleep, about 5 s, before it fails; the sleep
        // lets background threads move on. Both null and false mean not yet.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = done.get();
            if (result != null && !Boolean.FALSE.equals(result)) return result;
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }
}
