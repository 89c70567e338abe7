/*
 * Holds app-wide settings: a property id, server base addresses, keys, a log tag, a timer interval
 * and a size table. PROPERTY_ID is mutable, and PROJECT_UNIQUE and PROJECT_LOGO switch on its
 * value at call time. The server addresses are fixed when the class loads.
 */
package com.telverel.wayfinding;

//Here contain all application constants
public class Const {

    //PROJECT INFO
    public static int PROPERTY_ID = 3;
    // System property wayfinding.server (e.g. http://127.0.0.1:43210) points every server address below at that host; unset, today's addresses stay.
    private static final String SERVER = System.getProperty("wayfinding.server");
    /**
     * This field is not final, unlike the other addresses. Each path is appended straight after
     * the property value, so a property ending in "/" produces a double slash.
     */
    public static String BASE_IMAGE_URL_LOCATIONS = SERVER == null ? "http://maps.mapvendor.example/assets/img/locations/7/" : SERVER + "/locations/7/";

    /**
     * Only ids 3, 5, 6 and 17 have their own string; any other id falls to the default. For
     * example, id 7 returns the default here even though it has its own logo.
     */
    public static String PROJECT_UNIQUE () {
        String PROJECT_UNIQUE;
        switch ( PROPERTY_ID ) {
            case 5:
                PROJECT_UNIQUE = "x4Pm6AJ6";
                break;
            case 3:
                PROJECT_UNIQUE = "dcWdiqLu";
                break;
            case 6:
                PROJECT_UNIQUE = "uYUS7jui";
                break;
            case 17:
                PROJECT_UNIQUE = "ZhmfyyQy";
                break;
            default:
                PROJECT_UNIQUE = "kFdy12tq";
        }
        return PROJECT_UNIQUE;
    }

    /**
     * The ids differ from PROJECT_UNIQUE's: 5, 6, 7 and 17 have their own logos. The current id 3
     * gets the default drawable.
     */
    public static int PROJECT_LOGO () {
        int PROJECT_LOGO;
        switch ( PROPERTY_ID ) {
            case 17:
                PROJECT_LOGO = R.drawable.gaylord_rockies_logo;
                break;
            case 7:
                PROJECT_LOGO = R.drawable.gaylord_opryland_logo;
                break;
            case 5:
                PROJECT_LOGO = R.drawable.gaylord_palms_logo;
                break;
            case 6:
                PROJECT_LOGO = R.drawable.gaylord_texan_logo;
                break;
            default:
                PROJECT_LOGO = R.drawable.gaylord_national_logo;
        }
                return PROJECT_LOGO;
    }




    //MAPSAPI
    public static final String BASE_URL_MAPS_API = SERVER == null ? "http://mapsapi.mapvendor.example/" : SERVER + "/mapsapi/";

    //IMAGES
    public final static String BASE_URL_IMAGES = SERVER == null ? "http://api.imagehost.example" : SERVER + "/images";
    /**
     * SERVER is read once, during class initialization, so setting the property later does not
     * change any address.
     */
    public final static String BASE_URL_DEPLOY = SERVER == null ? "http://deploy.mapvendor.example" : SERVER + "/deploy";

    //GIMBAL API
    public static final String GIMBAL_API_KEY = "YOUR_GIMBAL_API_KEY";

    //NEW MERIDIAN APP
    public static final String MERIDIAN_APP_ID = "YOUR_MERIDIAN_APP_ID";
    /**
     * MAP_SIZES below has 20 entries, and only indices 2, 4, 5, 6 and 16 to 19 are nonzero.
     */
    public static final String MERIDIAN_MAP_ID = "YOUR_MERIDIAN_MAP_ID";

    //APPLICATION
    public static final String TAG = "LakesideApp";

    // User icon coordinates update interval
    public static final int USER_ICON_INTERVAL_MILLIS = 5000;

    //QR READER BEACONS
    public static final int[] MAP_SIZES = new int[]{
            0,
            0,
            1500,
            0,
            4000,
            4000,
            8000,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            8000,
            8000,
            8000,
            8000};
}
