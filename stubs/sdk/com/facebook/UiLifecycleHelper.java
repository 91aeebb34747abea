// Stand-in for the Facebook Android SDK 3.x as ShareActivity uses it: the SDK cannot log in to or post on
// Facebook from here (no app id, no network to Facebook), so this small version ties the active session and a
// pending share dialog to the activity's lifecycle.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {
    private static final String PENDING_CALL_KEY = "com.facebook.UiLifecycleHelper.pendingCall";

    private final Activity activity;
    private final Session.StatusCallback callback;
    private FacebookDialog.PendingCall pendingCall;

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (Session.getActiveSession() == null) Session.setActiveSession(new Session(activity));
        if (savedInstanceState != null) {
            pendingCall = (FacebookDialog.PendingCall) savedInstanceState.getSerializable(PENDING_CALL_KEY);
        }
    }

    public void onResume() {
        Session session = Session.getActiveSession();
        if (session != null && callback != null) session.addCallback(callback);
    }

    public void onPause() {
        Session session = Session.getActiveSession();
        if (session != null && callback != null) session.removeCallback(callback);
    }

    public void onDestroy() {
        // The callback was removed in onPause; the active session outlives the activity.
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(PENDING_CALL_KEY, pendingCall);
    }

    public void trackPendingDialogCall(FacebookDialog.PendingCall pendingCall) {
        this.pendingCall = pendingCall;
    }

    /**
     * Hands the result of the tracked share dialog to dialogCallback: an error when the result carries
     * FacebookDialog.RESULT_ERROR, otherwise completion with the result's extras (e.g. the post id).
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback dialogCallback) {
        FacebookDialog.PendingCall call = pendingCall;
        // The call is matched by request code only, and the result never reaches the active
        // session, whereas the SDK passes results to the session too.
        if (call == null || call.getRequestCode() != requestCode) return;
        pendingCall = null;
        Bundle results = (data != null && data.getExtras() != null) ? data.getExtras() : new Bundle();
        String error = results.getString(FacebookDialog.RESULT_ERROR);
        if (dialogCallback == null) return;
        if (error != null) dialogCallback.onError(call, new FacebookException(error), results);
        else dialogCallback.onComplete(call, results);
    }
}
