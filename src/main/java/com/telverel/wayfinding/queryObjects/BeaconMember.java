/*
 * Holds one beacon record that Gson reads from JSON, with all 25 fields kept as Strings and plain
 * getters and setters over them. Beyond the accessors it derives two things: toString returns
 * beacon_id as the beacon's identity text, and getFloor computes a floor number from fk_mapid
 * through a fixed table each time it is called. toDebugString builds a multi-line text of selected
 * fields.
 */
package com.telverel.wayfinding.queryObjects;

import com.google.gson.annotations.Expose;

public class BeaconMember {
    @Expose
    String proximity;
    @Expose String major;
    @Expose String active;
    @Expose String placement_image;
    @Expose String rssi_entry;
    @Expose String longitude;
    @Expose String minor;
    @Expose String created;
    @Expose String install_date;
    @Expose String battery_level;
    @Expose String fk_propertyid;
    /**
     * getFloor reads this field, so it must be non-null whenever that method runs, because a
     * switch on a null String throws NullPointerException.
     */
    @Expose String fk_mapid;
    @Expose String friendly_name;
    @Expose String placement_x;
    @Expose String placement_y;
    /**
     * toString returns this value unchanged, so it returns null rather than text when the id is
     * unset.
     */
    @Expose String beacon_id;
    @Expose String placed;
    @Expose String accuracy;
    @Expose String name;
    @Expose String rssi;
    @Expose String default_start;
    @Expose String rssi_exit;
    @Expose String modified;
    @Expose String latitude;
    @Expose String placement_description;

    /**
     * Two beacons with the same beacon_id give the same text here, whatever their other fields
     * hold.
     */
    @Override
    public String toString() {
        return beacon_id;
    }

    /**
     * Builds a newline-separated text of 16 of the 25 fields, leaving out proximity, major, minor,
     * longitude, latitude, accuracy, placement_image, default_start and placement_description.
     * Fields such as created, name and modified are wrapped in single quotes while the rest are
     * printed bare, and a null field prints as the word null.
     */
    public String toDebugString() {
        return "BeaconMember{" +
                ",\nactive=" + active +
                ",\nrssi_entry=" + rssi_entry +
                ",\ncreated='" + created + '\'' +
                ",\ninstall_date='" + install_date + '\'' +
                ",\nbattery_level=" + battery_level +
                ",\nfk_propertyid=" + fk_propertyid +
                ",\nfk_mapid=" + fk_mapid +
                ",\nfriendly_name='" + friendly_name + '\'' +
                ",\nplacement_x=" + placement_x +
                ",\nplacement_y=" + placement_y +
                ",\nbeacon_id='" + beacon_id + '\'' +
                ",\nplaced=" + placed +
                ",\nname='" + name + '\'' +
                ",\nrssi=" + rssi +
                ",\nrssi_exit=" + rssi_exit +
                ",\nmodified='" + modified + '\'' +
                '}';
    }

