/*
 * Lists a popular feed as Lead does, but stores it in the table that the "category" extra picks
 * instead of the latest-articles table.
 */
package prireto.samsung.galaxy.w;

import android.net.Uri;

/**
 * The Categories tab: the popular feed of the "category" extra, listed as Lead lists its own.
 */
public class Categories extends Lead {

    /** The tables of categories 0 (weekly), 1 (monthly) and 2 (top). */
    static final Uri[] TABLES = {
            ArticlesContentProvider.WEEKLY_ARTICLES_CONTENT_URI,
            ArticlesContentProvider.MONTHLY_ARTICLES_CONTENT_URI,
            ArticlesContentProvider.HIGHLIGHTS_ARTICLES_CONTENT_URI};

    @Override
    protected Uri table() {
        // A missing extra gives category 0; a value outside 0 to 2 throws
        // ArrayIndexOutOfBoundsException.
        return TABLES[getIntent().getIntExtra("category", 0)];
    }
}
