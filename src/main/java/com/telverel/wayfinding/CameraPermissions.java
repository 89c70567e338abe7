/*
 * Handles the camera permission needed before the QR scanner screen opens, then starts that
 * screen. On Android M and later it checks the permission. If the permission is missing it asks
 * the system, or first shows a reason dialog if the user has denied it before. Destination values
 * passed to setUpEndLocation are stored in fields and read only when the scanner starts, so set
 * them before calling checkAndRequestPermission. The system sends the permission answer to the
 * host activity, which must pass it to onRequestPermissionResult.
 */
package com.telverel.wayfinding;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.telverel.wayfinding.activities.SimpleScannerActivity;

/**
 * The instance is its own listener for the reason dialog, so both buttons arrive in onClick.
 */
public class CameraPermissions implements DialogInterface.OnClickListener {
    private Activity activity;
    public static final int CAMERA_PERMISSION_REQUEST_CODE = 101;
    public static final int QR_SCANNER_REQUEST_CODE = 123;
    /**
     * Optional destination for the scanner screen; all three fields must be non-null for any of
     * them to be sent.
     */
    private Integer endFloor;
    private String endLocation;
    private String endLocationName;

    public CameraPermissions(Activity activity) {
        this.activity = activity;
    }

    public void checkAndRequestPermission() {
        if (isRequiredRuntimePermission()) {
            if (isCameraPermissionGranted()) {
                goToQRScanner(endFloor, endLocation);
            } else {
                requestCameraPermission();
            }
        } else {
            // Before Android M the camera permission is granted at install time, so the scanner
            // opens directly.
            goToQRScanner(endFloor, endLocation);
        }
    }

    private boolean isRequiredRuntimePermission() {
        /*
        required runtime permission dialog only in Android M+
         */
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public boolean isCameraPermissionGranted() {
        return (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
    }

    public void requestCameraPermission() {
        // This returns false when no earlier request has been denied, so the system prompt is
        // shown without a dialog.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
            activityRequestPermission();
        } else {
            // After a denial the reason is shown first. Both dialog buttons report to onClick
            // below. Only OK goes on to the system prompt.
            showMessageOKCancel("Lakeside Wayfinding application requires camera permission for the QR code scanning. Please grant camera permission.", activity, this, this);
        }
    }

    private static void showMessageOKCancel(String message, Activity activity, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", cancelListener)
                .create()
                .show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // This uses the same request code as activityRequestPermission, so either path
                // ends in onRequestPermissionResult.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                // Cancel closes the dialog without asking for permission, so the scanner does not
                // open.
                break;
        }
    }

    private void activityRequestPermission() {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA},
                CAMERA_PERMISSION_REQUEST_CODE);
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            // An empty result array means the request was interrupted. Only index 0 is checked
            // because only CAMERA is requested.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                goToQRScanner(endFloor, endLocation);
            }
        }
    }

    private void goToQRScanner(Integer endFloor, String endLocation) {
        Intent intent = new Intent(activity, SimpleScannerActivity.class);
        // If any one of the three is null, no extras are attached and the scanner starts with no
        // destination.
        if (endFloor != null && endLocation != null && endLocationName != null) {
            intent.putExtra("endFloor", endFloor);
            intent.putExtra("endLocation", endLocation);
            intent.putExtra("endLocationName", endLocationName);
        }
        activity.startActivity(intent);
    }

    public void setUpEndLocation(Integer endFloor, String endLocation, String endLocationName) {
        this.endFloor = endFloor;
        this.endLocation = endLocation;
        this.endLocationName = endLocationName;
    }
}
