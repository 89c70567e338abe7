/*
 * Holds three string URLs, for locations, maps and promotions, with plain getters and setters;
 * @Expose marks each field for Gson when Gson is built to exclude unannotated fields.
 */
package com.telverel.wayfinding.queryObjects;

import com.google.gson.annotations.Expose;

public class ImageItemUrl {
    @Expose
    String locations;
    @Expose
    String maps;
    @Expose
    String promotions;

    public String getLocations() {
        return locations;
    }

    public void setLocations(String locations) {
        this.locations = locations;
    }

    public String getMaps() {
        return maps;
    }

    public void setMaps(String maps) {
        this.maps = maps;
    }

    public String getPromotions() {
        return promotions;
    }

    public void setPromotions(String promotions) {
        this.promotions = promotions;
    }
}
