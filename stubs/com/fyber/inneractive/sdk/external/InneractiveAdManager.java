// Stand-in for the Fyber ad SDK's entry point: it has nothing to start here, and gives the version
// that its config holds.
package com.fyber.inneractive.sdk.external;

import android.content.Context;

import com.fyber.inneractive.sdk.config.IAConfigManager;

public class InneractiveAdManager {

    public static void initialize(Context context, String appId) {
    }

    public static String getVersion() {
        return IAConfigManager.K.v;
    }
}
