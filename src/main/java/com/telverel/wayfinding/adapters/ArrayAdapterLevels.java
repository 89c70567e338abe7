/*
 * Shows levels in a chooser dialog, one row per LevelParcelable, with its label and a check mark
 * on the current level. Tapping a row reports that row's position to the hosting activity, which
 * must implement MapActivityInterface, and then dismisses the dialog passed to the constructor.
 */
package com.telverel.wayfinding.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telverel.wayfinding.R;
import com.telverel.wayfinding.dialog_fragemnts.DialogFragmentChooseLevel;
import com.telverel.wayfinding.interfaces.MapActivityInterface;
import com.telverel.wayfinding.mapclasses.LevelParcelable;

import java.util.ArrayList;

public class ArrayAdapterLevels extends ArrayAdapter {
    /**
     * Elements are stored as Parcelable, but getView casts each one to LevelParcelable, so an
     * element of any other type throws ClassCastException.
     */
    private ArrayList<Parcelable> levels;
    private Activity context;
    private DialogFragmentChooseLevel dialog;

    public ArrayAdapterLevels(Activity context, ArrayList<Parcelable> levels, DialogFragmentChooseLevel dialog) {
        super(context, R.layout.item_level, levels);
        this.context = context;
        this.levels = levels;
        this.dialog = dialog;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.item_level, parent, false);

        // Setting text for the level
        ((TextView) rowView.findViewById(R.id.level_name)).setText(((LevelParcelable) levels.get(position)).getLabel());

        // Check if this is selected level
        ImageView imageView = (ImageView) rowView.findViewById(R.id.checked);
        // Any positive isCurrent marks the level as selected, while zero or a negative value
        // clears the image so no stale check mark shows.
        if (((LevelParcelable) levels.get(position)).isCurrent > 0)
            imageView.setImageResource(R.drawable.checked);
        else imageView.setImageBitmap(null);

        // position is final, so the listener passes this row's list index to setLevel.
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MapActivityInterface) context).setLevel(position);
                dialog.dismiss();
            }
        });

        return rowView;
    }
}
