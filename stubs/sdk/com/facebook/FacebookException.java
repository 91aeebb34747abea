// Stand-in for the Facebook Android SDK 3.x as ShareActivity uses it: the SDK cannot log in to or post on
// Facebook from here (no app id, no network to Facebook), so this small version only carries the error.
package com.facebook;

public class FacebookException extends RuntimeException {
    /**
     * Only the message constructor exists here; the SDK's class has more.
     */
    public FacebookException(String message) {
        super(message);
    }
}
