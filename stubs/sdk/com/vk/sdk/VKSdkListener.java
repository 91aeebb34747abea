// Stand-in for the VK Android SDK as ShareActivity uses it (initialize/authorize with VKSdkListener,
// VKUIHelper, VKApi requests): that SDK version is not served by any reachable repository and VK cannot be
// reached from here, so this small version reports authorization outcomes through this listener.
package com.vk.sdk;

import com.vk.sdk.api.VKError;

public abstract class VKSdkListener {
    /**
     * This stub never calls onCaptchaError or onTokenExpired.
     */
    public abstract void onCaptchaError(VKError captchaError);

    public abstract void onTokenExpired(VKAccessToken expiredToken);

    public abstract void onAccessDenied(VKError authorizationError);

    public void onReceiveNewToken(VKAccessToken newToken) {
    }
}
