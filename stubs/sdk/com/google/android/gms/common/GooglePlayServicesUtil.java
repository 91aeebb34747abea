// Stand-in for Google Play services' availability check: the full play-services client is not served by any
// reachable repository. The services this app uses (analytics, GCM) are stand-ins bundled with the app,
// so they are always available.
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() {
    }

    /** Returns 0 (ConnectionResult.SUCCESS). */
    public static int isGooglePlayServicesAvailable(Context context) {
        // This is always success, whatever the device has, whereas the library reports missing or
        // outdated services.
        return 0;
    }
}
