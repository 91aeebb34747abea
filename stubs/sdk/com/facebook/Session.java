// Stand-in for the Facebook Android SDK 3.x as ShareActivity uses it: the SDK cannot log in to or post on
// Facebook from here (no app id, no network to Facebook), so this small version opens a session without a
// login screen: opening moves it to OPENING and, on the main looper, to OPENED, telling its callbacks each
// time the state changes.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Session {
    private static Session activeSession;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<StatusCallback> callbacks = new CopyOnWriteArrayList<StatusCallback>();
    private volatile SessionState state = SessionState.CREATED;

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public Session(Context context) {
    }

    public static synchronized Session getActiveSession() {
        return activeSession;
    }

    public static synchronized void setActiveSession(Session session) {
        activeSession = session;
    }

    /**
     * Makes a new active session and, when login is allowed, opens it for reading.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        Session session = new Session(activity);
        setActiveSession(session);
        // The SDK opens the session from a cached token or else returns null; this stub always
        // makes the new session active and returns it, left CREATED when login is not allowed.
        if (allowLoginUI) session.open(callback, Collections.<String>emptyList());
        return session;
    }

    /**
     * The requested permissions are only logged; no login asks for them and nothing is granted or
     * checked.
     */
    public final void openForPublish(OpenRequest openRequest) {
        open(openRequest.callback, openRequest.permissions);
    }

    public final void close() {
        if (!state.isClosed()) changeState(SessionState.CLOSED);
    }

    public final SessionState getState() {
        return state;
    }

    public final boolean isOpened() {
        return state.isOpened();
    }

    public final boolean isClosed() {
        return state.isClosed();
    }

    public final void addCallback(StatusCallback callback) {
        if (!callbacks.contains(callback)) callbacks.add(callback);
    }

    public final void removeCallback(StatusCallback callback) {
        callbacks.remove(callback);
    }

    private void open(StatusCallback callback, final List<String> permissions) {
        if (callback != null) addCallback(callback);
        changeState(SessionState.OPENING);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The login has no screen here and always succeeds, unless the session was closed meanwhile.
                if (state == SessionState.OPENING) {
                    Log.d("Session", "opened with permissions " + permissions);
                    changeState(SessionState.OPENED);
                }
            }
        });
    }

    private void changeState(final SessionState newState) {
        state = newState;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (StatusCallback callback : callbacks) callback.call(Session.this, newState, null);
            }
        });
    }

    public static final class OpenRequest {
        private List<String> permissions = Collections.emptyList();
        private StatusCallback callback;

        public OpenRequest(Activity activity) {
        }

        public final OpenRequest setPermissions(List<String> permissions) {
            this.permissions = permissions;
            return this;
        }

        public final OpenRequest setCallback(StatusCallback statusCallback) {
            this.callback = statusCallback;
            return this;
        }
    }
}
