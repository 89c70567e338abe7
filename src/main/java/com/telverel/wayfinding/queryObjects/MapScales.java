/*
 * Reads a map's distance scale, center point and initial zoom from a Gson JsonObject once, in the
 * constructor. After that, the setters can overwrite each value.
 */
package com.telverel.wayfinding.queryObjects;

import com.google.gson.JsonObject;

public class MapScales {

    float distanceScale;
    String centerPoint;
    float initialZoomScale;

    /**
     * All three keys must be present: get returns null for a missing key, so the chained getAs
     * call throws instead of leaving a default.
     */
    public MapScales(JsonObject object){
        distanceScale = object.get("distanceScale").getAsFloat();
        centerPoint = object.get("centerPoint").getAsString();
        initialZoomScale = object.get("initialZoomScale").getAsFloat();
    }

    public float getDistanceScale() {
        return distanceScale;
    }

    public void setDistanceScale(float distanceScale) {
        this.distanceScale = distanceScale;
    }

    public String getCenterPoint() {
        return centerPoint;
    }

    public void setCenterPoint(String centerPoint) {
        this.centerPoint = centerPoint;
    }

    public float getInitialZoomScale() {
        return initialZoomScale;
    }

    public void setInitialZoomScale(float initialZoomScale) {
        this.initialZoomScale = initialZoomScale;
    }
}
