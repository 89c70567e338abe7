// Stand-in for the Gimbal SDK, which is not served and needs beacon radios and the vendor's servers.
// Only the members the app calls, written from its callers.
package com.gimbal.android;

import android.app.Application;

public class Gimbal {
    private static boolean started;

    public static void setApiKey(Application application, String apiKey) {
    }

    public static void start() {
        started = true;
    }

    public static boolean isStarted() {
        return started;
    }
}
