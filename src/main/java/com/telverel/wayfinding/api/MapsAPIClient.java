/*
 * Builds one Retrofit service for the maps API, parsed with Gson, and hands it out through
 * getInstance and getAPIService.
 */
package com.telverel.wayfinding.api;

import android.content.Context;

import com.telverel.wayfinding.Const;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One shared Retrofit service; the context is not used (Utils passes null).
 */
public class MapsAPIClient {
    private static MapsAPIClient instance;
    private final MapsAPIService service;

    private MapsAPIClient() {
        // No slash is added here, so Const.BASE_URL_MAPS_API must already end in one, or
        // Retrofit's builder throws.
        service = new Retrofit.Builder()
                .baseUrl(Const.BASE_URL_MAPS_API)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(MapsAPIService.class);
    }

    public static MapsAPIClient getInstance(Context context) {
        if (instance == null) {
            instance = new MapsAPIClient();
        }
        return instance;
    }

    public MapsAPIService getAPIService() {
        return service;
    }
}
