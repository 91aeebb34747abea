// Stand-in for the VK Android SDK as ShareActivity uses it (initialize/authorize with VKSdkListener,
// VKUIHelper, VKApi requests): that SDK version is not served by any reachable repository and VK cannot be
// reached from here, so this small version issues such a token when the user confirms authorization.
package com.vk.sdk;

/**
 * Only the token and the user id are kept, whereas the SDK's token also has an expiry and a
 * secret.
 */
public class VKAccessToken {
    public final String accessToken;
    public final String userId;

    VKAccessToken(String accessToken, String userId) {
        this.accessToken = accessToken;
        this.userId = userId;
    }
}
