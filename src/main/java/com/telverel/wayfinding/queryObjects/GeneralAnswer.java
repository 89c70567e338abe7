package com.telverel.wayfinding.queryObjects;

/**
 * Maps API answer for categories and maps: data.categories or data.beacons (the levels).
 */
public class GeneralAnswer {
    Data data;

    public Data getData() {
        return data;
    }
}
