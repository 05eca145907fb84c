/*
 * Lists the deals feed in memory only: the null table makes Lead skip the provider and count no
 * taps.
 */
package prireto.samsung.galaxy.w;

import android.net.Uri;

/**
 * The Deals tab: the deals feed, listed as Lead lists its articles but kept in no table.
 */
public class Deals extends Lead {

    @Override
    protected Uri table() {
        return null;
    }
}
