/*
 * Builds one list row per category, showing the icon Glide loads from the category's URL, the
 * category name, and a count label. Every row is inflated fresh, and the passed convertView is not
 * reused.
 */
package com.telverel.wayfinding.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telverel.wayfinding.R;
import com.telverel.wayfinding.queryObjects.Category;

import java.util.ArrayList;

public class ArrayAdapterCategoriesOfLocation extends ArrayAdapter {
    private Context context;
    private ArrayList<Category> objects;

    public ArrayAdapterCategoriesOfLocation(Context context, int resource, ArrayList<Category> objects) {
        super(context, resource, objects);
        this.context = context;
        this.objects = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.item_category_location, parent, false);
        ImageView img = (ImageView) rowView.findViewById(R.id.imgView_item_category_location);
        TextView categoryName = (TextView) rowView.findViewById(R.id.txtView_item_category_location_name);
        TextView locationCount = (TextView) rowView.findViewById(R.id.txtView_item_category_location_count);
        // Any exception while reading the icon URL or starting the Glide load is caught, which
        // leaves the image empty while the name and count are still set.
        try {
            String url = objects.get(position).getIcon();
            Glide.with(context).load(url).into(img);
        } catch (Exception e) {
        }

        categoryName.setText(objects.get(position).getCategory());
        // Integer.toString turns the count into text, so a count of 3 gives "3 of Locations in
        // Category".
        locationCount.setText(Integer.toString(objects.get(position).getCount()) + " of Locations in Category");
        return rowView;
    }
}
