package com.telverel.wayfinding.api;

import com.telverel.wayfinding.queryObjects.xml.ArrayOfAnyTypeXML;
import com.telverel.wayfinding.queryObjects.xml.ArrayOfStringXML;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Wayfinding web service (XML, or raw text for ResponseBody), relative to Const.BASE_URL_IMAGES.
 */
public interface APIWayfindingService {
    // Each string is a JSON object with FloorNumber, x and y.
    @GET("WayfindingService.asmx/GetDestinations")
    Call<ArrayOfStringXML> getDestinations(@Query("projectUnique") String projectUnique, @Query("floor") int floor);

    // Raw text holding flat JSON objects with FloorNumber, x, y and name.
    @GET("WayfindingService.asmx/GetAllDestinations")
    Call<ResponseBody> getAllDestinations(@Query("projectUnique") String projectUnique, @Query("filter") String filter);

    // Raw text holding a JSON array of FloorNumber, FloorName and Url (a path on the image host).
    @GET("WayfindingService.asmx/GetMapImageUrls")
    Call<ResponseBody> getMapImageUrls(@Query("projectUnique") String projectUnique);

    // Points are "x,y". The answer holds a FloorPathInfo per floor and one Directions entry.
    @GET("WayfindingService.asmx/GetAdvancedPath")
    Call<ArrayOfAnyTypeXML> getAdvancedPath(@Query("projectUnique") String projectUnique, @Query("mode") int mode,
                                            @Query("startFloor") int startFloor, @Query("startPoint") String startPoint,
                                            @Query("endFloor") int endFloor, @Query("endPoint") String endPoint,
                                            @Query("accessible") boolean accessible, @Query("stairs") boolean stairs,
                                            @Query("elevators") boolean elevators, @Query("escalators") boolean escalators,
                                            @Query("scaleX") double scaleX, @Query("scaleY") double scaleY);
}
