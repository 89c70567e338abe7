/*
 * Declares the maps API requests, each scoped to one property by property_id. MapsAPIClient
 * creates the implementation, and callers enqueue the returned Call objects.
 */
package com.telverel.wayfinding.api;

import com.telverel.wayfinding.queryObjects.GeneralAnswer;
import com.telverel.wayfinding.queryObjects.LocationsCollectionAnswer;
import com.telverel.wayfinding.queryObjects.LocationMember;
import com.telverel.wayfinding.queryObjects.SimpleBeaconResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Maps API (JSON), relative to Const.BASE_URL_MAPS_API. A null @Query value is left out of the
 * request.
 */
public interface MapsAPIService {
    /**
     * Gson reads the answer into LocationsCollectionAnswer.
     */
    @GET("locations")
    Call<LocationsCollectionAnswer> getLocationsCollection(@Query("property_id") int propertyId);

    /**
     * The list arrives in data.categories of the GeneralAnswer.
     */
    @GET("categories")
    Call<GeneralAnswer> getCategories(@Query("property_id") int propertyId);

    // data.beacons holds the levels.
    @GET("maps")
    Call<GeneralAnswer> getMapCollection(@Query("property_id") int propertyId);

    /**
     * The beacon_id is the uuid-major-minor string that ArubaBeaconModel builds. The answer's data
     * holds placement_x and placement_y as strings, which the caller parses.
     */
    @GET("beacon")
    Call<SimpleBeaconResponse> getSimpleBeacon(@Query("property_id") int propertyId, @Query("beacon_id") String beaconId);

    /**
     * The slug is taken from a Location.
     */
    @GET("location")
    Call<LocationMember> getLocationMember(@Query("property_id") int propertyId, @Query("slug") String slug);
}
