// Stand-in for the Gimbal SDK, which is not served and needs beacon radios and the vendor's servers.
// Only the members the app calls, written from its callers.
package com.gimbal.logging;

import android.content.Context;

public class GimbalLogConfig {
    public static void enableFileLogging(Context context) {
    }
}
