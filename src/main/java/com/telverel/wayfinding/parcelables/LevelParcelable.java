/*
 * Describes one map level from a Beacons record, a map URL and a current-level flag, and passes it
 * between components as a Parcelable. Unlike the mapclasses variant it carries no floor number, so
 * levels sort by label text.
 */
package com.telverel.wayfinding.parcelables;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.telverel.wayfinding.queryObjects.Beacons;

public class LevelParcelable implements Parcelable, Comparable<LevelParcelable> {


    private String label,slug,url;
    private int selected,mapId;
    public int isCurrent;

    @Override
    public int compareTo(LevelParcelable levelParcelable) {
        // Sorting is lexicographic, so label "10" sorts before "2"; a null label on either side
        // throws NullPointerException.
        return this.label.compareTo(levelParcelable.label);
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

    public LevelParcelable(Beacons beacon, String url,int isCurrent) {

        this.label=beacon.getLabel();
        this.slug=beacon.getSlug();
        this.selected=beacon.getSelected();
        this.mapId=beacon.getMapId();
        this.url=url;
        this.isCurrent=isCurrent;
        Log.d("new level",label+" "+url);
    }
    public LevelParcelable(Parcel in) {


        // Reads label, slug, selected, mapId, url and isCurrent in writeToParcel's order, since
        // Parcel values are matched by position.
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
