/*
 * Data object of a GeneralAnswer. Gson leaves either list null when its key is absent.
 */
package com.telverel.wayfinding.queryObjects;

import java.util.ArrayList;

public class Data {
    ArrayList<Category> categories;
    ArrayList<Beacons> beacons;

    public ArrayList<Category> getCategories() {
        return categories;
    }

    public ArrayList<Beacons> getBeacons() {
        return beacons;
    }
}
