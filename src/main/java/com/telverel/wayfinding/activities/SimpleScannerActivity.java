/*
 * Scans a code with the camera and turns its text into a start point by looking it up among the
 * map locations in Utils.arrMaps. The destination comes from the intent extras. With a
 * destination, the scan leads straight to testActivity with both ends; without one, a dialog
 * offers the found start location. The camera runs only between onResume and onPause, and an
 * unmatched scan ends the screen with a toast.
 */
package com.telverel.wayfinding.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.telverel.wayfinding.Utils;
import com.telverel.wayfinding.dialog_fragemnts.DialogFragmentQRWayFind;
import com.telverel.wayfinding.mapclasses.Coords;
import com.telverel.wayfinding.mapclasses.MapUrl;

import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

public class SimpleScannerActivity extends Activity implements ZBarScannerView.ResultHandler, DialogFragmentQRWayFind.OnCloseListener {
    private ZBarScannerView mScannerView;
    private static final String TAG = "QR Scanner";

    //DATA
    private int startFloor;
    /**
     * Stays -1 when the intent has no endFloor extra, which marks that no destination was chosen.
     */
    private int endFloor;
    /**
     * Start coordinates held as an "x,y" string; null until a scan matches.
     */
    private String startLocation;
    private String endLocation;
    private String startLocationName;
    private String endLocationName;


    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        if (getIntent() != null) {
            endFloor = getIntent().getIntExtra("endFloor", -1);
            endLocation = getIntent().getStringExtra("endLocation");
            endLocationName = getIntent().getStringExtra("endLocationName");
        }

        mScannerView = new ZBarScannerView(this);    // Programmatically initialize the scanner view
        setContentView(mScannerView);                // Set the scanner view as the content view
    }

    @Override
    public void onResume() {
        super.onResume();
        mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
        mScannerView.startCamera();          // Start camera on resume
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();           // Stop camera on pause
    }

    @Override
    public void handleResult(Result rawResult) {
        Log.v(TAG, rawResult.getContents());
        Log.v(TAG, rawResult.getBarcodeFormat().getName());
        // The scanned text is used as a substring to search for, not as an exact location name.
        setNameStartLocation(rawResult.getContents());
    }

    /**
     * Names and the scanned text are both lowercased, so a match ignores case.
     * When several names match, the last one across all maps wins.
     */
    public void setNameStartLocation(String rawResult) {
        for (MapUrl map : Utils.arrMaps) {
            for (Coords coords : map.locations) {
                if (coords.name.toLowerCase().contains(rawResult.toLowerCase())) {
                    startFloor = map.floorNumber;
                    startLocation = coords.x + "," + coords.y;
                    startLocationName = coords.name;
                }
            }
        }

        // A null location means nothing matched; a match on any floor, 0 included, goes on.
        if (startLocation == null && startFloor == 0) {
            Toast.makeText(this, "Can't find location", Toast.LENGTH_SHORT).show();
            finish();
        } else if (startLocation != null && endLocation != null && endFloor != -1) {
            startStepByStep(startFloor, startLocation);
        } else if ((startLocation != null && endLocation == null) && endFloor == -1) {
            openDialog(rawResult);
        }
    }

    /**
     * The dialog receives the scanned text as the location name, not the matched coords name.
     */
    private void openDialog(String result) {
        openDialogQRWay(startFloor, startLocation, result);
    }

    /**
     * Passes all six start and end extras, then finishes, so going back from the directions does
     * not return to the scanner.
     */
    public void startStepByStep(int startFloor, String startLocation) {
        Intent i = new Intent(getApplicationContext(), testActivity.class);
        i.putExtra("startFloor", startFloor);
        i.putExtra("endFloor", endFloor);
        i.putExtra("startLocation", startLocation);
        i.putExtra("endLocation", endLocation);
        i.putExtra("startLocationName", startLocationName);
        i.putExtra("endLocationName", endLocationName);
        startActivity(i);
        finish();
    }

    void openDialogQRWay(int startFloor, String startLocation, String startLocationName) {
        DialogFragmentQRWayFind alertFragment = new DialogFragmentQRWayFind();
        alertFragment.onAttach(this);
        alertFragment.setStartingLocation(startFloor, startLocation, startLocationName);
        alertFragment.show(this.getFragmentManager(), "");
    }

    @Override
    public void onCloseButtonClicked() {
        finish();
    }
}
