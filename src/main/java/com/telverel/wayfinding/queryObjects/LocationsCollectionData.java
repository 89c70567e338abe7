/*
 * Payload that groups a map image reference, a beacon list and a location list. Each field is read
 * and replaced only through its own getter and setter.
 */
package com.telverel.wayfinding.queryObjects;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * Response payload holding the image reference, the beacon list and the locations.
 */
public class LocationsCollectionData {
    @Expose
    ImageItemUrl image_url;
    @Expose
    ArrayList<BeaconMember> beacons;
    ArrayList<Location> locations;

    public ArrayList<BeaconMember> getBeacons() {
        return beacons;
    }

    public void setBeacons(ArrayList<BeaconMember> beacons) {
        this.beacons = beacons;
    }

    public ImageItemUrl getImage_url() {
        return image_url;
    }

    public void setImage_url(ImageItemUrl image_url) {
        this.image_url = image_url;
    }

    public ArrayList<Location> getLocations() {
        return locations;
    }

    public void setLocations(ArrayList<Location> locations) {
        this.locations = locations;
    }
}
