/*
 * Fetches an RSS feed off the main thread and turns its item elements into ContentValues. It
 * replaces the tab's table with them, or builds a MatrixCursor when table() is null, and lists
 * each title and date. onCreate first lists what the table already holds; FeedTask then swaps in
 * the new rows and closes Drip's shared loading dialog. onResume closes that dialog again for a
 * tab that has already loaded. Subclasses change only table().
 */
package prireto.samsung.galaxy.w;

import android.app.ListActivity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Xml;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Home tab: the latest articles of the feed at the "site_name" extra. The feed's items
 * replace the rows of the tab's table, and the table is listed.
 */
public class Lead extends ListActivity {

    /**
     * The adapter needs the ArticlesDatabase.ID column; "item" and "post_date" fill the two text
     * lines, and "link" is read on a tap.
     */
    static final String[] COLUMNS = {ArticlesDatabase.ID, "item", "post_date", "link"};

    /** RSS item elements and the article columns that they fill. */
    static final Map<String, String> FEED_COLUMNS = new HashMap<String, String>();

    static {
        FEED_COLUMNS.put("title", "item");
        FEED_COLUMNS.put("link", "link");
        FEED_COLUMNS.put("description", "desc");
        FEED_COLUMNS.put("pubDate", "post_date");
        FEED_COLUMNS.put("guid", "post_id");
    }

    /**
     * Written only on the main thread, when the first load ends.
     */
    private boolean loaded = false;

    /** The table that keeps this tab's articles; null keeps them in memory only. */
    protected Uri table() {
        return ArticlesContentProvider.LATEST_ARTICLES_CONTENT_URI;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // rows(null) shows the table without writing to it. Flags 0 registers no content observer,
        // so the list changes only through changeCursor.
        setListAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, rows(null),
                new String[]{"item", "post_date"}, new int[]{android.R.id.text1, android.R.id.text2}, 0));
        new FeedTask().execute(getIntent().getStringExtra("site_name"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // No FeedTask will close the dialog for a tab that has already loaded, so it is closed
        // here.
        if (loaded) dismissLoading();
    }

    /** The rows to list, after the given feed items (when not null) have replaced the table's rows. */
    Cursor rows(List<ContentValues> items) {
        // Row ids are the item positions, so two items give ids 0 and 1; null items give an empty
        // cursor.
        if (table() == null) {
            MatrixCursor cursor = new MatrixCursor(COLUMNS);
            for (int i = 0; items != null && i < items.size(); i++)
                cursor.addRow(new Object[]{i, items.get(i).get("item"), items.get(i).get("post_date"), items.get(i).get("link")});
            return cursor;
        }
        ContentResolver resolver = getContentResolver();
        // Any non-null list, even an empty one, deletes every row first, so a feed with no items
        // empties the table; null keeps the old rows.
        if (items != null) {
            resolver.delete(table(), null, null);
            for (ContentValues item : items)
                resolver.insert(table(), item);
        }
        // Rows are inserted in feed order, so sorting by ID lists them as the feed gave them.
        return resolver.query(table(), COLUMNS, null, null, ArticlesDatabase.ID);
    }

    /**
     * Each item start tag opens a new ContentValues, the text of a mapped child element goes under
     * its column, and the item end tag appends the values. Text before the first item is skipped
     * because item is still null. For example, an item holding title A and guid 7 gives one entry
     * with item=A and post_id=7.
     */
    static List<ContentValues> parse(String rss) throws XmlPullParserException, IOException {
        List<ContentValues> items = new ArrayList<ContentValues>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(rss));
        ContentValues item = null;
        String column = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                if (parser.getName().equals("item")) item = new ContentValues();
                column = FEED_COLUMNS.get(parser.getName());
            } else if (event == XmlPullParser.TEXT && item != null && column != null) {
                // A second text event for the same column overwrites the first.
                item.put(column, parser.getText().trim());
            } else if (event == XmlPullParser.END_TAG) {
                if (parser.getName().equals("item")) items.add(item);
                column = null;
            }
        }
        return items;
    }

    private class FeedTask extends AsyncTask<String, Void, Cursor> {

        @Override
        protected Cursor doInBackground(String... params) {
            List<ContentValues> items = null;
            try {
                // A failed fetch or parse leaves items null, and rows(null) still returns a
                // cursor, so the loading ends as usual.
                items = parse(new serverCom().getAns(params[0], "", ""));
            } catch (IOException e) {
                // the table keeps the rows that it held
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            return rows(items);
        }

        /**
         * Runs on the main thread; changeCursor closes the cursor it replaces.
         */
        @Override
        protected void onPostExecute(Cursor result) {
            ((CursorAdapter) getListAdapter()).changeCursor(result);
            loaded = true;
            dismissLoading();
        }
    }

    private static void dismissLoading() {
        if (Drip.dialog != null) Drip.dialog.dismiss();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // A CursorAdapter item is its cursor moved to that row.
        Cursor article = (Cursor) l.getItemAtPosition(position);
        // Deals has no table, so its taps are not counted.
        if (table() != null) splash.articlesViewed++;
        startActivity(new Intent().setClass(getApplicationContext(), About.class)
                .putExtra("site_name", article.getString(article.getColumnIndex("link"))));
    }
}
