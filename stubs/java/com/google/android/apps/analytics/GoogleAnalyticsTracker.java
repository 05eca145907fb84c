// Stand-in for Google's analytics tracker (stubs/): no analytics server is reachable, so it keeps
// its hits and logs them on dispatch.
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {
    private static GoogleAnalyticsTracker instance;

    /** The hits of this session, oldest first. */
    public final List<String> hits = new ArrayList<String>();

    public static synchronized GoogleAnalyticsTracker getInstance() {
        if (instance == null) instance = new GoogleAnalyticsTracker();
        return instance;
    }

    /**
     * dispatchPeriod and context are ignored, so nothing dispatches on its own.
     */
    public void startNewSession(String accountId, int dispatchPeriod, Context context) {
        hits.clear();
        hits.add("session " + accountId);
    }

    public boolean setCustomVar(int index, String name, String value, int scope) {
        hits.add("var " + index + " " + name + "=" + value);
        return true;
    }

    public void trackEvent(String category, String action, String label, int value) {
        hits.add("event " + category + "/" + action + "/" + label + "/" + value);
    }

    /**
     * Logs the hits and keeps them, so each dispatch repeats them; the library sends them instead.
     */
    public boolean dispatch() {
        for (String hit : hits)
            Log.i("GoogleAnalyticsTracker", hit);
        return true;
    }

    public void stopSession() {
    }
}
