/*
 * Records and shares the beacon the device is currently connected to, and lists what has been
 * recorded. Saving and sharing both check the GimbalModel connection first. They then fetch the
 * beacon's details from the maps API by property ID and beacon ID. A response with data is added
 * to the saved-locations string set in default preferences and a confirmation dialog is shown; a
 * failed call or a missing connection shows the not-found dialog instead. Viewing reads that same
 * set back and hands it to a list dialog.
 */
package com.telverel.wayfinding.activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.telverel.wayfinding.Const;
import com.telverel.wayfinding.api.MapsAPIClient;
import com.telverel.wayfinding.dialog_fragemnts.DialogFragmentLocationNotFound;
import com.telverel.wayfinding.dialog_fragemnts.DialogFragmentLocationSaved;
import com.telverel.wayfinding.dialog_fragemnts.DialogFragmentShareLocation;
import com.telverel.wayfinding.dialog_fragemnts.DialogFragmentViewSavedLocations;
import com.telverel.wayfinding.gimbal.GimbalModel;
import com.telverel.wayfinding.queryObjects.BeaconMember;
import com.telverel.wayfinding.queryObjects.SimpleBeaconResponse;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Saves, shares and lists beacon locations. Each saved location is one JSON string in a string
 * set, kept in the app's default preferences under SAVED_LOCATIONS, one list for every screen.
 */
public class MyLocationsManager {
    /**
     * Preference key for the string set that saveToPrefs writes and getListOfSavedLocations reads.
     */
    public static final String SAVED_LOCATIONS = "SAVED_LOCATIONS";
    /**
     * Host activity; it is the context for preferences and the API client, and its fragment
     * manager shows every dialog.
     */
    Activity activity;
    /**
     * Singleton taken once in the constructor; its connection state and beacon ID decide each save
     * or share.
     */
    private final GimbalModel gimbalModel;

    /**
     * Each dialog field holds only the most recent instance, because every show method builds a
     * new fragment and overwrites the field.
     */
    private DialogFragmentViewSavedLocations dialogViewSavedLocations;
    private DialogFragmentLocationSaved dialogLocationSaved;
    private DialogFragmentShareLocation dialogShareLocation;
    private DialogFragmentLocationNotFound dialogLocationNotFound;
    private JSONArray jsonArray1;


    public MyLocationsManager(Activity activity) {
        this.activity = activity;
        this.gimbalModel = GimbalModel.getInstance();
    }

    /**
     * Without a beacon connection no request is made and the not-found dialog appears at once.
     */
    public void saveLocation(){
        if (gimbalModel.isConnectedToBeacon()) {
            saveCurrentLocation();
        } else {
            showUnsuccessfulDialog();
        }
    }

    /**
     * The set passed on is null when nothing has ever been saved, so the dialog receives null
     * rather than an empty set.
     */
    public void viewSavedLocations() {
        dialogViewSavedLocations = new DialogFragmentViewSavedLocations();
        dialogViewSavedLocations.onAttach(activity);
        dialogViewSavedLocations.setArguments(getListOfSavedLocations());
        dialogViewSavedLocations.show(activity.getFragmentManager(), "");
    }

    public void shareLocation() {
        if (gimbalModel.isConnectedToBeacon()) {
            shareCurrentLocation();
        } else {
            showUnsuccessfulDialog();
        }
    }

    /**
     * Sharing also records the location: a successful response is written to preferences before
     * the share dialog opens, so each share adds to the saved list as well.
     */
    private void shareCurrentLocation() {
        String beaconId = gimbalModel.getBeaconId();
        MapsAPIClient.getInstance(activity).getAPIService()
                .getSimpleBeacon(Const.PROPERTY_ID, beaconId)
                .enqueue(new Callback<SimpleBeaconResponse>() {
                    @Override
                    public void onResponse(Call<SimpleBeaconResponse> call,
                                           Response<SimpleBeaconResponse> response) {

                        // Both the body and its data must be present; otherwise the response is
                        // only logged and no dialog appears, unlike in onFailure.
                        if (response.body() != null && response.body().getData() != null) {
                            String friendlyName = response.body().getData().getFriendly_name();

                            saveLocationToPreferences(response.body().getData());

                            showDialogShareLocation(friendlyName);
                        } else {
                            Log.d("LocationActivity", "response.body of simple beacon is null");
                        }
                    }

                    // A network or conversion failure is shown as the location-not-found dialog,
                    // the same dialog used when there is no beacon.
                    @Override
                    public void onFailure(Call<SimpleBeaconResponse> call, Throwable t) {
                        showUnsuccessfulDialog();
                    }
                });
    }

