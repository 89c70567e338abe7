/*
 * A single image of a location profile, holding its file name.
 */
package com.telverel.wayfinding.queryObjects;

public class ImageItem {
    String image;

    public String getImage() {
        return image;
    }
}
