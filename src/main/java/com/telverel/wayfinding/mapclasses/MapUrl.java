/*
 * Pairs a floor's name and map URL with its marker coordinates; sorting orders floors by ascending
 * floor number.
 */
package com.telverel.wayfinding.mapclasses;

import java.util.ArrayList;

/**
 * It contains information for drawing the map and moving between levels.
 */
public class MapUrl implements Comparable<MapUrl>{
    public int floorNumber;
    public String name, url;
    public ArrayList<Coords> locations;

    @Override
    public int compareTo(MapUrl mapUrl) {
        return this.floorNumber-mapUrl.floorNumber;
    }

    public MapUrl(String name, String url, int floorNumber,ArrayList<Coords> locations) {
        this.name = name;
        this.url = url;
        // Keeps the caller's list itself, so later changes to that list show here.
        this.locations=locations;

        this.floorNumber=floorNumber;
    }

}
