package com.telverel.wayfinding.queryObjects;

/**
 * One location of the maps API. name is the wayfinding destination name, location the display
 * name. Lists sort by the display name, ignoring case.
 */
public class Location implements Comparable<Location> {
    String name;
    String slug;
    String location;
    String category;
    String image;

    public String getName() {
        return name;
    }

    public String getSlug() {
        return slug;
    }

    public String getLocation() {
        return location;
    }

    public String getCategory() {
        return category;
    }

    public String getImage() {
        return image;
    }

    @Override
    public String toString() {
        return location;
    }

    @Override
    public int compareTo(Location other) {
        return location.compareToIgnoreCase(other.location);
    }
}
