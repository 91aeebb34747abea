// Stand-in for the VK Android SDK as ShareActivity uses it (initialize/authorize with VKSdkListener,
// VKUIHelper, VKApi requests): that SDK version is not served by any reachable repository and VK cannot be
// reached from here, so this small version keeps the current activity here (the login screen is started over
// it) and passes activity results to VKSdk.
package com.vk.sdk;

import android.app.Activity;
import android.content.Intent;

public class VKUIHelper {
    private static Activity topActivity;

    public static void onCreate(Activity activity) {
        topActivity = activity;
    }

    public static void onResume(Activity activity) {
        topActivity = activity;
    }

    public static void onDestroy(Activity activity) {
        if (topActivity == activity) topActivity = null;
    }

    /**
     * The data intent is ignored; only the request and result codes decide the outcome.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        VKSdk.processActivityResult(requestCode, resultCode, data);
    }

    static Activity getTopActivity() {
        return topActivity;
    }
}
