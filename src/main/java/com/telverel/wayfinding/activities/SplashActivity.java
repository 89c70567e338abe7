/*
 * Startup screen that restores the saved property ID, starts the app's loading through Utils, and
 * moves to MainActivityNEW once loading reports completion.
 */
package com.telverel.wayfinding.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import com.telverel.wayfinding.Const;
import com.telverel.wayfinding.Utils;
import com.telverel.wayfinding.interfaces.ILoad;

public class SplashActivity extends AppCompatActivity implements ILoad {

    public static String TAG = "test";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // With no stored value, the property ID falls back to 3.
        Const.PROPERTY_ID = prefs.getInt("PROPERTY_ID", 3);

        Utils.startLoad(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The pause flag is set whenever the screen is hidden and cleared in onResume before
        // Utils.LoadComplete is called with this screen.
        Utils.setOnPauseFlag(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.setOnPauseFlag(false);
        Utils.LoadComplete(this);
    }

    @Override
    public void isReady(boolean isCompleted) {
        // A false result does nothing; on completion the flag is set before leaving, and finish
        // keeps the splash off the back stack.
        if (isCompleted) {
            Utils.setOnPauseFlag(true);
            startActivity(new Intent(SplashActivity.this, MainActivityNEW.class));
            finish();
        }
    }
}
