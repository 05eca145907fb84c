/*
 * Base for the app's Robolectric tests. Before each test it resets the static state a new process
 * would start with and points StubServer at its default files. Its helpers read and write
 * settings, swap the served config, click tabs, and wait for lists and background tasks. Another
 * helper reads the page that an About intent shows.
 */
package prireto.samsung.galaxy.w;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import server.StubServer;

/** What the tests share: a new process's state before each test, and ways to read the screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void newProcess() {
        // Static fields survive between tests in one JVM, so each is set back to its launch value
        // here.
        splash.rateFilesLoaded = 0;
        splash.articlesViewed = 0;
        splash.no_banner_atall = false;
        splash.C2DMRegistrationId = null;
        Drip.tracker = null;
        StubServer.dir = new File("stubs/server");
        StubServer.clients.clear();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static String setting(String name) {
        return new Settings(name).ReadSettings(app());
    }

    static void set(String name, String value) {
        new Settings(name).WriteSettings(app(), value);
    }

    /** Has the stub server serve its files with the given config in place of its own (none when null). */
    void serveConfig(String config) throws IOException {
        // A fresh folder on each call, so changing the config never touches the files in
        // stubs/server.
        StubServer.dir = temp.newFolder();
        for (File file : new File("stubs/server").listFiles()) {
            if (!file.getName().equals("config.xml")) Files.copy(file.toPath(), new File(StubServer.dir, file.getName()).toPath());
        }
        // With null, no config.xml is copied or written, so the config request finds nothing to
        // serve.
        if (config != null) Files.writeString(new File(StubServer.dir, "config.xml").toPath(), config);
    }

    /** Clicks a tab as a user does, and waits out the half second before the Categories tab opens. */
    static void clickTab(int tab) {
        Drip.tab_host.getTabWidget().getChildTabViewAt(tab).performClick();
        // Advancing the main looper's clock by 500 ms runs the delayed tab switch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The list of the open tab, once the tab has loaded it. */
    static ListView openList() throws InterruptedException {
        // The dialog closes when a tab's FeedTask ends or when a loaded tab resumes;
        // android.R.id.list is the ListActivity's list.
        Host.waitFor(() -> !Drip.dialog.isShowing());
        return (ListView) Drip.tab_host.getCurrentView().findViewById(android.R.id.list);
    }

    /** Opens the About page that intent names, as Android would, and gives the page that it shows. */
    static String aboutPage(Intent intent) {
        assertEquals(About.class.getName(), intent.getComponent().getClassName());
        About about = Robolectric.buildActivity(About.class, intent).setup().get();
        // About's content view holds its WebView as the first child, and the shadow reports the
        // last URL loaded.
        return shadowOf((WebView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl();
    }

    /** Waits until the background tasks that have been started are done. */
    static void finishBackgroundTasks() throws InterruptedException {
        AtomicBoolean done = new AtomicBoolean();
        // AsyncTask.execute uses this serial executor, which runs one task at a time in order, so
        // this marker runs only after every task queued before it.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        Host.waitFor(done::get);
    }
}
