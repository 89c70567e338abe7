package com.telverel.wayfinding.api;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Deploy API (JSON), relative to Const.BASE_URL_DEPLOY.
 */
public interface DeployApiService {
    // An object keyed by floor number; each value has a "centerPoint" of the form "{x,y}".
    @GET("mapscales")
    Call<JsonObject> getMapScales(@Query("property_id") int propertyId);
}
