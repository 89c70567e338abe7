package com.telverel.wayfinding.gimbal;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

/**
 * Asks for the location permissions the beacon service needs. The host activity forwards its
 * permission result to onRequestPermissionResult and starts the service itself.
 */
public class LocationPermissions {
    public static final int LOCATION_PERMISSION_REQUEST_CODE = 102;
    private Activity activity;

    public LocationPermissions(Activity activity) {
        this.activity = activity;
    }

    /**
     * Below Android M, permissions are granted at install time, so nothing is asked.
     */
    public void checkAndRequestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isLocationPermissionEnabled()) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_REQUEST_CODE);
        }
    }

    public boolean isLocationPermissionEnabled() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * An empty result array, as from an interrupted request, counts as a denial.
     */
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(activity, "Without location permission your position is not shown on the map.", Toast.LENGTH_LONG).show();
            }
        }
    }
}
