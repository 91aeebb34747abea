// Stand-in for the VK Android SDK as ShareActivity uses it (initialize/authorize with VKSdkListener,
// VKUIHelper, VKApi requests): that SDK version is not served by any reachable repository and VK cannot be
// reached from here, so this small version uses this activity for VK's login screen: there is no VK account to
// sign in to, so it grants the requested scope at once and returns RESULT_OK. It must be declared in the app's
// manifest.
package com.vk.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import java.util.Arrays;

public class VKAuthActivity extends Activity {
    static final String EXTRA_APP_ID = "com.vk.sdk.APP_ID";
    static final String EXTRA_SCOPE = "com.vk.sdk.SCOPE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("VKAuthActivity", "granted " + Arrays.toString(getIntent().getStringArrayExtra(EXTRA_SCOPE))
                + " to app " + getIntent().getStringExtra(EXTRA_APP_ID));
        // This returns RESULT_OK at once, whereas the SDK's login screen asks the user first.
        setResult(RESULT_OK);
        finish();
    }
}
