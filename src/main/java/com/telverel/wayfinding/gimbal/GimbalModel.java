/*
 * Holds the most recent Gimbal state in one process-wide instance and turns the current beacon
 * sighting into a map position. AppService writes location, sightings, visits, beacon id and the
 * connection flag through the setters; other code reads them through the getters. Both load
 * methods read the sighting from getInstance(), request that beacon from the maps API with
 * Const.PROPERTY_ID, and report through their own callback interface once the asynchronous
 * Retrofit call finishes. setInstance replaces the instance that getInstance returns.
 */
package com.telverel.wayfinding.gimbal;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.telverel.wayfinding.Const;
import com.telverel.wayfinding.api.MapsAPIClient;
import com.telverel.wayfinding.queryObjects.BeaconMember;
import com.telverel.wayfinding.queryObjects.SimpleBeaconResponse;
import com.gimbal.android.BeaconSighting;
import com.gimbal.android.Visit;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GimbalModel {
    /**
     * Created lazily by getInstance; setInstance can overwrite it, even with null, after which
     * getInstance builds a fresh empty model.
     */
    private static GimbalModel instance;
    private Location currentLocation;
    private BeaconSighting beaconSighting;
    private List<Visit> visitList;
    private Visit previousVisit;
    private Visit currentVisit;
    /**
     * Starts true, so readers see connected until AppService handles a place-level sighting and
     * sets the flag from the visit list.
     */
    private boolean isConnectedToBeacon = true;
    private String beaconId;

    /**
     * synchronized makes the null check and the creation one atomic step, so concurrent first
     * calls share a single instance.
     */
    public static synchronized GimbalModel getInstance() {
        if (instance == null) {
            instance = new GimbalModel();
        }
        return instance;
    }

    private GimbalModel() {

    }
    public static void setInstance(GimbalModel gimbalModel) {
        instance = gimbalModel;
    }

    public void setCurrentLocation(Location location) {
        this.currentLocation = location;
    }

    public void setBeaconSighting(BeaconSighting sighting) {
        this.beaconSighting = sighting;
    }

    public void setVisitList(List<Visit> visitList) {
        this.visitList = visitList;
    }

    public void setCurrentVisit(Visit visit) {
        this.currentVisit = visit;
    }

    public void setPreviousVisit(Visit visit) {
        this.previousVisit = visit;
    }

    /**
     * Returns the same flag as isConnectedToBeacon.
     */
    public boolean getIsConnectedToBeacon() {
        return this.isConnectedToBeacon;
    }

    public Location getCurrentLocation() {
        return this.currentLocation;
    }

    public BeaconSighting getBeaconSighting() {
        return this.beaconSighting;
    }

    public List<Visit> getVisitList() {
        return this.visitList;
    }

    public Visit getCurrentVisit() {
        return this.currentVisit;
    }

    public Visit getPreviousVisit() {
        return this.previousVisit;
    }

    public boolean isConnectedToBeacon() {
        return isConnectedToBeacon;
    }

    public void setConnectedToBeacon(boolean connectedToBeacon) {
        isConnectedToBeacon = connectedToBeacon;
    }

    public void setBeaconId(String beaconId) {
        this.beaconId = beaconId;
    }

    public String getBeaconId() {
        return this.beaconId;
    }

    /**
     * Receives the beacon's floor, map coordinates and id from loadCurrentBeaconLocation.
     */
    public interface BeaconLocationCallback {
        void onLoad(int floor, float x, float y, String id);
    }

    public void loadCurrentBeaconLocation(Context context, final BeaconLocationCallback callback) {
        // Reads the sighting from the singleton rather than from this object, which only matters
        // if setInstance swapped them. Without a sighting or a beacon nothing is requested and the
        // callback is not called.
        if (getInstance().getBeaconSighting() != null && getInstance().getBeaconSighting().getBeacon() != null) {
            final String beaconId = getInstance().getBeaconSighting().getBeacon().getIdentifier();
            Log.d("xxx", beaconId);
            final Call<SimpleBeaconResponse> call = MapsAPIClient.getInstance(context)
                    .getAPIService()
                    .getSimpleBeacon(Const.PROPERTY_ID, beaconId);
            // enqueue runs the request off the calling thread; on Android, Retrofit delivers
            // onResponse and onFailure on the main thread.
            call.enqueue(new Callback<SimpleBeaconResponse>() {
                @Override
                public void onResponse(Call<SimpleBeaconResponse> call, Response<SimpleBeaconResponse> response) {
                    // A missing body or data, and also onFailure, end without calling the
                    // callback, unlike loadCurrentBeaconLocationSecond.
                    if (response.body() != null && response.body().getData() != null) {
                        final BeaconMember beacon = response.body().getData();
                        try {
                            float x = Float.parseFloat(beacon.getPlacement_x());
                            float y = Float.parseFloat(beacon.getPlacement_y());
                            Log.d("xxx", beacon.getFloor() + " " + beacon.getPlacement_x() + " " + beacon.getPlacement_y() + " " + beacon.getPlaced());
                            // For property 3 the placement is scaled and offset; for example x 10
                            // and y 10 become 60 and 65.
                            if (Const.PROPERTY_ID == 3) {
                                x = x * 3 + 30;
                                y = y * 3 + 35;
                            }
                            callback.onLoad(beacon.getFloor(), x, y, beacon.getBeacon_id());
                        } catch (Exception e) {
                            // Any exception, such as a placement string that is null or not a
                            // number, reports floor -100, coordinates -1 and a null id.
                            callback.onLoad(-100, -1f, -1f, null);
                        }
                    }
                }
                @Override
                public void onFailure(Call<SimpleBeaconResponse> call, Throwable t) {
                    Log.d("xxx", "destination failure : " + t.getMessage());
                }
            });
        }
    }

    /**
     * Unlike the first loader, this one calls back on every path: with the response body on
     * success, or with null and a message when there is no sighting, no data, or the call fails.
     * The error texts include the beacon id and property.
     */
    public void loadCurrentBeaconLocationSecond(Context context, final BeaconLocationCallbackSecond callback) {
        if (getInstance().getBeaconSighting() != null && getInstance().getBeaconSighting().getBeacon() != null) {
            final String beaconId = getInstance().getBeaconSighting().getBeacon().getIdentifier();
            Log.d("test", "starting call: " + beaconId);
            final Call<SimpleBeaconResponse> call = MapsAPIClient.getInstance(context)
                    .getAPIService()
                    .getSimpleBeacon(Const.PROPERTY_ID, beaconId);
            call.enqueue(new Callback<SimpleBeaconResponse>() {
                @Override
                public void onResponse(Call<SimpleBeaconResponse> call, Response<SimpleBeaconResponse> response) {
                    if (response.body() != null && response.body().getData() != null) {
                        // The error message is empty on success, so callers tell success apart by
                        // a non-null response.
                        callback.onLoad(response.body(), "");
                    } else {

                        final String errorMessage = "Success but fail. Error with beacon_id: " + beaconId + "Property: " +Const.PROPERTY_ID;
                        callback.onLoad(null, errorMessage);
                    }
                    Log.d("test", "destination success");

                }
                @Override
                public void onFailure(Call<SimpleBeaconResponse> call, Throwable t) {
                    Log.d("test", "destination failure : " + t.getMessage());
                    final String errorMessage = "Failure. Error with beacon_id: " + beaconId + "Property: " +Const.PROPERTY_ID;
                    callback.onLoad(null, errorMessage);
                }
            });
        } else {
            final String errorMessage = "Didnt find any beacon";
            callback.onLoad(null, errorMessage);

        }
    }
    /**
     * Carries either the whole response with an empty message, or null with an error text.
     */
    public interface BeaconLocationCallbackSecond {
        void onLoad(SimpleBeaconResponse response, String errorMessage);
    }
}