    /**
     * Returns the set held by preferences, or null; callers must not modify it in place.
     */
    private Set<String> getListOfSavedLocations() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
        return sharedPref.getStringSet(SAVED_LOCATIONS, null);
    }

    private void showDialogShareLocation(String friendlyNameLocation) {
        dialogShareLocation = new DialogFragmentShareLocation();
        dialogShareLocation.onAttach(activity);
        dialogShareLocation.setArguments(friendlyNameLocation);
        dialogShareLocation.show(activity.getFragmentManager(), "");
    }

    /**
     * Passes the date before the friendly name.
     */
    private void showDialogLocationSaved(String friendlyNameLocation, String date){
        dialogLocationSaved = new DialogFragmentLocationSaved();
        dialogLocationSaved.onAttach(activity);
        dialogLocationSaved.setArguments(date, friendlyNameLocation);
        dialogLocationSaved.show(activity.getFragmentManager(), "");
    }

    private void showUnsuccessfulDialog() {
        dialogLocationNotFound = new DialogFragmentLocationNotFound();
        dialogLocationNotFound.onAttach(activity);
        dialogLocationNotFound.show(activity.getFragmentManager(), "");
    }

    /**
     * Makes the same request as shareCurrentLocation; only the final dialog differs, showing the
     * name together with the time the response arrived.
     */
    private void saveCurrentLocation() {
        String beaconId = gimbalModel.getBeaconId();


        MapsAPIClient.getInstance(activity).getAPIService()
                .getSimpleBeacon(Const.PROPERTY_ID, beaconId)
                .enqueue(new Callback<SimpleBeaconResponse>() {
                    @Override
                    public void onResponse(Call<SimpleBeaconResponse> call,
                                           Response<SimpleBeaconResponse> response) {

                        if (response.body() != null && response.body().getData() != null) {
                            String friendlyName = response.body().getData().getFriendly_name();

                            saveLocationToPreferences(response.body().getData());

                            // The timestamp is taken when the response is handled, not when the
                            // user asked to save.
                            showDialogLocationSaved(friendlyName, getCurrentTimeAndDate());
                        } else {
                            Log.d("LocationActivity", "response.body of simple beacon is null");
                        }
                    }

                    @Override
                    public void onFailure(Call<SimpleBeaconResponse> call, Throwable t) {
                        Log.d("Beacons", "" + t.getMessage());
                        showUnsuccessfulDialog();
                    }
                });

    }

    private void saveLocationToPreferences(BeaconMember beaconMember) {
        String jsonString = createJsonString(beaconMember);
        saveToPrefs(jsonString);
    }

    /**
     * Reads, copies, adds and writes back; apply stores the new set asynchronously, while the
     * in-memory preferences see it at once.
     */
    private void saveToPrefs(String jsonString) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = sharedPref.edit();

        Set<String> savedLocations = sharedPref.getStringSet(SAVED_LOCATIONS, null);

        if (savedLocations == null) {
            savedLocations = new HashSet<>();
        } else {
            // The set returned by SharedPreferences must not be modified in place
            savedLocations = new HashSet<>(savedLocations);
        }

        // Because this is a set, an identical JSON string saved twice is stored once, while a
        // beacon whose details changed gets a second entry.
        savedLocations.add(jsonString);

        editor.putStringSet(SAVED_LOCATIONS, savedLocations);
        editor.apply();
    }

    /**
     * Builds one entry with the keys ID, Friendly_name, Floor, Placement_x and Placement_y; if a
     * put throws, the stack trace is printed and the keys added before it are still returned.
     */
    private String createJsonString(BeaconMember beaconMember) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("ID", beaconMember.getBeacon_id());
            jsonObject.put("Friendly_name", beaconMember.getFriendly_name());
            jsonObject.put("Floor", beaconMember.getFloor());
            jsonObject.put("Placement_x", beaconMember.getPlacement_x());
            jsonObject.put("Placement_y", beaconMember.getPlacement_y());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * Formats the current time in the default locale as abbreviated month, two-digit day and
     * four-digit year, then 12-hour hours and minutes with an AM/PM marker.
     */
    private String getCurrentTimeAndDate() {
        Calendar c = Calendar.getInstance();
        DateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy, hh:mm aa");
        return dateFormat.format(c.getTime());
    }

}
