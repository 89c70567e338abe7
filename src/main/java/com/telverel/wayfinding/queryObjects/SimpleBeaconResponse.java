package com.telverel.wayfinding.queryObjects;

/**
 * data is null when the beacon is unknown.
 */
public class SimpleBeaconResponse {
    BeaconMember data;

    public BeaconMember getData() {
        return data;
    }
}
