// Stand-in for the VK Android SDK as ShareActivity uses it (initialize/authorize with VKSdkListener,
// VKUIHelper, VKApi requests): that SDK version is not served by any reachable repository and VK cannot be
// reached from here, so this small version runs a request against its own in-memory VK (see VKApi) and reports
// the outcome on the main looper. A request needs a logged-in user; tests may set nextError to make the next
// request fail.
package com.vk.sdk.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.vk.sdk.VKSdk;

import org.json.JSONObject;

public abstract class VKRequest {
    /** For tests only (the app never sets it): the next executed request fails with this error. Cleared once used. */
    public static volatile VKError nextError;

    protected final String methodName;
    protected final VKParameters parameters;

    protected VKRequest(String methodName, VKParameters parameters) {
        this.methodName = methodName;
        this.parameters = parameters;
    }

    /** Does the method's work and returns the value the API answers under "response". */
    protected abstract Object perform() throws Exception;

    public void executeWithListener(final VKRequestListener listener) {
        VKError failure = nextError;
        nextError = null;
        JSONObject json = null;
        if (failure == null && !VKSdk.isLoggedIn()) failure = new VKError("User authorization failed");
        if (failure == null) {
            try {
                // Unlike the VK SDK, which sends a request over the network off the calling
                // thread, perform runs here on the caller's thread before this method returns;
                // only the listener call is posted to the main looper.
                json = new JSONObject().put("response", perform());
            } catch (Exception exception) {
                failure = new VKError(methodName + ": " + exception.getMessage());
            }
        }
        Log.d("VKRequest", methodName + " " + parameters + " -> " + (failure != null ? failure : json));
        final VKError error = failure;
        final VKResponse response = new VKResponse(json);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) listener.onError(error);
                else listener.onComplete(response);
            }
        });
    }

    public static abstract class VKRequestListener {
        public void onComplete(VKResponse response) {
        }

        public void onError(VKError error) {
        }
    }
}
