/*
 * A labelled link of a location profile, read by Gson from links.
 */
package com.telverel.wayfinding.queryObjects;

public class LinkLocationItem {
    String label;
    String link;

    public String getLabel() {
        return label;
    }

    public String getLink() {
        return link;
    }
}
