/*
 * Receives broadcasts and returns from onReceive without using the context or intent.
 */
package com.telverel.wayfinding.gimbal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AutoStartBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
