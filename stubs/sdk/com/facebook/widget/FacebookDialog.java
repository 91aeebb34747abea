// Stand-in for the Facebook Android SDK 3.x as ShareActivity uses it: the SDK cannot log in to or post on
// Facebook from here (no app id, no network to Facebook), so this small version presents the share dialog
// through whatever activity answers ACTION_SHARE_DIALOG (none is installed here unless a test registers one)
// and gets the outcome back as that activity's result.
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;
import java.util.UUID;

public class FacebookDialog {
    public static final String ACTION_SHARE_DIALOG = "com.facebook.platform.action.SHARE_DIALOG";
    public static final String EXTRA_CALL_ID = "com.facebook.platform.extra.CALL_ID";
    /** Result extra holding an error description; without it the result means success. */
    public static final String RESULT_ERROR = "com.facebook.platform.result.ERROR";
    private static final int REQUEST_CODE = 0xFB;

    private final Activity activity;
    private final Intent intent;

    public enum ShareDialogFeature { SHARE_DIALOG }

    public interface Callback {
        void onComplete(PendingCall pendingCall, Bundle data);

        void onError(PendingCall pendingCall, Exception error, Bundle data);
    }

    private FacebookDialog(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) {
        // The features are ignored; any installed activity that answers ACTION_SHARE_DIALOG
        // counts.
        return context.getPackageManager().resolveActivity(new Intent(ACTION_SHARE_DIALOG), 0) != null;
    }

    public PendingCall present() {
        PendingCall call = new PendingCall(REQUEST_CODE);
        // The SDK starts the Facebook app through its native protocol; here a plain intent goes to
        // whatever activity resolves, and startActivityForResult throws ActivityNotFoundException
        // when none does.
        activity.startActivityForResult(new Intent(intent).putExtra(EXTRA_CALL_ID, call.getCallId()), REQUEST_CODE);
        return call;
    }

    public static class PendingCall implements Serializable {
        private final String callId = UUID.randomUUID().toString();
        private final int requestCode;

        PendingCall(int requestCode) {
            this.requestCode = requestCode;
        }

        public String getCallId() {
            return callId;
        }

        public int getRequestCode() {
            return requestCode;
        }
    }

    public static class ShareDialogBuilder {
        private final Activity activity;
        private final Intent intent = new Intent(ACTION_SHARE_DIALOG);

        public ShareDialogBuilder(Activity activity) {
            this.activity = activity;
        }

        public ShareDialogBuilder setName(String name) {
            intent.putExtra("name", name);
            return this;
        }

        public ShareDialogBuilder setCaption(String caption) {
            intent.putExtra("caption", caption);
            return this;
        }

        public ShareDialogBuilder setDescription(String description) {
            intent.putExtra("description", description);
            return this;
        }

        public ShareDialogBuilder setLink(String link) {
            intent.putExtra("link", link);
            return this;
        }

        public ShareDialogBuilder setPicture(String picture) {
            intent.putExtra("picture", picture);
            return this;
        }

        public FacebookDialog build() {
            return new FacebookDialog(activity, intent);
        }
    }
}
