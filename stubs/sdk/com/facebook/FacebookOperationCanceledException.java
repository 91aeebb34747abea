// Stand-in for the Facebook Android SDK 3.x as ShareActivity uses it: the SDK cannot log in to or post on
// Facebook from here (no app id, no network to Facebook), so this small version reports a cancelled dialog
// with it.
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
    /**
     * Only the message constructor is kept here, unlike the SDK.
     */
    public FacebookOperationCanceledException(String message) {
        super(message);
    }
}
