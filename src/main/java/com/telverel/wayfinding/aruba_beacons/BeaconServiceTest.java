package com.telverel.wayfinding.aruba_beacons;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

import java.util.Collection;

/**
 * Started by MainActivityNEW for property 7 once the iBeacon layout is registered. Binds to
 * AltBeacon's BeaconManager, ranges every beacon around and keeps the nearest one of each ranging
 * result (the strongest signal) in ArubaBeaconModel. An empty result keeps the last beacon.
 */
public class BeaconServiceTest extends Service implements BeaconConsumer, RangeNotifier {
    private static final String TAG = "BeaconServiceTest";
    private final Region region = new Region("all beacons", null, null, null);
    private BeaconManager beaconManager;

    @Override
    public void onCreate() {
        super.onCreate();
        beaconManager = BeaconManager.getInstanceForApplication(this);
        // Added before binding, so ranging results reach this service whenever they come.
        beaconManager.addRangeNotifier(this);
        beaconManager.bind(this);
    }

    @Override
    public void onBeaconServiceConnect() {
        try {
            beaconManager.startRangingBeaconsInRegion(region);
        } catch (RemoteException e) {
            Log.e(TAG, "ranging not started", e);
        }
    }

    @Override
    public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
        Beacon nearest = null;
        for (Beacon beacon : beacons) {
            if (nearest == null || beacon.getRssi() > nearest.getRssi())
                nearest = beacon;
        }
        if (nearest != null)
            ArubaBeaconModel.getInstance().setCurrentBeacon(nearest);
    }

    @Override
    public void onDestroy() {
        beaconManager.removeRangeNotifier(this);
        beaconManager.unbind(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
