/*
 * Builds one row per Location with its name and image. A blank image name shows the local
 * placeholder. Otherwise the name is appended to the locations base URL and loaded through the
 * supplied Glide RequestManager, which shows the placeholder while loading and on failure.
 */
package com.telverel.wayfinding.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.telverel.wayfinding.Const;
import com.telverel.wayfinding.R;
import com.telverel.wayfinding.queryObjects.Location;

import java.util.ArrayList;

public class ArrayAdapterLocations extends ArrayAdapter<Location> {
    /**
     * The caller supplies this manager, so image loads follow the lifecycle of whatever that
     * RequestManager was created for.
     */
    private RequestManager glide;

    public ArrayAdapterLocations(Context context, int resource, RequestManager glide, ArrayList<Location> objects) {
        super(context, resource, objects);
        this.glide = glide;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.item_location, parent, false);
        ImageView img = (ImageView) rowView.findViewById(R.id.imgView_item_location);
        TextView locationName = (TextView) rowView.findViewById(R.id.txtView_item_location_name);
        TextView locationCount = (TextView) rowView.findViewById(R.id.txtView_item_location_count);
        locationName.setText(getItem(position).getLocation());
        try {
            String url = getItem(position).getImage();
            // TextUtils.isEmpty treats null and "" alike, so both show the placeholder without
            // starting a load.
            if (TextUtils.isEmpty(url))
                img.setImageResource(R.drawable.place_holder);
            else {
                // For an image name pic.png, the request URL is the base URL, then a slash, then
                // pic.png.
                url = Const.BASE_IMAGE_URL_LOCATIONS + "/" + url;
                glide.load(url)
                        .placeholder(R.drawable.place_holder)
                        .error(R.drawable.place_holder)
                        .into(img);
            }
        } catch (Exception e) {
        }

        return rowView;
    }
}
