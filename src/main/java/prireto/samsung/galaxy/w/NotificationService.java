/*
 * Turns a push message into a notification on the IntentService worker thread. It searches the
 * four article tables in turn for the "post_id" extra and takes the first match's title and link.
 * The notification then opens About on that link, or splash under a generic title when no table
 * has the post.
 */
package prireto.samsung.galaxy.w;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

/**
 * Shows the notification of a C2DM message: the post at its "post_id" extra, looked up in the
 * article tables, or the app's main screen when no table holds it.
 */
public class NotificationService extends IntentService {

    /**
     * Search order matters: the first table with a matching post_id wins, so a post held in both
     * latest and weekly links from latest.
     */
    static final Uri[] TABLES = {
            ArticlesContentProvider.LATEST_ARTICLES_CONTENT_URI,
            ArticlesContentProvider.WEEKLY_ARTICLES_CONTENT_URI,
            ArticlesContentProvider.MONTHLY_ARTICLES_CONTENT_URI,
            ArticlesContentProvider.HIGHLIGHTS_ARTICLES_CONTENT_URI};

    public NotificationService() {
        super("NotificationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String post_id = intent.getStringExtra("post_id");
        String title = "Trending on Galaxy W";
        Intent open = new Intent().setClass(getApplicationContext(), splash.class);

        for (Uri table : TABLES) {
            Cursor post = getContentResolver().query(table, new String[]{"item", "link"}, "post_id=?", new String[]{post_id}, null);
            if (post.moveToFirst()) {
                title = post.getString(0);
                open = new Intent().setClass(getApplicationContext(), About.class).putExtra("site_name", post.getString(1));
                post.close();
                break;
            }
            post.close();
        }

        // Needed because the activity is started from a service context rather than from an
        // activity.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT, plus notify id 1, means each message replaces
        // the previous notification and refreshes the pending intent's extras.
        Notification notification = new Notification.Builder(this)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(title)
                .setContentText("Galaxy W")
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_UPDATE_CURRENT))
                .build();
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(1, notification);
    }
}
