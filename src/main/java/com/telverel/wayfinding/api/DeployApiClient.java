/*
 * Builds one Retrofit service for the deploy API and hands it out through getInstance and
 * getAPIService. The Gson converter turns each answer into the declared type, such as the
 * JsonObject of map scales.
 */
package com.telverel.wayfinding.api;

import android.content.Context;

import com.telverel.wayfinding.Const;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One shared Retrofit service; the context is not used (Utils passes null).
 */
public class DeployApiClient {
    private static DeployApiClient instance;
    private final DeployApiService service;

    private DeployApiClient() {
        // The slash is appended because Retrofit's builder rejects a base URL that does not end in
        // one.
        service = new Retrofit.Builder()
                .baseUrl(Const.BASE_URL_DEPLOY + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(DeployApiService.class);
    }

    public static DeployApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new DeployApiClient();
        }
        return instance;
    }

    public DeployApiService getAPIService() {
        return service;
    }
}
