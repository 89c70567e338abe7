package com.telverel.wayfinding.queryObjects;

/**
 * data is null when the slug is unknown.
 */
public class LocationMember {
    LocationProfileData data;

    public LocationProfileData getData() {
        return data;
    }
}
