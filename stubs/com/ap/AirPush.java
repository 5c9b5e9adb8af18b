/*
 * Stand-in for the AirPush SDK: initialized once per process with the app's API key and app id;
 * its ads load only once both were given.
 */
package com.ap;

import android.app.Activity;

public final class AirPush {

    private static boolean inited = false;
    private static String apiKey;
    private static String appId;

    public static boolean isInited() {
        return inited;
    }

    public static void init(Activity activity, String apiKey, String appId) {
        AirPush.apiKey = apiKey;
        AirPush.appId = appId;
        inited = true;
    }

    static boolean hasKeys() {
        return apiKey != null && !apiKey.isEmpty() && appId != null && !appId.isEmpty();
    }
}
