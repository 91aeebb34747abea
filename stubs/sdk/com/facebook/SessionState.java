// Stand-in for the Facebook Android SDK 3.x as ShareActivity uses it: the SDK cannot log in to or post on
// Facebook from here (no app id, no network to Facebook), so this small version has these session states.
package com.facebook;

public enum SessionState {
    /**
     * The SDK also has CREATED_TOKEN_LOADED, OPENED_TOKEN_UPDATED and CLOSED_LOGIN_FAILED, which
     * are absent here.
     */
    CREATED, OPENING, OPENED, CLOSED;

    public boolean isOpened() {
        return this == OPENED;
    }

    public boolean isClosed() {
        return this == CLOSED;
    }
}
