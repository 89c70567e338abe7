/*
 * Shows the main screen's category list with the guest-room category removed, and sends a tapped
 * or selected row to the hosting MainActivityNEW through MoveToLocationOfCategory, passing that
 * category's slug and name. setArr must be called before the view is created, because onCreateView
 * reads and edits the list it was given. A separate image button opens
 * DialogFragmentRoomFinderStartLocation.
 */
package com.telverel.wayfinding.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.telverel.wayfinding.R;
import com.telverel.wayfinding.Utils;
import com.telverel.wayfinding.activities.MainActivityNEW;
import com.telverel.wayfinding.adapters.ArrayAdapterCategoriesOfLocation;
import com.telverel.wayfinding.dialog_fragemnts.DialogFragmentRoomFinderStartLocation;
import com.telverel.wayfinding.queryObjects.Category;

import java.util.ArrayList;

public class FragmentMainListCategories extends Fragment implements View.OnClickListener {

    /**
     * Holds the same list object the caller passed to setArr, so the guest-room removal in
     * onCreateView also changes the caller's list.
     */
    ArrayList<Category> categories;

    private ImageButton FindMyRoomBtn;

    public void setArr(ArrayList<Category> categories) {
        this.categories = categories;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("GayLordApp", "OnCreateView Categories List");

        View v = inflater.inflate(R.layout.fragment_categories_list, container, false);

        ListView listView = (ListView) v.findViewById(R.id.listView_fragment_categories);

        // Removing guest rooms from MAIN LIST CATEGORIES
        if (categories != null && categories.size() > 0) {
            // Removes only the first entry whose category equals Utils.GUEST_ROOM_VALUE, ignoring
            // case. The break straight after remove ends the for-each before its iterator advances
            // again, which keeps it from throwing ConcurrentModificationException.
            for (Category category : categories) {
                if (category.getCategory().equalsIgnoreCase(Utils.GUEST_ROOM_VALUE)) {
                    categories.remove(category);
                    break;
                }
            }
        }

        // With a null or empty list no adapter is set and the list shows no rows, so the listeners
        // below never fire.
        if(categories != null && categories.size() > 0){
            listView.setAdapter(new ArrayAdapterCategoriesOfLocation(getActivity(), R.layout.item_category_location, categories));
        }

        // Selection and click go to the same activity call. The position indexes categories
        // directly, which matches the rows because the adapter was built from this same list after
        // the removal.
        listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d("GayLordApp", "Categories on selected performed, position " + position);
                // The cast assumes the host is MainActivityNEW; any other host throws
                // ClassCastException here.
                MainActivityNEW mainActivity = (MainActivityNEW) getActivity();
                mainActivity.MoveToLocationOfCategory(categories.get(position).getSlug(), categories.get(position).getCategory());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("GayLordApp", "Categories on click performed, position " + position);
                MainActivityNEW mainActivity = (MainActivityNEW) getActivity();
                mainActivity.MoveToLocationOfCategory(categories.get(position).getSlug(), categories.get(position).getCategory());
            }
        });


        FindMyRoomBtn = (ImageButton) v.findViewById(R.id.FindMyRoomBtn);
        FindMyRoomBtn.setOnClickListener(this);


        InitializeView();

        return v;
    }

    private void InitializeView() {

    }

    @Override
    public void onClick(View view) {
        // This fragment registers itself only on the room-finder button, so other ids are ignored.
        if (view.getId() == R.id.FindMyRoomBtn) {
            new DialogFragmentRoomFinderStartLocation().show(getFragmentManager(), "");

        }
    }

}
