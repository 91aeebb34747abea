// Stand-in for Google Cloud Messaging (play-services-gcm): that library is not served by any reachable
// repository and there is no push server here. register hands out a registration id made of the
// package name and a random id kept by the instance, so the same instance always returns the same id.
package com.google.android.gms.gcm;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    private static GoogleCloudMessaging instance;

    private final String packageName;
    private final String instanceId = UUID.randomUUID().toString();

    private GoogleCloudMessaging(Context context) {
        packageName = context.getPackageName();
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) instance = new GoogleCloudMessaging(context.getApplicationContext());
        return instance;
    }

    /**
     * This returns at once and never throws IOException, unlike the library, which contacts the
     * GCM server.
     */
    public String register(String... senderIds) throws IOException {
        if (senderIds.length == 0) throw new IllegalArgumentException("No sender id");
        String registrationId = packageName + ":" + instanceId;
        Log.d("GoogleCloudMessaging", "registered " + registrationId + " for senders " + java.util.Arrays.toString(senderIds));
        return registrationId;
    }
}
