/*
 * Loads and caches the data the wayfinding screens need: locations, categories, beacons, floor map
 * images with destination coordinates, and map centre points, all into static fields shared by the
 * whole app. startLoad fires every request at once, and each callback stores its result, sets its
 * own ready flag and reports to LoadComplete. Map images and destinations are parsed together,
 * then joined with beacons into per-floor LevelParcelable entries. LoadComplete tells the ILoad it
 * is ready once every collection is filled, or starts the whole load again once all five parts
 * have answered without that. The lookup helpers read arrAllLocations, so they need a finished
 * load.
 */
package com.telverel.wayfinding;

import android.util.Log;

import com.telverel.wayfinding.api.APIWayfindingClient;
import com.telverel.wayfinding.api.DeployApiClient;
import com.telverel.wayfinding.api.MapsAPIClient;
import com.telverel.wayfinding.interfaces.ILoad;
import com.telverel.wayfinding.mapclasses.Coords;
import com.telverel.wayfinding.mapclasses.LevelParcelable;
import com.telverel.wayfinding.mapclasses.MapUrl;
import com.telverel.wayfinding.queryObjects.Beacons;
import com.telverel.wayfinding.queryObjects.Category;
import com.telverel.wayfinding.queryObjects.GeneralAnswer;
import com.telverel.wayfinding.queryObjects.LocationsCollectionAnswer;
import com.telverel.wayfinding.queryObjects.Location;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Utils {
    /**
     * Map centre point per key of the map-scales response, holding the raw "centerPoint" string.
     */
    public static HashMap<String, String> arrCenters ;
    public static ArrayList<Location> arrAllLocations ;

    public static ArrayList<Location> arrLocationsWithoutGuestsRooms ;
    public static ArrayList<Beacons> arrBeacons ;
    public static ArrayList<MapUrl> arrMaps ;
    /**
     * Category compared case-insensitively to leave guest rooms out of
     * arrLocationsWithoutGuestsRooms.
     */
    public static String GUEST_ROOM_VALUE="Guest Rooms";

    public static ArrayList<LevelParcelable> arrAllParcelable ;
    public static ArrayList<MapUrl> arrMapUrls ;
    public static ArrayList<Category> arrAllCategories ;
    /**
     * Locations grouped by their exact category string, in server order within each group.
     */
    public static HashMap<String, ArrayList<Location>> hashMapAllLocations ;
    public static String TAG="GayLordApp";
    /**
     * Set only once the beacon and map join has built arrMaps and arrAllParcelable; LoadComplete
     * requires it.
     */
    private static boolean bodyAndMapFlag=false;
    /**
     * Raw bodies held until both have arrived, so the one that arrives second triggers
     * parseResponse.
     */
    private static String mapImageUrlsResponse;
    private static String destinationsResponse;


    /**
     * While true, LoadComplete ignores every report, so callbacks that finish during a pause
     * neither signal readiness nor restart the load.
     */
    private static boolean onPauseFlag=false;
    public static void setOnPauseFlag(boolean pFlag){
        onPauseFlag=pFlag;
    }

    /**
     * Mark that beacons and map URLs have arrived; startLoad leaves them set, so only
     * changingProperty clears them.
     */
    private static boolean beaconsFlag=false;
    private static boolean mapFlag=false;

    /**
     * Per-request "has answered" flags, set on success, on an empty body and on failure;
     * LoadComplete restarts the load only once all five are true.
     */
    private static boolean _bLocationsApiRdy =false;
    private static boolean _bCategoriesRdy =false;
    private static boolean _bBeaconsRdy =false;
    private static boolean _bCentersRdy = false;
    private static boolean _bMapDataRdy =false;

    public Utils() {
    }


    /**
     * Returns the matching location's toString when a name equals the slug ignoring case;
     * otherwise builds a display name from the slug itself. The slug needs at least two characters
     * for the prefix check.
     */
    public static String getLocationNameBySlug(String slug){
        for (Location location: arrAllLocations) {
            if(location.getName().equalsIgnoreCase(slug)){
                return location.toString();
            }
        }
        // For "sd-main-hall-3" the text between the first and last dash is "-main-hall", giving "
        // main hall" after dashes become spaces.
        if( slug.substring(0,2).equalsIgnoreCase("SD")){
            return slug.substring(slug.indexOf("-"),slug.lastIndexOf("-")).replace("-",
                    " ");

        }
        // Dashes become spaces and each word is title-cased, so "main-lobby" becomes "Main Lobby".
        return WordUtils.capitalize(slug.replace("-"," "));
    }

    /**
     * Only space-separated tokens containing a dash are treated as slugs; String.replace swaps
     * every occurrence of the token anywhere in the path.
     */
    public static String slugIntoNameInPath(String path){
        String[] pathArray = path.split(" ");
        for (int i = 0; i < pathArray.length; i++) {
            if(pathArray[i].contains("-"))
                path = path.replace(pathArray[i],getLocationNameBySlug(pathArray[i]));
        }
        return path;
    }

    /**
     * First location in list order wins. The name is compared lower-cased against the path as
     * given, the slug case-insensitively, and empty names or slugs are skipped so they cannot
     * match every path. Returns null when nothing matches.
     */
    public static Location getLocationByPath(String path){
        for (Location location: arrAllLocations){
           if(path.contains(location.getName().toLowerCase())&&(location.getName().toLowerCase().length()>0)){
               return location;
           }
            else if(path.toLowerCase().contains(location.getSlug().toLowerCase())&&(location.getSlug().length()>0))
               return location;
        }
        return null;
    }

    /**
     * Plain case-sensitive substring match on getLocation(); returns the first hit or null.
     */
    public static Location getLocationByPathWithName(String path){
        for (Location location: arrAllLocations){
            if(path.contains(location.getLocation())){
                return location;
            }
        }
        return null;
    }


    /**
     * Clears cached data and join flags so the next load rebuilds everything. The per-request
     * ready flags are left as they are.
     */
    public static void changingProperty(){
        arrAllCategories = null;
        mapImageUrlsResponse = null;
        destinationsResponse = null;
        arrCenters = null;
        arrAllLocations = null;
        arrLocationsWithoutGuestsRooms = null;
        arrAllParcelable = null;
        arrBeacons = null;
        arrMapUrls = null;
        arrMaps = null;
        hashMapAllLocations = null;
        bodyAndMapFlag=false;
        beaconsFlag=false;
        mapFlag=false;
    }

    /**
     * Ready flags are cleared before the requests go out, so answers from this round cannot mix
     * with those of an earlier one; the five calls return asynchronously in any order.
     */
    public static void startLoad(ILoad activity){
        _bLocationsApiRdy =false;
        _bCategoriesRdy =false;
        _bBeaconsRdy =false;
        _bMapDataRdy =false;
        _bCentersRdy =false;

        getAllLocationsFromApi(activity);
        getAllCategories(activity);
        getBeacons(activity);
        getMapData(activity);
        getCenters(activity);
    }

    /**
     * The ready check needs every collection non-null and non-empty plus a finished join. If any
     * is missing and all five parts have answered, the load starts again from scratch.
     */
    public static void LoadComplete(ILoad activity){
        if(!onPauseFlag) {
            if (arrAllLocations != null && arrAllLocations.size() > 0
                    && arrLocationsWithoutGuestsRooms != null && arrLocationsWithoutGuestsRooms.size() > 0
                    && arrAllCategories != null && arrAllCategories.size() > 0
                    && arrAllParcelable != null && arrAllParcelable.size() > 0
                    && arrBeacons != null && arrBeacons.size() > 0 && arrMapUrls != null && arrMapUrls.size() > 0
                    && arrMaps != null && arrMaps.size() > 0
                    && hashMapAllLocations != null && hashMapAllLocations.keySet().size() > 0
                    && arrCenters!=null && arrCenters.size()>0
                    && bodyAndMapFlag) {
                activity.isReady(true);
            } else {
                if (_bLocationsApiRdy && _bCategoriesRdy && _bBeaconsRdy && _bMapDataRdy && _bCentersRdy) {
                    startLoad(activity);
                }
            }
        }
    }

    /**
     * Builds three views of one response: the full list, the list without guest rooms and the
     * per-category map. LoadComplete runs only on a non-null body; the empty-body and failure
     * paths just set the flag and rely on a later callback to report.
     */
    public static void getAllLocationsFromApi(final ILoad activity) {
        MapsAPIClient.getInstance(null).getAPIService().getLocationsCollection(Const.PROPERTY_ID).enqueue(new Callback<LocationsCollectionAnswer>() {
            @Override
            public void onResponse(Call<LocationsCollectionAnswer> call, Response<LocationsCollectionAnswer> response) {
                if(response.body()!=null) {
                    // Image base URL is stored globally in Const for use when showing location
                    // images.
                    Const.BASE_IMAGE_URL_LOCATIONS = response.body().getData().getImage_url().getLocations();
                    arrAllLocations = response.body().getData().getLocations();
                    hashMapAllLocations = new HashMap<String,ArrayList<Location>>();
                    arrLocationsWithoutGuestsRooms = new ArrayList<>();

                    Location loc;
                    // Iterates the same list just stored in arrAllLocations, so all three views
                    // share the Location objects.
                    for (Iterator iter = response.body().getData().getLocations().listIterator(); iter.hasNext(); ) {
                        loc = (Location) iter.next();
                        if (!loc.getCategory().equalsIgnoreCase(GUEST_ROOM_VALUE))
                            arrLocationsWithoutGuestsRooms.add(loc);
                        if (hashMapAllLocations.keySet().contains(loc.getCategory())) {
                            //array that was put inside already exist in the table, add location to it
                            hashMapAllLocations.get(loc.getCategory()).add(loc);
                        } else {
                            //create array with that category and add location to it
                            ArrayList<Location> tempList = new ArrayList<>();
                            tempList.add(loc);
                            hashMapAllLocations.put(loc.getCategory(),tempList);
                        }
                    }
                    _bLocationsApiRdy = true;
                    LoadComplete(activity);
                }
                else
                    _bLocationsApiRdy = true;
            }
            @Override
            public void onFailure(Call<LocationsCollectionAnswer> call, Throwable t) {
                Log.d(TAG, "AllLocation failure "+t.getMessage());
                _bLocationsApiRdy = true;
            }
        });
    }

    /**
     * On a body, stores the categories and reports; an empty body or failure only marks the part
     * as answered.
     */
    public static void getAllCategories(final ILoad activity) {
        MapsAPIClient.getInstance(null).getAPIService().getCategories(Const.PROPERTY_ID).enqueue(new Callback<GeneralAnswer>() {
            @Override
            public void onResponse(Call<GeneralAnswer> call, Response<GeneralAnswer> response) {

                Log.d(TAG, "AllCategories response");
                if(response.body()!=null) {
                    Log.d(TAG, "AllCategories response !=null");
                    arrAllCategories = response.body().getData().getCategories();
                    _bCategoriesRdy = true;
                    LoadComplete(activity);
                }
                else
                    _bCategoriesRdy = true;
            }
            @Override
            public void onFailure(Call<GeneralAnswer> call, Throwable t) {
                Log.d(TAG, "AllCategories failure "+t.getMessage());
                _bCategoriesRdy = true;
            }
        });
    }

    /**
     * Beacons come from the map collection request and feed the join in fillParcelablesAndMap
     * instead of LoadComplete directly.
     */
    public static void getBeacons(final ILoad activity) {
        MapsAPIClient.getInstance(null).getAPIService().getMapCollection(
                Const.PROPERTY_ID).enqueue(new Callback<GeneralAnswer>() {
            @Override
            public void onResponse(Call<GeneralAnswer> call, Response<GeneralAnswer> response) {
                Log.d(TAG, "Beacons response");
                if(response.body()!=null) {
                    Log.d(TAG, "Beacons response !=null");
                    arrBeacons = response.body().getData().getBeacons();
                    Log.d(TAG,"Beacons size "+arrBeacons.size()+"  "+(arrBeacons!=null));
                    beaconsFlag=true;
                    Log.d(TAG,"beaconsFlag = "+beaconsFlag);
                    _bBeaconsRdy = true;
                    fillParcelablesAndMap(activity);
                }
                else
                    _bBeaconsRdy = true;
            }
            @Override
            public void onFailure(Call<GeneralAnswer> call, Throwable t) {
                Log.d(TAG, "Beacons failure "+t.getMessage());
                _bBeaconsRdy = true;
            }
        });
    }

    /**
     * The two responses are joined in setMapImageUrlsResponse and setDestinationsResponse, so the
     * order the requests are sent does not matter.
     */
    public static void getMapData(ILoad activity) {
        getMapImageUrls(activity,Const.PROJECT_UNIQUE());
        getAllDestinations(activity,Const.PROJECT_UNIQUE());

    }

    /**
     * Each top-level entry must be an object with a "centerPoint" value readable as a string;
     * anything else throws inside the callback before the flag is set.
     */
    public static void getCenters(final ILoad activity) {
        DeployApiClient.getInstance(null).getAPIService().getMapScales(Const.PROPERTY_ID).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Log.d(TAG, "Centres response");
                if(response.body()!=null&&response.body().entrySet()!=null) {
                    Log.d(TAG, "Centres response != null");
                    arrCenters = new HashMap<>();
                    for (HashMap.Entry<String, JsonElement> entry : response.body().entrySet())
                    {
                        arrCenters.put(entry.getKey(), entry.getValue().getAsJsonObject().get("centerPoint").getAsString());
                    }
                    _bCentersRdy = true;
                    LoadComplete(activity);
                }
                else
                    _bCentersRdy = true;
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.d(TAG, "Centres failure "+t.getMessage());
                _bCentersRdy = true;
            }
        });

    }


    /**
     * Called after beacons arrive and after map data is parsed. Only the second of the two passes
     * its checks and does the join. Both report to LoadComplete, so data the server left out
     * starts the load again.
     */
    private static void fillParcelablesAndMap(ILoad activity){
        Log.d(TAG, "fillParcelablesAndMap != body");
        if(arrBeacons!=null && arrBeacons.size()>0
                && arrMapUrls!=null && arrMapUrls.size()>0
                && beaconsFlag
                && mapFlag) {
            Log.d(TAG, "fillParcelablesAndMap body");
            arrMaps = new ArrayList<>();
            arrAllParcelable = new ArrayList<>();
            // A map is matched when a beacon's label with spaces removed, or its slug with dashes
            // turned to spaces, equals the map name ignoring case. For a map named "Level1", label
            // "Level 1" matches. Each match adds one parcelable and one map entry, so a map
            // matched by two beacons appears twice in arrMaps.
            for (MapUrl mapUrl : arrMapUrls) {
                for (Beacons beacon : arrBeacons) {
                    if (beacon.getLabel().replace(" ", "").equalsIgnoreCase(mapUrl
                            .name)||beacon.getSlug().replace("-"," ").equalsIgnoreCase(mapUrl.name)) {
                        arrAllParcelable.add(new LevelParcelable(mapUrl.floorNumber, beacon, mapUrl.url, 0));
                        arrMaps.add(mapUrl);
                    }
                }
            }

            // Both lists are sorted by floor number; the sort is stable, so entries on the same
            // floor keep their match order.
            Collections.sort(arrMaps, new Comparator<MapUrl>() {
                @Override
                public int compare(MapUrl mapUrl, MapUrl mapUrl1) {
                    return Integer.compare(mapUrl.floorNumber,mapUrl1.floorNumber);
                }
            });

            Collections.sort(arrAllParcelable, new Comparator<LevelParcelable>() {
                @Override
                public int compare(LevelParcelable parcelable, LevelParcelable parcelable1) {
                    return Integer.compare(parcelable.floorNumber,parcelable1.floorNumber);
                }
            });
            bodyAndMapFlag=true;
        }
        LoadComplete(activity);
    }

    private static void setMapImageUrlsResponse(ILoad activity,String pResponse){
        Log.d(TAG,"");
        mapImageUrlsResponse = pResponse;
        if(destinationsResponse !=null){
            parseResponse(activity);
        }
    }

    private static void setDestinationsResponse(ILoad activity,String pResponse){
        destinationsResponse = pResponse;
        if(mapImageUrlsResponse !=null){
            parseResponse(activity);
        }
    }

    /**
     * Destinations are cut out of the raw text object by object instead of parsed as one array,
     * then grouped under each floor whose FloorNumber matches. Every floor becomes one MapUrl,
     * even with no destinations.
     */
    private static void parseResponse(ILoad activity){

        try {
            int i=0;
            JSONArray responseAsJArray = new JSONArray();
            String st;
            // Each destination must be a flat object with no nested braces and be followed by
            // exactly one separator character. For [{"a":1},{"b":2}], i starts at 0, the first
            // object spans 1 to 7, and i becomes 9, the start of the next.
            while(destinationsResponse.indexOf("{", i)!=-1){
                st = destinationsResponse.substring(destinationsResponse.indexOf("{", i), destinationsResponse.indexOf("}", i) + 1);
                // Strips the double quotes around B in this one destination name before the
                // fragment is parsed.
                if(st.contains("Hill Country \"B\" Elevators"))
                    st = st.replace("Hill Country \"B\" Elevators","Hill Country B Elevators");
                responseAsJArray.put(new JSONObject(st));
                i=destinationsResponse.indexOf("}",i)+2;
            }
            ArrayList<MapUrl> tempArray = new ArrayList<>();
            JSONArray floors=new JSONArray(mapImageUrlsResponse);
            int floorCount = floors.length();
            int centersCount = responseAsJArray.length();
            for (int k=0;k<floorCount;k++){
                ArrayList<Coords> arr = new ArrayList<>();
                for(int j=0;j<centersCount;j++){
                    // Destination floor numbers and coordinates arrive as strings and are
                    // converted here; every floor is compared with every destination.
                    if (floors.getJSONObject(k).getInt("FloorNumber")==Integer.valueOf(responseAsJArray.getJSONObject(j).getString("FloorNumber"))){
                        arr.add(new Coords(Float.valueOf(responseAsJArray.getJSONObject(j).getString("x")),Float.valueOf(responseAsJArray.getJSONObject(j).getString("y")),responseAsJArray.getJSONObject(j).getString("name")));
                    }
                }
                // Dashes are removed from floor names, which is the form fillParcelablesAndMap
                // compares beacon labels against.
                tempArray.add(new MapUrl(floors.getJSONObject(k).getString("FloorName").replace("-", ""), floors.getJSONObject(k).getString("Url"), floors.getJSONObject(k).getInt("FloorNumber"),arr));
            }
            arrMapUrls = tempArray;
            mapFlag=true;
            Log.d(TAG,"mapFlag "+mapFlag);
            // _bMapDataRdy is set here, after a full parse, and on a parse exception, which then
            // reports to LoadComplete so the missing data starts the load again. Request failures
            // leave it unchanged.
            _bMapDataRdy = true;
            fillParcelablesAndMap(activity);

        }
        catch (Exception e){
            e.printStackTrace();
            _bMapDataRdy = true;
            LoadComplete(activity);
        }
    }

    private static void getAllDestinations(final ILoad activity,String projectUnique) {
        // The body is read as a string and handed to the join; a read error is only logged, so map
        // data then never completes this round.
        APIWayfindingClient.getInstance(null).getAPIService().getAllDestinations(projectUnique,"").enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d(TAG, "Destinations response");
                if (response.body() != null) {
                    Log.d(TAG, "Destinations response!=null");
                    try {
                        setDestinationsResponse(activity,response.body().string());
                    } catch (Exception e) {
                        Log.d(TAG, "Response 2 error inside");
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d(TAG, "Destinations failure "+t);
                    t.printStackTrace();
            }
        });

    }

    private static void getMapImageUrls(final ILoad activity,String projectUnique) {
        APIWayfindingClient.getInstance(null).getAPIService().getMapImageUrls(projectUnique).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d(TAG, "MapImageUrl response");
                if(response.body()!=null) {
                    Log.d(TAG, "MapImageUrl response !=null");
                    try {
                        String rawBody = response.body().string();
                        // Keeps only the text from the first "[" to the last "]", dropping
                        // anything wrapped around the floor array; a body without brackets throws
                        // and is only logged.
                        String result = rawBody.substring(rawBody.indexOf("["),rawBody.lastIndexOf("]")+1);
                        setMapImageUrlsResponse(activity,result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d(TAG, "MapImageUrl failure "+t.getMessage());
                Log.d("Response 1 error","message:");
                t.printStackTrace();
            }
        });

    }
}
