package com.telverel.wayfinding.dialog_fragemnts;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.telverel.wayfinding.R;
import com.telverel.wayfinding.Utils;
import com.telverel.wayfinding.activities.MainActivityNEW;
import com.telverel.wayfinding.activities.MapActivity;
import com.telverel.wayfinding.mapclasses.Coords;
import com.telverel.wayfinding.mapclasses.LocationParcelable;
import com.telverel.wayfinding.queryObjects.Location;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Dialog listing the location categories found on the current floor.
 */

public class DialogFragmentNearbyCategories extends DialogFragment {

    /**
     * Lists the categories found on the current floor. Tapping one opens the map with all of that
     * category's points.
     */
    ListView listView;

    /**
     * The floor is read once, when the fragment is created. A later floor change does not affect
     * an open dialog.
     */
    int curFloor = MainActivityNEW._cur.curFloor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_nearby_categories, container);
        view.findViewById(R.id.btn_dismiss_df_nearby_location).setOnClickListener(v -> {
            dismiss();
        });

        listView = view.findViewById(R.id.listView_df_nearby_location);

        // The keys are copied into an array so that a list position maps back to a key. HashMap
        // order is unspecified, so the row order is arbitrary but stays consistent with
        // categories.
        HashMap<String, ArrayList<Coords>> map = getListCategoriesOfCurrentFloor();
        String [] categories = new String[map.keySet().toArray().length];
        for(int i = 0; i < categories.length; i++){
            categories[i] = map.keySet().toArray()[i].toString();
        }

        listView.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, categories));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<LocationParcelable> arrLocations = new ArrayList<>();
                // position indexes categories, the same array that backs the adapter, so the key
                // always matches the tapped row.
                ArrayList<Coords> coordList = map.get(categories[position]);
                for(Coords c: coordList){
                    // Every point is given the current floor and an empty third field.
                    arrLocations.add(new LocationParcelable(curFloor, c.name, "", c.x, c.y));
                }

                //close the map currently shown before opening it again for the chosen category
                if(getActivity() instanceof MapActivity) {
                    getActivity().finish();
                }

                Intent intent = new Intent(getActivity(), MapActivity.class);
                intent.putParcelableArrayListExtra("near_me", arrLocations);
                intent.putExtra("category", categories[position]);
                startActivity(intent);
                dismiss();
            }
        });

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // request a window without the title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * Groups this floor's map points by category. A point is matched to a location when the names
     * are equal, ignoring case. A point that matches several locations is added once per match, so
     * it can appear twice or under several categories. Points with no match are left out. Example:
     * points "Lobby" and "Spa", both in category "Services", give {Services: [Lobby, Spa]}.
     */
    public HashMap<String, ArrayList<Coords>> getListCategoriesOfCurrentFloor(){
        //creating the list of categories with the list of corresponding locations
        HashMap<String, ArrayList<Coords>> map = new HashMap<>();
        // The floor value is used directly as the list index, so arrMaps must hold floor N at
        // index N.
        for(Coords c : Utils.arrMaps.get(curFloor).locations){
            for(Location l : Utils.arrLocationsWithoutGuestsRooms){
                if(c.name.equalsIgnoreCase(l.getName())){
                    if(!map.containsKey(l.getCategory())) {
                        //if the category isn't found, than add it to the map
                        ArrayList<Coords> arrCoord = new ArrayList<>();
                        arrCoord.add(c);
                        map.put(l.getCategory(), arrCoord);
                        continue;
                    }
                    map.get(l.getCategory()).add(c);
                }
            }
        }
        return map;
    }
}
