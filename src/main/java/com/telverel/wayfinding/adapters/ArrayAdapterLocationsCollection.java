/*
 * Builds one text row per LocationListItem showing its location id, inflating a new row view for
 * every position.
 */
package com.telverel.wayfinding.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telverel.wayfinding.R;
import com.telverel.wayfinding.queryObjects.LocationListItem;

import java.util.ArrayList;

public class ArrayAdapterLocationsCollection extends ArrayAdapter {
    private Context context;
    /**
     * The list is held as a typed reference so getView can read LocationListItem elements without
     * casting from the raw ArrayAdapter.
     */
    private ArrayList<LocationListItem> objects;

    public ArrayAdapterLocationsCollection(Context context, ArrayList<LocationListItem> objects) {
        super(context, R.layout.item_location_colloection, objects);
        this.context = context;
        this.objects = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each row inflates the same layout that was given to the superclass constructor.
        View rowView = inflater.inflate(R.layout.item_location_colloection, parent, false);
        TextView txt = (TextView) rowView.findViewById(R.id.location_collection_txt);
        txt.setText(objects.get(position).getLocationid());
        return rowView;
    }
}
