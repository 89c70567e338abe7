/*
 * Gson fills these fields from the data object of a LocationMember answer. A list or image_url is
 * null when its key is absent, so readers must check before use.
 */
package com.telverel.wayfinding.queryObjects;

import java.util.ArrayList;

/**
 * A location profile. Image files are named relative to image_url.locations.
 */
public class LocationProfileData {
    ArrayList<LocationDetails> details;
    ArrayList<ImageItem> images;
    ImageItemUrl image_url;
    ArrayList<LinkLocationItem> links;

    public ArrayList<LocationDetails> getDetails() {
        return details;
    }

    public ArrayList<ImageItem> getImages() {
        return images;
    }

    public ImageItemUrl getImage_url() {
        return image_url;
    }

    public ArrayList<LinkLocationItem> getLinks() {
        return links;
    }
}
