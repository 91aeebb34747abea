// Stand-in for Google Analytics v3's EasyTracker: that SDK is not on any reachable repository, so this
// version keeps the hits in memory (hits is readable by tests) and logs them instead of sending them.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EasyTracker {
    private static final String TAG = "EasyTracker";
    private static EasyTracker instance;

    /** Every hit sent, oldest first, as measurement-protocol parameters ("&t", "&cd", "&ec"...). */
    public static final List<Map<String, String>> hits = new CopyOnWriteArrayList<Map<String, String>>();

    private int startedActivities;

    private EasyTracker() {
    }

    /**
     * The context is ignored here; the SDK reads its settings, such as the tracking id, from the
     * app's resources through it.
     */
    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) instance = new EasyTracker();
        return instance;
    }

    /**
     * Sends a screen view named after the activity; the first started activity also starts a session.
     */
    public synchronized void activityStart(Activity activity) {
        Map<String, String> hit = new HashMap<String, String>();
        hit.put("&t", "appview");
        hit.put("&cd", activity.getClass().getName());
        if (startedActivities++ == 0) hit.put("&sc", "start");
        send(hit);
    }

    /**
     * The session ends when the last started activity stops; the next activityStart begins a new one.
     */
    public synchronized void activityStop(Activity activity) {
        if (startedActivities > 0 && --startedActivities == 0) Log.d(TAG, "session ended");
    }

    public void send(Map<String, String> params) {
        hits.add(Collections.unmodifiableMap(new HashMap<String, String>(params)));
        Log.d(TAG, "hit " + params);
    }
}
