// Stand-in for the Gimbal SDK, which is not served and needs beacon radios and the vendor's servers.
// Only the members the app calls, written from its callers.
package com.gimbal.android;

import android.location.Location;

import java.util.List;

public abstract class PlaceEventListener {
    public void onVisitStart(Visit visit) {
    }

    public void onVisitEnd(Visit visit) {
    }

    public void onBeaconSighting(BeaconSighting sighting, List<Visit> visits) {
    }

    public void locationDetected(Location location) {
    }
}
