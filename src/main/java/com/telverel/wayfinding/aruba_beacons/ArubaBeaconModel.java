package com.telverel.wayfinding.aruba_beacons;

import android.content.Context;
import android.util.Log;

import com.telverel.wayfinding.Const;
import com.telverel.wayfinding.api.MapsAPIClient;
import com.telverel.wayfinding.queryObjects.BeaconMember;
import com.telverel.wayfinding.queryObjects.SimpleBeaconResponse;

import org.altbeacon.beacon.Beacon;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Process-wide holder of the nearest Aruba beacon, the property 7 counterpart of GimbalModel.
 * BeaconServiceTest writes it on every ranging result and the screens read it.
 */
public class ArubaBeaconModel {
    private static ArubaBeaconModel instance;
    private Beacon currentBeacon;

    public static synchronized ArubaBeaconModel getInstance() {
        if (instance == null) {
            instance = new ArubaBeaconModel();
        }
        return instance;
    }

    private ArubaBeaconModel() {

    }

    public Beacon getCurrentBeacon() {
        return currentBeacon;
    }

    public void setCurrentBeacon(Beacon beacon) {
        this.currentBeacon = beacon;
    }

    /**
     * The id the server's beacon records are keyed by: "<uuid>-<major>-<minor>" of the iBeacon,
     * the uuid in lower case, major and minor in decimal. Null while no beacon has been ranged.
     */
    public String getBeaconStringId() {
        if (currentBeacon == null)
            return null;
        return currentBeacon.getId1() + "-" + currentBeacon.getId2() + "-" + currentBeacon.getId3();
    }

    public interface BeaconLocationCallback {
        void onLoad(int floor, float x, float y, String id);
    }

    /**
     * Looks the current beacon up on the server, as GimbalModel does. No callback is made when
     * there is no beacon, when the request fails, or when the body or data is missing.
     */
    public void loadCurrentBeaconLocation(Context context, final BeaconLocationCallback callback) {
        final String beaconId = getBeaconStringId();
        if (beaconId == null)
            return;
        MapsAPIClient.getInstance(context).getAPIService()
                .getSimpleBeacon(Const.PROPERTY_ID, beaconId)
                .enqueue(new Callback<SimpleBeaconResponse>() {
                    @Override
                    public void onResponse(Call<SimpleBeaconResponse> call, Response<SimpleBeaconResponse> response) {
                        if (response.body() != null && response.body().getData() != null) {
                            final BeaconMember beacon = response.body().getData();
                            try {
                                // A parse or later failure reports floor -100, coordinates -1
                                // and a null id.
                                float x = Float.parseFloat(beacon.getPlacement_x());
                                float y = Float.parseFloat(beacon.getPlacement_y());
                                callback.onLoad(beacon.getFloor(), x, y, beacon.getBeacon_id());
                            } catch (Exception e) {
                                callback.onLoad(-100, -1f, -1f, null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<SimpleBeaconResponse> call, Throwable t) {
                        Log.d("ArubaBeaconModel", "beacon failure : " + t.getMessage());
                    }
                });
    }
}
