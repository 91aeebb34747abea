// Stand-in for the VK Android SDK as ShareActivity uses it (initialize/authorize with VKSdkListener,
// VKUIHelper, VKApi requests): that SDK version is not served by any reachable repository and VK cannot be
// reached from here, so this small version authorizes through VKAuthActivity, which stands for VK's login
// screen: when it returns RESULT_OK (to the activity's onActivityResult, then VKUIHelper.onActivityResult) a
// token for this device's VK user is issued, the SDK is logged in and the listener told; any other result but
// a cancel is an access denial.
package com.vk.sdk;

import android.app.Activity;
import android.content.Intent;

import com.vk.sdk.api.VKError;

import java.util.Random;
import java.util.UUID;

public class VKSdk {
    public static final int VK_SDK_REQUEST_CODE = 0x7C1;

    /**
     * The user id is random and fixed for the process, not a VK account's id.
     */
    private static final String USER_ID = String.valueOf(new Random().nextInt(Integer.MAX_VALUE - 1) + 1);
    private static VKSdkListener listener;
    private static String appId;
    private static volatile VKAccessToken accessToken;

    public static void initialize(VKSdkListener sdkListener, String vkAppId) {
        listener = sdkListener;
        appId = vkAppId;
    }

    /**
     * Opens the login screen over the activity VKUIHelper knows; revokeAccess drops the current token first.
     */
    public static void authorize(String[] scope, boolean revokeAccess, boolean forceOAuth) {
        if (revokeAccess) accessToken = null;
        Activity activity = VKUIHelper.getTopActivity();
        activity.startActivityForResult(new Intent(activity, VKAuthActivity.class)
                .putExtra(VKAuthActivity.EXTRA_APP_ID, appId)
                .putExtra(VKAuthActivity.EXTRA_SCOPE, scope), VK_SDK_REQUEST_CODE);
    }

    public static boolean isLoggedIn() {
        return accessToken != null;
    }

    public static VKAccessToken getAccessToken() {
        return accessToken;
    }

    static void processActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != VK_SDK_REQUEST_CODE || resultCode == Activity.RESULT_CANCELED) return;
        if (resultCode == Activity.RESULT_OK) {
            // The token is random and has no expiry, and no request goes to VK.
            accessToken = new VKAccessToken(UUID.randomUUID().toString(), USER_ID);
            if (listener != null) listener.onReceiveNewToken(accessToken);
        } else if (listener != null) {
            listener.onAccessDenied(new VKError("Access denied"));
        }
    }
}
