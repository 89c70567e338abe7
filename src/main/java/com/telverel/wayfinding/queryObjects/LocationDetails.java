/*
 * One details entry of a location profile, carrying its description text.
 */
package com.telverel.wayfinding.queryObjects;

public class LocationDetails {
    String description;

    public String getDescription() {
        return description;
    }
}
