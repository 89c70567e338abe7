/*
 * Holds one destination record that Gson maps from JSON, tying each field to a fixed key through
 * @SerializedName. The getters and setters read and write the fields directly. Coordinates x and y
 * are doubles, FloorNumber and BuildingID are ints, and the four flags are booleans.
 */
package com.telverel.wayfinding.queryObjects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DestinationData {
    @Expose
    @SerializedName("y")
    double y;
    @Expose
    @SerializedName("Category")
    String Category;
    /**
     * When a key is absent, Gson leaves a primitive field at its Java default, so a missing flag
     * reads as false and a missing x, y, BuildingID or FloorNumber reads as 0.
     */
    @Expose
    @SerializedName("IsAltDestName")
    boolean IsAltDestName;
    @Expose
    @SerializedName("isWayPoint")
    boolean isWayPoint;
    @Expose
    @SerializedName("BuildingID")
    int BuildingID;
    @Expose
    @SerializedName("ParentType")
    String ParentType;
    @Expose
    @SerializedName("FloorNumber")
    int FloorNumber;
    @Expose
    @SerializedName("name")
    String name;
    @Expose
    @SerializedName("visible")
    boolean visible;
    @Expose
    @SerializedName("isKiosk")
    boolean isKiosk;
    @Expose
    @SerializedName("Description")
    String Description;
    @Expose
    @SerializedName("x")
    double x;


    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public boolean isAltDestName() {
        return IsAltDestName;
    }

    /**
     * Accessor names differ from the field and key names; setIsAltDestName, for example, writes
     * IsAltDestName. Gson maps the annotated fields and not these methods, so renaming an accessor
     * does not change parsing.
     */
    public void setIsAltDestName(boolean isAltDestName) {
        IsAltDestName = isAltDestName;
    }

    public boolean isWayPoint() {
        return isWayPoint;
    }

    public void setIsWayPoint(boolean isWayPoint) {
        this.isWayPoint = isWayPoint;
    }

    public int getBuildingID() {
        return BuildingID;
    }

    public void setBuildingID(int buildingID) {
        BuildingID = buildingID;
    }

    public String getParentType() {
        return ParentType;
    }

    public void setParentType(String parentType) {
        ParentType = parentType;
    }

    public int getFloorNumber() {
        return FloorNumber;
    }

    public void setFloorNumber(int floorNumber) {
        FloorNumber = floorNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isKiosk() {
        return isKiosk;
    }

    public void setIsKiosk(boolean isKiosk) {
        this.isKiosk = isKiosk;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }
}
