/*
 * Plain mutable holder for an int selected, a String label, an int mapId and a String slug. Each
 * field is read and written through its own getter and setter without any checks, and none of the
 * fields has a Gson annotation.
 */
package com.telverel.wayfinding.queryObjects;

public class Beacons {
    int selected;
    String label;
    int mapId;
    String slug;

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getMapId() {
        return mapId;
    }

    public void setMapId(int mapId) {
        this.mapId = mapId;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }
}
