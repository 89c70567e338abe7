/*
 * Wrapper that holds a LocationsCollectionData in data, read back through getData.
 */
package com.telverel.wayfinding.queryObjects;

public class LocationsCollectionAnswer {
    LocationsCollectionData data;

    public LocationsCollectionData getData() {
        return data;
    }
}
