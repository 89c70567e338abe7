/*
 * Lists direction steps from two parallel lists, taking each row's text from directionsTitle and
 * its drawable resource id from directionsImage at the same position. Only the titles list sets
 * the row count, so directionsImage must hold at least as many entries or getView throws.
 */
package com.telverel.wayfinding.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telverel.wayfinding.R;

import java.util.ArrayList;

public class ListViewDirectionsAdapter extends BaseAdapter{
    Context context;
    private final int resourceId;
    private final ArrayList<String> directionsTitle;
    private final ArrayList<Integer> directionsImage;
    private final LayoutInflater inflater;

    public ListViewDirectionsAdapter(Context context, int resourceId, ArrayList<String> directionsTitle, ArrayList<Integer> directionsImage) {
        this.context = context;
        this.resourceId = resourceId;
        this.directionsTitle = directionsTitle;
        this.directionsImage = directionsImage;
        // The inflater is fetched once here and reused for every row.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }


    public int getCount() {
        return directionsTitle.size();}
    public Object getItem(int position) {return null;}
    public long getItemId(int position) {return 0;}

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Recycled rows are reused, and getView resets both views on every call, so no value from
        // an earlier position stays behind.
        if (view == null) {
            // getting a new view
            view = inflater.inflate(this.resourceId, parent, false);
        }

        TextView title = (TextView) view.findViewById(R.id.txtView_fragment_step_direction);
        ImageView image = (ImageView) view.findViewById(R.id.imgView_frag_step_direction);
        title.setText(directionsTitle.get(position));
        image.setImageResource(directionsImage.get(position));

        return view;
    }
}
