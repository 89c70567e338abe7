/*
 * Lists the locations of one category with a search box. loadData picks the matching locations and
 * setAdapterForList sorts and shows them. Tapping a row starts LocationActivity with the
 * location's slug and, when a map entry with the same name exists, its floor, map URL and
 * coordinates. setCategory and setArr must be called before the view is created. The back button
 * asks MainActivityNEW to return to the category list and hides the soft keyboard if a view has
 * focus.
 */
package com.telverel.wayfinding.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telverel.wayfinding.R;
import com.telverel.wayfinding.Utils;
import com.telverel.wayfinding.activities.LocationActivity;
import com.telverel.wayfinding.activities.MainActivityNEW;
import com.telverel.wayfinding.adapters.ArrayAdapterLocations;
import com.telverel.wayfinding.mapclasses.Coords;
import com.telverel.wayfinding.mapclasses.LocationParcelable;
import com.telverel.wayfinding.mapclasses.MapUrl;
import com.telverel.wayfinding.queryObjects.Location;

import java.util.ArrayList;
import java.util.Collections;

public class FragmentsMainListLocations extends Fragment {

    /**
     * The same list object the caller passed to setArr; an empty search sorts it in place.
     */
    ArrayList<Location> locations;

    ListView listView;

    String category;

    SearchView searchView;

    public void setCategory(String category) {
        this.category = category;
    }

    public void setArr(ArrayList<Location> locations) {
        this.locations = locations;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_locations_list, container, false);

        TextView txtViewTitle = (TextView) v.findViewById(R.id.txtView_category_title_locations_list);
        searchView = (SearchView) v.findViewById(R.id.srchView_locations_list);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Filters only for an empty query or one of two or more characters, so typing one
                // character leaves the current rows. Returning false leaves the SearchView's
                // default handling in place.
                if (query.length() > 1 || query.equalsIgnoreCase("")) {

                    loadData(query);
                }

                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                if (query.length() > 1 || query.equalsIgnoreCase("")) {
                    loadData(query);
                }

                return false;
            }
        });
        txtViewTitle.setText(category);

        v.findViewById(R.id.btn_back_fragment_locations).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivityNEW mainActivityNEW = (MainActivityNEW) getActivity();
                mainActivityNEW.MoveToCategoriesFromLocation();
                if(getActivity().getCurrentFocus() != null){
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                }
            }
        });

        listView = (ListView) v.findViewById(R.id.listView_fragment_locations);
        loadData("");

        return v;
    }

    /**
     * An empty term shows every location. Otherwise each location is tested case-insensitively on
     * its getLocation text, and a prefix match wins over a contains match. For example, with the
     * term "ca", "Cafe" is a prefix match, "Arcade" is a contains match and "Lobby" is dropped.
     */
    void loadData(String term) {
        if (term.equalsIgnoreCase("")) {
            setAdapterForList(locations);
            return;
        }

        ArrayList<Location> startsWithMatches = null;
        ArrayList<Location> containsMatches = null;

        for (Location location : locations) {
            if (location.getLocation().toLowerCase().startsWith(term.toLowerCase())) {
                if (startsWithMatches == null) {
                    startsWithMatches = new ArrayList<>();
                }

                startsWithMatches.add(location);
            } else if (location.getLocation().toLowerCase().contains(term.toLowerCase())) {
                if (containsMatches == null) {
                    containsMatches = new ArrayList<>();
                }

                containsMatches.add(location);
            }
        }

        // Contains matches are appended after prefix matches. setAdapterForList then sorts the
        // combined list, so the final row order follows Location's natural ordering.
        if (startsWithMatches != null && containsMatches != null) {
            for (Location location : containsMatches) {
                startsWithMatches.add(location);
            }
            setAdapterForList(startsWithMatches);
        } else if (containsMatches != null) {
            setAdapterForList(containsMatches);
        } else if (startsWithMatches != null) {
            setAdapterForList(startsWithMatches);
        } else {
            // With no matches the list is given an empty adapter, so it shows no rows.
            setAdapterForList(new ArrayList<Location>());
        }
    }

    /**
     * Sorts in place before building the adapter. The click listener reads the same list, so
     * position matches the row shown.
     */
    void setAdapterForList(final ArrayList<Location> locations) {
        Collections.sort(locations);
        // Glide.with(this) ties the adapter's image loads to this fragment's lifecycle.
        listView.setAdapter(new ArrayAdapterLocations(getActivity(), android.R.layout.simple_list_item_1, Glide.with(this), locations));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), LocationActivity.class);
                intent.putExtra("slug", locations.get(position).getSlug());

                // A break leaves only the inner loop, so every map is still searched. Because
                // putExtra replaces the value under the same key, the last map containing a
                // matching name decides the "location" extra. If nothing matches, only the slug is
                // sent.
                for (MapUrl mapUrl : Utils.arrMaps) {
                    for (Coords coords : mapUrl.locations) {
                        if (locations.get(position).getName().equalsIgnoreCase(coords.name)) {
                            intent.putExtra("location", new LocationParcelable(mapUrl.floorNumber, coords.name, mapUrl.url, coords.x, coords.y));
                            break;
                        }
                    }
                }
                startActivity(intent);
            }
        });
    }

}
