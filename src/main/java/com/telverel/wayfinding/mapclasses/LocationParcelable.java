/*
 * Holds a named location's floor, map URL and x, y position, passes it between components as a
 * Parcelable, and sorts by floor.
 */
package com.telverel.wayfinding.mapclasses;

import android.os.Parcel;
import android.os.Parcelable;

public class LocationParcelable implements Parcelable, Comparable<LocationParcelable>{

    public String name, url;
    public int floor;
    public float x, y;


    public static final Creator<LocationParcelable> CREATOR = new Creator<LocationParcelable>() {
        @Override
        public LocationParcelable createFromParcel(Parcel in) {
            return new LocationParcelable(in);
        }

        @Override
        public LocationParcelable[] newArray(int size) {
            return new LocationParcelable[size];
        }
    };

    public LocationParcelable(int floor,String name,String url,float x, float y){

        this.floor=floor;
        this.name=name;
        this.url=url;
        this.x=x;
        this.y=y;
    }

    /**
     * Reads floor, name, url, x, y in the same order writeToParcel writes them; changing one
     * without the other scrambles the fields.
     */
    public LocationParcelable(Parcel in){
        floor=in.readInt();
        name=in.readString();
        url=in.readString();
        x=in.readFloat();
        y=in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(floor);
        parcel.writeString(name);
        parcel.writeString(url);
        parcel.writeFloat(x);
        parcel.writeFloat(y);
    }

    @Override
    public int compareTo(LocationParcelable locationParcelable) {
        // Ascending by floor: floor 0 against floor 2 gives -2, so floor 0 comes first.
        return floor-locationParcelable.floor;
    }
}
