/*
 * Builds one Retrofit service for the wayfinding web service and hands it out through getInstance
 * and getAPIService. Answers are parsed from XML by the Simple XML converter, except for methods
 * that ask for a raw ResponseBody.
 */
package com.telverel.wayfinding.api;

import android.content.Context;

import com.telverel.wayfinding.Const;

import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/**
 * One shared Retrofit service; the context is not used (Utils passes null).
 */
public class APIWayfindingClient {
    private static APIWayfindingClient instance;
    private final APIWayfindingService service;

    private APIWayfindingClient() {
        // The slash is appended because Retrofit's builder rejects a base URL that does not end in
        // one.
        service = new Retrofit.Builder()
                .baseUrl(Const.BASE_URL_IMAGES + "/")
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .build()
                .create(APIWayfindingService.class);
    }

    public static APIWayfindingClient getInstance(Context context) {
        if (instance == null) {
            instance = new APIWayfindingClient();
        }
        return instance;
    }

    public APIWayfindingService getAPIService() {
        return service;
    }
}
