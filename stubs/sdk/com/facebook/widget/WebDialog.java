// Stand-in for the Facebook Android SDK 3.x as ShareActivity uses it: the SDK cannot log in to or post on
// Facebook from here (no app id, no network to Facebook), so this small version "posts" the feed story at
// once, without a web page: on the main looper the listener gets the post id, or an error when the session is
// not open or a test has set nextError.
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.Session;

import java.util.concurrent.atomic.AtomicLong;

public class WebDialog {
    /**
     * For tests only (the app never sets it): the next show() reports this error instead of posting, e.g. a
     * FacebookOperationCanceledException for a user cancel. It is cleared once used.
     */
    public static volatile FacebookException nextError;

    private static final AtomicLong lastPostId = new AtomicLong();

    private final Session session;
    private final Bundle parameters;
    private final OnCompleteListener listener;

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    private WebDialog(Session session, Bundle parameters, OnCompleteListener listener) {
        this.session = session;
        this.parameters = parameters;
        this.listener = listener;
    }

    public void show() {
        FacebookException failure = nextError;
        nextError = null;
        if (failure == null && (session == null || !session.isOpened())) failure = new FacebookException("Session is not open");
        final Bundle values = new Bundle();
        if (failure == null) {
            // Post ids here come from a process-wide counter starting at 1, not from Facebook.
            values.putString("post_id", String.valueOf(lastPostId.incrementAndGet()));
            Log.d("WebDialog", "feed post " + values.getString("post_id") + ": " + parameters);
        }
        final FacebookException error = failure;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onComplete(error == null ? values : null, error);
            }
        });
    }

    public static class FeedDialogBuilder {
        private final Session session;
        private final Bundle parameters;
        private OnCompleteListener listener;

        /**
         * The context is ignored here, whereas the SDK shows its web dialog in it.
         */
        public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
            this.session = session;
            this.parameters = parameters;
        }

        public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(session, parameters, listener);
        }
    }
}
