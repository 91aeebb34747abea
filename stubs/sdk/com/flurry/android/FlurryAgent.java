// Stand-in for the Flurry Analytics SDK (FlurryAgent): the SDK is not served by any reachable repository, so
// this version keeps sessions and events in memory (events is readable by tests) and logs them.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    /** Every logged event, oldest first. */
    public static final List<Event> events = new CopyOnWriteArrayList<Event>();

    private static int openSessions;
    private static int pageViews;

    private FlurryAgent() {
    }

    /**
     * apiKey is ignored here, whereas the SDK uses it to identify the app's reports.
     */
    public static synchronized void onStartSession(Context context, String apiKey) {
        openSessions++;
        Log.d(TAG, "session started (" + openSessions + " open) for " + context.getClass().getName());
    }

    public static synchronized void onEndSession(Context context) {
        if (openSessions > 0) openSessions--;
        Log.d(TAG, "session ended (" + openSessions + " open) for " + context.getClass().getName());
    }

    public static void logEvent(String eventName, Map<String, String> parameters) {
        Event event = new Event(eventName, parameters);
        events.add(event);
        Log.d(TAG, "event " + eventName + " " + event.parameters);
    }

    public static synchronized void onPageView() {
        pageViews++;
        Log.d(TAG, "page view #" + pageViews);
    }

    public static final class Event {
        public final String name;
        public final Map<String, String> parameters;

        Event(String name, Map<String, String> parameters) {
            this.name = name;
            this.parameters = Collections.unmodifiableMap(new HashMap<String, String>(parameters));
        }
    }
}
