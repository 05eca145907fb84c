/*
 * Starts the app against StubServer and checks each article tab. Each tab must list its feed,
 * write it to the right table, and open a tapped row in About, with views counted only for tabs
 * that have a table. The last test drives ArticlesContentProvider directly through insert, query,
 * update, delete, change notifications and bad URIs.
 */
package prireto.samsung.galaxy.w;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The article tabs and the articles provider. */
public class ArticleTabsTest extends AppTest {

    static final Uri LATEST = ArticlesContentProvider.LATEST_ARTICLES_CONTENT_URI;

    static String title(ListView list, int row) {
        // A list item is the adapter's cursor moved to that row.
        Cursor cursor = (Cursor) list.getItemAtPosition(row);
        return cursor.getString(cursor.getColumnIndex("item"));
    }

    static List<String> column(Uri uri, String column) {
        List<String> values = new ArrayList<>();
        // Sorted by ID, so values come back in insert order.
        try (Cursor cursor = app().getContentResolver().query(uri, new String[]{column}, null, null, ArticlesDatabase.ID)) {
            while (cursor.moveToNext()) values.add(cursor.getString(0));
        }
        return values;
    }

    /** Taps a row of the open tab and gives the page that About then shows. */
    static String tap(ListView list, int row) {
        // The click reaches Lead.onListItemClick; the list's context is the tab activity that then
        // starts About.
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        Activity tab = (Activity) list.getContext();
        return aboutPage(shadowOf(tab).getNextStartedActivity());
    }

    @Test
    public void homeTabListsTheLatestArticlesAndATapOpensOneAndCountsIt() throws Exception {
        set("Version", "3.38");
        // Storing the installed version makes this start neither a first run nor an upgrade, so
        // Home opens rather than Categories.
        Host.start();
        ListView list = openList();
        assertEquals(5, list.getCount());
        assertEquals("Galaxy W gets a new update", title(list, 0));
        assertEquals(List.of("101", "102", "103", "104", "105"), column(LATEST, "post_id"));
        // desc is stored in the table even though the list never shows it.
        assertEquals("What the update brings & how to get it.", column(LATEST, "desc").get(0));
        assertEquals("http://news.example/posts/101.html", tap(list, 0));
        // One tap in a tab with a table counts one view.
        assertEquals(1, (int) splash.articlesViewed);
    }

    @Test
    public void categoriesTabListsThePopularFeedOfItsCategory() throws Exception {
        Host.start(); // a first run opens category 2, the top posts
        ListView list = openList();
        assertEquals("Rooting the Galaxy W", title(list, 0));
        assertEquals(5, column(ArticlesContentProvider.HIGHLIGHTS_ARTICLES_CONTENT_URI, "item").size());

        Host.start(); // then category 0, this week's posts
        clickTab(1);
        list = openList();
        assertEquals(2, list.getCount());
        assertEquals("Ten apps for your Galaxy W", title(list, 0));
        // The weekly rows keep feed order, 102 before 101, rather than being sorted by post_id.
        assertEquals(List.of("102", "101"), column(ArticlesContentProvider.WEEKLY_ARTICLES_CONTENT_URI, "post_id"));
        assertEquals("http://news.example/posts/102.html", tap(list, 0));
    }

    @Test
    public void dealsTabListsTheDealsAndATapOpensOne() throws Exception {
        Host.start();
        clickTab(2);
        ListView list = openList();
        // openList waits only for the shared dialog, which an earlier tab's load may already have
        // closed, so the Deals rows are awaited as well.
        Host.waitFor(() -> list.getCount() == 2);
        assertEquals("Galaxy W case, half price", title(list, 0));
        assertEquals("http://news.example/deals/case.html", tap(list, 0));
        // Deals has no table, so its tap counts nothing.
        assertEquals(0, (int) splash.articlesViewed);
    }

    @Test
    public void aFeedThatCantBeFetchedKeepsTheRowsAndStillEndsTheLoading() throws Exception {
        set("Version", "3.38");
        // This row stands for what an earlier load left behind; the failed fetch must keep it.
        ContentValues kept = new ContentValues();
        kept.put("item", "Kept from before");
        app().getContentResolver().insert(LATEST, kept);
        server.StubServer.dir = temp.newFolder(); // it serves nothing
        Host.start();
        ListView list = openList();
        // The fetch fails, the table is left as it was, and openList returning shows that the
        // loading still ended.
        assertEquals(1, list.getCount());
        assertEquals("Kept from before", title(list, 0));
    }


    @Test
    public void providerServesTablesAndRowsAndNotifiesObservers() {
        ContentResolver resolver = app().getContentResolver();
        List<Uri> changes = new ArrayList<>();
        // Registering with descendants set to true lets changes on item URIs reach the observer,
        // not only changes on the table URI.
        resolver.registerContentObserver(LATEST, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                changes.add(uri);
            }
        });
        ContentValues values = new ContentValues();
        values.put("item", "one");
        // The first insert gets id 1; the second row's URI then queries only that row.
        Uri one = resolver.insert(LATEST, values);
        values.put("item", "two");
        Uri two = resolver.insert(LATEST, values);
        assertEquals(LATEST + "/1", one.toString());
        assertEquals(List.of("one", "two"), column(LATEST, "item"));
        assertEquals(List.of("two"), column(two, "item"));

        values.put("item", "first");
        // Row 1 becomes "first", so the next update, whose selection asks for "two", matches
        // nothing.
        assertEquals(1, resolver.update(one, values, null, null));
        assertEquals(0, resolver.update(one, values, "item=?", new String[]{"two"}));
        values.put("post_date", "today");
        // A table URI with no selection updates both rows, leaving both with item "first".
        assertEquals(2, resolver.update(LATEST, values, null, null));
        // Row 1 survives the OR in this selection, so the id in the URI still limits the delete.
        assertEquals(0, resolver.delete(two, "_id=? or item=?", new String[]{"1", "none"}));
        // Row 2's item became "first" in the bulk update, so this deletes it and leaves only id 1.
        assertEquals(1, resolver.delete(two, "item=?", new String[]{"first"}));
        assertEquals(List.of("1"), column(LATEST, ArticlesDatabase.ID));
        assertEquals(1, resolver.delete(LATEST, null, null));
        // Idling the main looper lets pending observer callbacks run before the list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Two inserts notify the table, both updates of row 1 notify its URI even when nothing
        // changes, the bulk update notifies the table, both deletes of row 2 notify its URI even
        // when nothing is removed, and the full delete notifies the table.
        assertEquals(List.of(LATEST, LATEST, one, one, LATEST, two, two, LATEST), changes);

        // Inserting needs a table URI; item URIs, unknown paths and non-numeric ids are rejected
        // with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(one, values));
        Uri unknown = Uri.parse("content://prireto.samsung.galaxy.w.data.ArticlesContentProvider/other");
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(unknown, values));
        assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.delete(Uri.parse(LATEST + "/x"), null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.getType(unknown));
        // getType gives the table type for a table URI and the item type for a URI ending in an
        // id.
        assertEquals(ArticlesContentProvider.LATEST_CONTENT_TYPE, resolver.getType(LATEST));
        assertEquals(ArticlesContentProvider.MONTHLY_CONTENT_ITEM_TYPE,
                resolver.getType(Uri.parse(ArticlesContentProvider.MONTHLY_ARTICLES_CONTENT_URI + "/3")));
        // Tables are separate: rows written to LATEST never show up in the monthly table.
        assertTrue(column(ArticlesContentProvider.MONTHLY_ARTICLES_CONTENT_URI, "item").isEmpty());
    }
}
