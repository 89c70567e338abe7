/*
 * Holds one location id, read by Gson from a locationid key.
 */
package com.telverel.wayfinding.queryObjects;

public class LocationListItem {
    String locationid;

    public String getLocationid() {
        return locationid;
    }
}
