/*
 * Describes one map level built from a Beacons record, a map URL and a current-level flag, and
 * carries it between Android components as a Parcelable. The constructor from Beacons and
 * writeToParcel feed the Parcel constructor, which must read the fields in exactly the order they
 * were written. Instances sort by floor number.
 */
package com.telverel.wayfinding.mapclasses;

import android.os.Parcel;
import android.os.Parcelable;

import com.telverel.wayfinding.queryObjects.Beacons;

public class LevelParcelable implements Parcelable, Comparable<LevelParcelable> {


    private String label,slug,url;
    private int selected,mapId;
    public int isCurrent;
    /**
     * Not written to the parcel, so a copy rebuilt from a Parcel has this left null.
     */
    public String center;
    public int floorNumber;


    @Override
    public int compareTo(LevelParcelable levelParcelable) {
        // The difference of floor numbers gives ascending order, e.g. floor 3 against floor 1
        // returns 2, so floor 1 sorts first.
        return this.floorNumber-levelParcelable.floorNumber;
    }


    public static final Creator<LevelParcelable> CREATOR = new Creator<LevelParcelable>() {
        @Override
        public LevelParcelable createFromParcel(Parcel in) {
            return new LevelParcelable(in);
        }

        @Override
        public LevelParcelable[] newArray(int size) {
            return new LevelParcelable[size];
        }
    };

    public LevelParcelable(int floorNumber, Beacons beacon, String url,int isCurrent) {
        this.floorNumber=floorNumber;

        this.label=beacon.getLabel();
        this.slug=beacon.getSlug();
        this.selected=beacon.getSelected();
        this.mapId=beacon.getMapId();
        this.url=url;
        this.isCurrent=isCurrent;
    }
    public LevelParcelable(Parcel in) {
        // Read order must match writeToParcel, since a Parcel holds values by position, not by
        // name.
        floorNumber=in.readInt();

        label=in.readString();
        slug=in.readString();
        selected=in.readInt();
        mapId=in.readInt();
        url=in.readString();
        isCurrent=in.readInt();

    }
    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(floorNumber);
        dest.writeString(label);
        dest.writeString(slug);
        dest.writeInt(selected);
        dest.writeInt(mapId);
        dest.writeString(url);
        dest.writeInt(isCurrent);
    }



    public int getSelected() {
        return selected;
    }

    public String getLabel() {
        return label;
    }

    public String getUrl(){
        return url;
    }


}
