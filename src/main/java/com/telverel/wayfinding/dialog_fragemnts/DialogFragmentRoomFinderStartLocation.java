/*
 * Shows the shared list of all locations, narrowed by a search box, so the user can pick a start
 * location. Each filter result goes through setAdapterForList, which sorts it, shows it and binds
 * a click handler to that same list. The tag decides what a pick does: with "LocationActivity" the
 * name goes to that activity, otherwise a destination dialog chosen by Const.PROPERTY_ID is shown
 * with the name as its tag. Either way this dialog then closes.
 */
package com.telverel.wayfinding.dialog_fragemnts;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SearchView;

import com.telverel.wayfinding.Const;
import com.telverel.wayfinding.R;
import com.telverel.wayfinding.Utils;
import com.telverel.wayfinding.activities.LocationActivity;
import com.telverel.wayfinding.queryObjects.Location;

import java.util.ArrayList;
import java.util.Collections;

public class DialogFragmentRoomFinderStartLocation extends android.app.DialogFragment {

    ListView listView;
    /**
     * Assigned from Utils.arrAllLocations, so it is the same list object and sorting it reorders
     * the shared list as well.
     */
    ArrayList<Location> arr;

    public DialogFragmentRoomFinderStartLocation() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_fragment_room_finder_start_location, container);

        view.findViewById(R.id.btn_dismiss_df_room_finder_start_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        arr = Utils.arrAllLocations;
        listView = (ListView)view.findViewById(R.id.listView_df_locations);
        // A null or empty shared list leaves the ListView without an adapter for now.
        if(arr!=null && arr.size()>0) {
            setAdapterForList(arr);
        }

        SearchView searchView = (SearchView)view.findViewById(R.id.searchView_df_room_finder);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Only an empty query or one of two or more characters filters. A single character
                // such as "a" leaves the previous result on screen, "ab" filters, and clearing the
                // box brings back the full list.
                if(query.length()>1 || query.equalsIgnoreCase("")) {
                    loadData(query);
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if(newText.length()>1 || newText.equalsIgnoreCase("")) {
                    loadData(newText);
                }
                return false;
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

    void loadData (String query) {
        // Nothing to search while the shared list has not loaded
        if(arr==null) {
            return;
        }
        //An empty query shows the full list
        if(query.equalsIgnoreCase("")) {
            setAdapterForList(arr);
        } else {
            // Both lists are created on first use, so null means no match of that kind. A location
            // whose getLocation() starts with the query goes only into startsWithMatches, never
            // into both.
            ArrayList<Location> startsWithMatches = null;
            ArrayList<Location> containsMatches = null;
            for (Location p : arr ) {
                if(p.getLocation().toLowerCase().startsWith(query.toLowerCase())) {
                    if(startsWithMatches==null) {
                        startsWithMatches = new ArrayList<Location>();
                    }
                    startsWithMatches.add(p);
                } else if (p.getLocation().toLowerCase().contains(query.toLowerCase())) {
                    if(containsMatches==null) {
                        containsMatches = new ArrayList<Location>();
                    }
                    containsMatches.add(p);
                }
            }
            // Starts-with matches come first and contains matches are added after them, but
            // setAdapterForList then sorts the combined list. No match at all shows an empty list.
            if(startsWithMatches!=null && containsMatches!=null) {
                for (Location i : containsMatches) {
                    startsWithMatches.add(i);
                }
                setAdapterForList(startsWithMatches);
            } else if(containsMatches!=null)
            {
                setAdapterForList(containsMatches);
            } else if(startsWithMatches!=null) {
                setAdapterForList(startsWithMatches);
            } else {
                setAdapterForList(new ArrayList<Location>());
            }
        }
    }

    /**
     * Sorts the given list in place by Location's natural order, and ArrayAdapter shows each
     * item's toString(). The listener captures this same list, so a click position indexes the
     * rows now shown. Each call replaces the previous listener.
     */
    void setAdapterForList (final ArrayList<Location> array)
    {
        Collections.sort(array);
        ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, array);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // The pick passes getName(), while the search matched on getLocation().
                if(getTag().equalsIgnoreCase("LocationActivity"))
                {
                    ((LocationActivity) getActivity()).setNameStartLocation(array.get(position).getName());
                    dismiss();
                } else {
                    DialogFragment df;
                    switch (Const.PROPERTY_ID) {
                        case 5: {
                            df = new DialogFragmentRoomFinderDestinationPalms();
                            break;
                        }
                        case 7: {
                            df = new DialogFragmentRoomFinderDestinationOpryland();
                            break;
                        }
                        default: {
                            df = new DialogFragmentRoomFinderDestinationNational();
                            break;
                        }
                    }
                    // The chosen name becomes the new dialog's tag, and the Palms dialog compares
                    // location names against it to find the start.
                    df.show(getFragmentManager(), array.get(position).getName());
                    dismiss();
                }
            }
        });
    }
}