    // Maps the map id to its floor number; unknown ids give 0.
    public int getFloor() {
        // The match is on exact text, so "037" or " 37" falls through to the default. Many ids
        // share a floor: "37", "102", "226", "110" and "135" all give 3, so the floor alone cannot
        // tell which map a beacon is on.
        switch(fk_mapid) {
            // Worked case: fk_mapid "37" matches here and returns 3 at once, because every case
            // returns and none falls through to the next.
            case "37":
                return 3;
            case "45":
                // Results below zero come from only three ids: "45" and "36" both give -1, and
                // "84" gives -2, the lowest value in the table.
                return -1;
            case "34":
                return 0;
            case "35":
                return 1;
            case "33":
                return 2;
            case "102":
                return 3;
            case "47":
                return 4;
            case "104":
                return 5;
            case "105":
                return 6;
            case "84":
                return -2;
            case "36":
                return -1;
            case "67":
                return 6;
            case "122":
                return 2;
            case "69":
                return 8;
            case "123":
                return 0;
            case "57":
                return 10;
            case "128":
                return 5;
            case "88":
                // Results in the table run from -2 up to 19. This case gives 18, and "89" gives
                // the top value, 19.
                return 18;
            case "100":
                return 1;
            case "56":
                return 9;
            case "70":
                return 5;
            case "103":
                return 2;
            case "89":
                return 19;
            case "118":
                return 11;
            case "58":
                return 12;
            case "49":
                return 11;
            case "80":
                return 15;
            case "115":
                return 9;
            case "51":
                return 4;
            case "82":
                return 17;
            case "124":
                return 1;
            case "230":
                return 7;
            case "131":
                return 8;
            case "114":
                return 7;
            case "225":
                return 2;
            case "79":
                return 14;
            case "108":
                return 0;
            case "132":
                return 9;
            case "117":
                return 10;
            case "226":
                return 3;
            case "233":
                return 10;
            case "125":
                return 4;
            case "110":
                return 3;
            case "109":
                return 2;
            case "228":
                return 5;
            case "59":
                return 13;
            case "116":
                return 8;
            case "231":
                return 8;
            case "229":
                return 6;
            case "236":
                return 14;
            case "112":
                return 5;
            case "106":
                return 12;
            case "129":
                return 6;
            case "134":
                return 11;
            case "232":
                return 9;
            case "135":
                return 3;
            case "111":
                return 4;
            case "224":
                return 1;
            case "133":
                return 10;
            case "235":
                return 12;
            case "227":
                return 4;
            case "66":
                return 7;
            case "234":
                return 11;
            case "237":
                return 15;
            case "81":
                return 16;
            case "101":
                return 0;
            case "107":
                return 1;
            case "113":
                return 6;
            case "130":
                return 7;
            default:
                // An id that is not in the table returns 0, the same value that "34", "123", "108"
                // and "101" map to, so a result of 0 does not show whether the id was known.
                return 0;
        }
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getPlacement_image() {
        return placement_image;
    }

    public void setPlacement_image(String placement_image) {
        this.placement_image = placement_image;
    }

    public String getRssi_entry() {
        return rssi_entry;
    }

    public void setRssi_entry(String rssi_entry) {
        this.rssi_entry = rssi_entry;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getMinor() {
        return minor;
    }

    public void setMinor(String minor) {
        this.minor = minor;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getInstall_date() {
        return install_date;
    }

    public void setInstall_date(String install_date) {
        this.install_date = install_date;
    }

    public String getBattery_level() {
        return battery_level;
    }

    public void setBattery_level(String battery_level) {
        this.battery_level = battery_level;
    }

    public String getFk_propertyid() {
        return fk_propertyid;
    }

    public void setFk_propertyid(String fk_propertyid) {
        this.fk_propertyid = fk_propertyid;
    }

    public String getFk_mapid() {
        return fk_mapid;
    }

    /**
     * getFloor computes its result from this field on every call instead of storing it, so its
     * next result follows the new id.
     */
    public void setFk_mapid(String fk_mapid) {
        this.fk_mapid = fk_mapid;
    }

    public String getFriendly_name() {
        return friendly_name;
    }

    public void setFriendly_name(String friendly_name) {
        this.friendly_name = friendly_name;
    }

    public String getPlacement_x() {
        return placement_x;
    }

    public void setPlacement_x(String placement_x) {
        this.placement_x = placement_x;
    }

    public String getPlacement_y() {
        return placement_y;
    }

    public void setPlacement_y(String placement_y) {
        this.placement_y = placement_y;
    }

    public String getBeacon_id() {
        return beacon_id;
    }

    /**
     * toString returns this value, so setting it also changes what toString returns.
     */
    public void setBeacon_id(String beacon_id) {
        this.beacon_id = beacon_id;
    }

    public String getPlaced() {
        return placed;
    }

    public void setPlaced(String placed) {
        this.placed = placed;
    }

    public String getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRssi() {
        return rssi;
    }

    public void setRssi(String rssi) {
        this.rssi = rssi;
    }

    public String getDefault_start() {
        return default_start;
    }

    public void setDefault_start(String default_start) {
        this.default_start = default_start;
    }

    public String getRssi_exit() {
        return rssi_exit;
    }

    public void setRssi_exit(String rssi_exit) {
        this.rssi_exit = rssi_exit;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getProximity() {
        return proximity;
    }

    public void setProximity(String proximity) {
        this.proximity = proximity;
    }

    public String getPlacement_description() {
        return placement_description;
    }

    public void setPlacement_description(String placement_description) {
        this.placement_description = placement_description;
    }
}
