package com.telverel.wayfinding.dialog_fragemnts;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telverel.wayfinding.R;
import com.telverel.wayfinding.activities.MyLocationsManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog listing the saved locations
 */
public class DialogFragmentViewSavedLocations extends DialogFragment{

    /**
     * The host activity, cast in onAttach. It is told which saved location was tapped.
     */
    private DialogViewSavedLocationsListener mListener;

    /**
     * Parallel lists: index i of each comes from the same saved JSON entry.
     */
    private ArrayList<String> listOfLocations, listOfPlacementX, listOfPlacementY, listOfFloors;

    public DialogFragmentViewSavedLocations() {

    }

    /**
     * the activity that creates this dialog
     * must implement this interface
     */
    public interface DialogViewSavedLocationsListener {
        public void goToSelectedLocation(String floor, String placementX, String placementY);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // Keep the listener so we can send events to the host
            mListener = (DialogViewSavedLocationsListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement NoticeDialogListener");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.dialog_view_saved_locations, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView btnClose = (TextView) view.findViewById(R.id.btn_cancel_dialog_saved_locations);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ListView listView = (ListView)view.findViewById(R.id.lv_saved_locations_dialog_saved_locations);

        // The adapter wraps listOfLocations directly. setArguments fills these lists before the view
        // is created; a dialog the system recreated reads them again from the saved locations.
        if (listOfLocations == null) {
            setArguments(PreferenceManager.getDefaultSharedPreferences(getActivity())
                    .getStringSet(MyLocationsManager.SAVED_LOCATIONS, null));
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_list_item_1, listOfLocations);
        listView.setAdapter(arrayAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The same position indexes all four parallel lists.
                mListener.goToSelectedLocation(listOfFloors.get(position),
                        listOfPlacementX.get(position), listOfPlacementY.get(position));
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // request a window without the title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;

    }

    /**
     * A null set is treated as empty. List order follows the set's iteration order, which for a
     * HashSet is unspecified.
     */
    public void setArguments(Set<String> savedLocations) {
        if (savedLocations == null) {
            savedLocations = new HashSet<>();
        }

        listOfLocations = new ArrayList<>(savedLocations.size());
        listOfPlacementX = new ArrayList<>(savedLocations.size());
        listOfPlacementY = new ArrayList<>(savedLocations.size());
        listOfFloors = new ArrayList<>(savedLocations.size());

        for (String currentLocationInString :
                savedLocations) {
            try {
                // Each entry must be a JSON object with the keys Friendly_name, Placement_x,
                // Placement_y and Floor. getString throws if a key is missing, and entries that
                // fail to parse are logged and skipped. All four are read before any list grows.
                JSONObject currentLocationInJson = new JSONObject(currentLocationInString);
                String name = currentLocationInJson.getString("Friendly_name");
                String placementX = currentLocationInJson.getString("Placement_x");
                String placementY = currentLocationInJson.getString("Placement_y");
                listOfFloors.add(currentLocationInJson.getString("Floor"));
                listOfLocations.add(name);
                listOfPlacementX.add(placementX);
                listOfPlacementY.add(placementY);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
