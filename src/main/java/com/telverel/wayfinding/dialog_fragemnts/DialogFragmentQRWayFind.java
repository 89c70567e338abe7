/*
 * Lets the user pick a destination once a starting location is known, then launches step-by-step
 * wayfinding. setStartingLocation must be called before the view is created, because onCreateView
 * shows the start name and startStepByStep forwards the start fields. The list first shows the
 * categories from Utils.arrAllCategories. Tapping a category swaps in its locations, sorted, and
 * tapping a location resolves its coordinates and floor from Utils.arrMaps, requests its image URL
 * and starts testActivity. The dialog then dismisses and notifies the host if it implements
 * OnCloseListener, as the close button also does.
 */
package com.telverel.wayfinding.dialog_fragemnts;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telverel.wayfinding.Const;
import com.telverel.wayfinding.R;
import com.telverel.wayfinding.Utils;
import com.telverel.wayfinding.activities.LocationActivity;
import com.telverel.wayfinding.activities.testActivity;
import com.telverel.wayfinding.adapters.ArrayAdapterCategoriesOfLocation;
import com.telverel.wayfinding.adapters.ArrayAdapterLocations;
import com.telverel.wayfinding.api.MapsAPIClient;
import com.telverel.wayfinding.mapclasses.Coords;
import com.telverel.wayfinding.mapclasses.MapUrl;
import com.telverel.wayfinding.queryObjects.Location;
import com.telverel.wayfinding.queryObjects.LocationMember;

import java.util.ArrayList;
import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DialogFragmentQRWayFind extends DialogFragment {

    private String nameStartLocation, startLocation, endLocation, endLocationName, startLocationName, slug;
    private int startFloor, endFloor;
    private TextView textView;
    private ListView listView;
    private ArrayList<Location> locations;

    /**
     * startLocation is passed on unchanged as the start extra, and name is both shown in the
     * header and sent as startLocationName.
     */
    public void setStartingLocation(int floor, String startLocation, String name){
        startFloor = floor;
        this.startLocation = startLocation;
        nameStartLocation = name;
    }

    // Notified when the dialog is closed
    public interface OnCloseListener {
        public void onCloseButtonClicked();
    }
    /**
     * Stays null when the host does not implement OnCloseListener, and both call sites check for
     * null.
     */
    OnCloseListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Use the host activity as listener only if it implements the callback interface
        if (activity instanceof OnCloseListener) {
            listener = (OnCloseListener) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_qr_way_find, container);
        textView = view.findViewById(R.id.tv_current_location_dialog_qr_way);
        textView.setText(nameStartLocation);

        listView = view.findViewById(R.id.lv_dialog_qr_way);
        // Rows are positions into Utils.arrAllCategories, so the click handler reads the category
        // at the same position.
        listView.setAdapter(new ArrayAdapterCategoriesOfLocation(getActivity(), R.layout.item_category_location, Utils.arrAllCategories));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("GayLordApp", "Categories on click performed, position " + position);
                prepareData(Utils.arrAllCategories.get(position).getCategory());
            }
        });

        view.findViewById(R.id.btn_dismiss_df_qr_way_find).setOnClickListener((v)->{
            dismiss();
            if (listener != null) {
                listener.onCloseButtonClicked();
            }
        });
        return view;
    }

    /**
     * Reuses the same ListView: replacing the adapter and the click listener turns the category
     * list into a location list, so the next tap is read as a location position.
     */
    private void prepareData(String category){
        locations = Utils.hashMapAllLocations.get(category);
        // Sorts the list held in Utils.hashMapAllLocations in place by Location's natural
        // ordering, so the shared list stays sorted after the dialog closes.
        Collections.sort(locations);
        listView.setAdapter(new ArrayAdapterLocations(getActivity(), android.R.layout.simple_list_item_1, Glide.with(this), locations));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getLocationParameters(position);
            }
        });
    }

    /**
     * Records the "x,y" coordinates, floor, name and slug of the map entry whose name equals the
     * chosen location, ignoring case. break leaves only the inner loop, so a match on a later map
     * replaces an earlier one. With no match, the end fields keep their previous values.
     */
    private void getLocationParameters(int position){
        for(MapUrl mu : Utils.arrMaps){
            for(Coords c : mu.locations) {
                if(locations.get(position).getName().equalsIgnoreCase(c.name)){
                    endLocation = c.x + "," + c.y;
                    endFloor = mu.floorNumber;
                    endLocationName = c.name;
                    slug = locations.get(position).getSlug();
                    break;
                }
            }
        }

        // The request is only enqueued here, so startStepByStep runs before its response is
        // handled.
        createImageURL(slug);

        startStepByStep();
    }

    /**
     * On success, stores "<locations base>/<first image>" in a static field. It is cleared first,
     * so a null body, a location without images or a failure leaves no earlier location's image.
     */
    private void createImageURL(String slug){
        LocationActivity.locationImageUrl = null;
        Call<LocationMember> call = MapsAPIClient.getInstance(getActivity())
                .getAPIService().getLocationMember(Const.PROPERTY_ID, slug);
        call.enqueue(new Callback<LocationMember>() {
            @Override
            public void onResponse(Call<LocationMember> call, Response<LocationMember> response) {
                // Needs a non-null body with at least one image, and joins the locations base URL
                // and the first image name with a slash.
                if(response.body() != null && response.body().getData().getImages().size() > 0){
                   LocationActivity.locationImageUrl =  response.body().getData().getImage_url().getLocations() +
                           "/" + response.body().getData().getImages().get(0).getImage();
                }
            }

            @Override
            public void onFailure(Call<LocationMember> call, Throwable t) {

            }
        });
    }

    /**
     * Puts the start and end floor numbers, "x,y" coordinate strings and names into the intent
     * under fixed keys, starts testActivity, then dismisses and notifies the listener.
     */
    public void startStepByStep(){
        Intent intent = new Intent(getActivity(), testActivity.class);
        intent.putExtra("startFloor", startFloor);
        intent.putExtra("endFloor", endFloor);
        intent.putExtra("startLocation", startLocation);
        intent.putExtra("endLocation", endLocation);
        intent.putExtra("startLocationName", nameStartLocation);
        intent.putExtra("endLocationName", endLocationName);
        startActivity(intent);
        dismiss();
        if (listener != null) {
            listener.onCloseButtonClicked();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // request a window without the title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
}
