/*
 * Plays the C2DM service under Robolectric: c2dm broadcasts what that service would send, and the
 * tests check StubServer.clients and what the app stored. c2dm idles the main looper before
 * finishBackgroundTasks, so the broadcast is handled before its background work is awaited.
 * message builds on c2dm and waits for notification id 1, so a test cancels that notification
 * before awaiting another.
 */
package prireto.samsung.galaxy.w;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Set;

import server.StubServer;

/** C2DM registration and messages; the test plays the C2DM service. */
public class PushTest extends AppTest {

    static void c2dm(String action, String extra, String value) throws InterruptedException {
        app().sendBroadcast(new Intent("com.google.android.c2dm.intent." + action)
                .addCategory("prireto.samsung.galaxy.w").putExtra(extra, value));
        shadowOf(Looper.getMainLooper()).idle();
        finishBackgroundTasks();
    }

    @Test
    public void registrationIdsReachThePushServerAndAreStoredOnceItAnswersOk() throws Exception {
        Drip drip = Host.start();
        // The Notification menu item is what asks C2DM for a registration, seen here as a started
        // REGISTER service.
        shadowOf((android.app.Activity) drip).clickMenuItem(R.id.Notification);
        assertEquals("com.google.android.c2dm.intent.REGISTER", Host.waitFor(() -> shadowOf(app()).getNextStartedService()).getAction());

        c2dm("REGISTRATION", "registration_id", "id-1");
        assertEquals(Set.of("id-1"), StubServer.clients);
        assertEquals("id-1", setting("C2DMRegistrationId"));

        // StubServer removes old_id before adding the new id, so only id-2 is left in its set.
        c2dm("REGISTRATION", "registration_id", "id-2"); // sent with old_id=id-1
        assertEquals(Set.of("id-2"), StubServer.clients);
        assertEquals("id-2", setting("C2DMRegistrationId"));

        // An error answer changes nothing: both the setting and splash's field keep id-2.
        c2dm("REGISTRATION", "error", "SERVICE_NOT_AVAILABLE");
        assertEquals("id-2", setting("C2DMRegistrationId"));
        assertEquals("id-2", splash.C2DMRegistrationId);

        // Unregistering empties the server's set, sets the stored id to an empty string and the
        // field to null.
        c2dm("REGISTRATION", "unregistered", "prireto.samsung.galaxy.w");
        assertTrue(StubServer.clients.isEmpty());
        assertEquals("", setting("C2DMRegistrationId"));
        assertNull(splash.C2DMRegistrationId);
    }

    @Test
    public void anAnswerOtherThanOkStoresNothing() throws Exception {
        set("C2DMRegistrationId", "stored");
        // An answer of ERROR must leave the earlier value in place.
        c2dm("REGISTRATION", "registration_id", ""); // the push server refuses an empty id
        assertEquals("stored", setting("C2DMRegistrationId"));
        assertTrue(StubServer.clients.isEmpty());
    }

    /** Delivers a message and gives the notification that it brings. */
    static Notification message(String postId) throws Exception {
        c2dm("RECEIVE", "post_id", postId);
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(postId, service.getStringExtra("post_id"));
        // Robolectric only records started services, so the test runs NotificationService itself,
        // with start id 1.
        Robolectric.buildService(NotificationService.class, service).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        return Host.waitFor(() -> shadowOf(manager).getNotification(1));
    }

    @Test
    public void aMessageShowsItsPostOrTheMainScreen() throws Exception {
        ContentValues post = new ContentValues();
        post.put("item", "Trending now");
        post.put("link", "http://news.example/posts/7.html");
        post.put("post_id", "7");
        // Stores post 7 so that the message for it finds its title and link.
        app().getContentResolver().insert(ArticlesContentProvider.MONTHLY_ARTICLES_CONTENT_URI, post);

        Notification shown = message("7");
        assertEquals("Trending now", shadowOf(shown).getContentTitle());
        assertEquals("http://news.example/posts/7.html", aboutPage(shadowOf(shown.contentIntent).getSavedIntent()));

        ((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // The cancel above matters because message waits for notification id 1 and would otherwise
        // return post 7's at once; post 8 was never stored, so this one opens splash.
        Intent open = shadowOf(message("8").contentIntent).getSavedIntent();
        assertEquals(splash.class.getName(), open.getComponent().getClassName());
    }
}
