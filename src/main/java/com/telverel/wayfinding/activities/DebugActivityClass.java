/*
 * Debug screen that every five seconds appends a numbered line to a text view, showing the current
 * beacon id from ArubaBeaconModel or which part of it is null. The runnable reschedules itself on
 * a handler created on the main thread, and onDestroy removes it so the loop stops with the
 * activity.
 */
package com.telverel.wayfinding.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import com.telverel.wayfinding.R;
import com.telverel.wayfinding.aruba_beacons.ArubaBeaconModel;

import org.altbeacon.beacon.BeaconManager;

public class DebugActivityClass extends Activity {

    protected static final String TAG = "MonitoringActivity";
    private static final int PERMISSION_REQUEST_COARSE_LOCATION = 1;
    private BeaconManager beaconManager;

    private int counter = 0;

    Handler handler;
    Runnable runnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_mode);

        final TextView txt = (TextView)findViewById(R.id.txtView_debug_text);

        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                // The checks run from outer to inner: a null instance, then a null current beacon,
                // then any other null such as the string id. counter rises by one for each line,
                // so the lines read 0:, 1:, 2: and so on.
                if (ArubaBeaconModel.getInstance()!=null && ArubaBeaconModel.getInstance().getCurrentBeacon()!=null && ArubaBeaconModel.getInstance().getBeaconStringId()!=null)
                    txt.append(counter++ + ": " +ArubaBeaconModel.getInstance().getBeaconStringId()+"\n");
                else if (ArubaBeaconModel.getInstance()==null)
                    txt.append(counter++ +": instance null\n");
                else if (ArubaBeaconModel.getInstance().getCurrentBeacon()==null)
                    txt.append(counter++ +": current beacon null\n");
                else
                    txt.append(counter++ +": something else null\n");

                handler.postDelayed(runnable, 5000);
            }
        };
        handler.postDelayed(runnable, 5000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending callback stops the self-rescheduling runnable; without this it
        // would keep appending to a destroyed view every 5000 ms.
        handler.removeCallbacks(runnable);
    }
}
