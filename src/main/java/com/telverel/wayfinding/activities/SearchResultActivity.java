/*
 * Lists locations whose name text contains a search query taken from the launching intent or from
 * the drawer's search box. Matching runs in memory over Utils.arrAllLocations and ignores case.
 * Results fill a ListView and a count line. Tapping a result opens LocationActivity with the slug
 * and, when a map entry has the same name, its floor, map URL and coordinates.
 */
package com.telverel.wayfinding.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telverel.wayfinding.R;
import com.telverel.wayfinding.Utils;
import com.telverel.wayfinding.adapters.ArrayAdapterLocations;
import com.telverel.wayfinding.mapclasses.Coords;
import com.telverel.wayfinding.mapclasses.LocationParcelable;
import com.telverel.wayfinding.mapclasses.MapUrl;
import com.telverel.wayfinding.queryObjects.Location;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends BaseActivity {

    ListView listView;
    TextView txtView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View content = inflater.inflate(R.layout.activity_search_result, null, false);
        mDrawer.addView(content, 0);

        listView = (ListView) findViewById(R.id.listView_search_result);
        txtView = (TextView) findViewById(R.id.txtView_search_result_count);

        if (getIntent().hasExtra("search_query")) {
            // setQuery with submit set to false only fills the box and fires no listener, so the
            // search is run directly on the next line.
            searchView.setQuery(getIntent().getStringExtra("search_query"), false);
            loadData(getIntent().getStringExtra("search_query"));
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // An empty submission runs no search and keeps the previous results, but the
                // drawer still closes.
                if (!query.equalsIgnoreCase("")) {
                    loadData(query);
                }
                mDrawer.closeDrawer(GravityCompat.START);
                // Returning false leaves the SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    void loadData(String query) {
        final ProgressDialog pr = ProgressDialog.show(this, null, "Searching...", true, false);
        List<Location> arrAllLocations = Utils.arrAllLocations;

        final ArrayList<Location> result_arr = new ArrayList<>();

        for (Location location : arrAllLocations) {
            // Case-insensitive substring test, so the query "hall" matches both "Main Hall" and
            // "Hallway"; results keep the order of Utils.arrAllLocations.
            if (location.getLocation().toLowerCase().contains(query.toLowerCase())) {
                result_arr.add(location);
            }
        }

        // The adapter and click listener are replaced on every search; an empty result clears the
        // list with a null adapter and shows the no-match text.
        if (result_arr.size() > 0) {
            ArrayAdapterLocations adapterLocations = new ArrayAdapterLocations(this, R.layout.item_location,
                    Glide.with(this), result_arr);
            listView.setAdapter(adapterLocations);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent locationInfo = new Intent(SearchResultActivity.this, LocationActivity.class);
                    locationInfo.putExtra("slug", result_arr.get(position).getSlug());
                    // break leaves only the inner loop, so every map is scanned and a later map
                    // with the same name replaces the extra; with no match the location extra is
                    // left out.
                    for (MapUrl mapUrl : Utils.arrMaps) {
                        for (Coords coords : mapUrl.locations) {
                            if (result_arr.get(position).getName().equalsIgnoreCase(coords.name)) {
                                locationInfo.putExtra("location", new LocationParcelable(mapUrl.floorNumber, coords.name, mapUrl.url, coords.x, coords.y));
                                break;
                            }
                        }
                    }
                    startActivity(locationInfo);
                }
            });

            // With three matches this reads "3", a space, then the search_result_count string.
            txtView.setText(result_arr.size() + " " + getResources().getString(R.string.search_result_count));
        } else {
            listView.setAdapter(null);
            txtView.setText(R.string.your_search_returned_no_matches);
        }

        pr.dismiss();
    }
}
