/*
 * Drives the main map screen: it adds the map content to the drawer, shows a category list
 * fragment, and loads one floor image at a time into the map view inside a zoomable layout. Each
 * floor load fetches the image with Glide, paints location markers onto a copy of it, then sets
 * the zoom limits, start offset and the floor's stored centre. Positioning uses one of two beacon
 * back ends, chosen in onCreate by Const.PROPERTY_ID. A single runnable re-posts itself on handler
 * to poll the current beacon, which moves the user's marker and, on the first fix, opens that
 * floor. The Utils collections feed both the lists and the map, and setCategory passes the map
 * view a location list filtered by the chosen category.
 */
package com.telverel.wayfinding.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.telverel.wayfinding.Const;
import com.telverel.wayfinding.R;
import com.telverel.wayfinding.Utils;
import com.telverel.wayfinding.aruba_beacons.ArubaBeaconModel;
import com.telverel.wayfinding.aruba_beacons.BeaconServiceTest;
import com.telverel.wayfinding.dialog_fragemnts.DialogFragmentChooseLevel;
import com.telverel.wayfinding.dialog_fragemnts.DialogFragmentConditionsOfUse;
import com.telverel.wayfinding.dialog_fragemnts.DialogFragmentDiscover;
import com.telverel.wayfinding.fragments.FragmentMainListCategories;
import com.telverel.wayfinding.fragments.FragmentsMainListLocations;
import com.telverel.wayfinding.gimbal.AppService;
import com.telverel.wayfinding.gimbal.GimbalModel;
import com.telverel.wayfinding.gimbal.LocationPermissions;
import com.telverel.wayfinding.interfaces.MapActivityInterface;
import com.telverel.wayfinding.interfaces.MoveToLocation;
import com.telverel.wayfinding.listeners.OnPinchListener;
import com.telverel.wayfinding.mapclasses.Coords;
import com.telverel.wayfinding.mapclasses.LevelParcelable;
import com.telverel.wayfinding.mapclasses.MapUrl;
import com.telverel.wayfinding.queryObjects.Category;
import com.telverel.wayfinding.queryObjects.Location;
import com.telverel.wayfinding.views.MapView;
import com.telverel.wayfinding.views.ZoomableRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;

import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;

public class MainActivityNEW extends BaseActivity implements
        MoveToLocation, MapActivityInterface {

    /**
     * Static handle to the latest created instance, assigned in onCreate right after the
     * superclass call.
     */
    public static MainActivityNEW _cur;
    /**
     * Layout string handed to the AltBeacon BeaconParser in initiateArubaService, which adds it to
     * the application-wide manager's parser list.
     */
    public static final String IBEACON_FORMAT = "m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24";

    ImageView btnCenter;
    ZoomableRelativeLayout zoomable;

    /**
     * These fields and parcelables are Java references to the Utils statics taken in onCreate, so
     * they point at the same objects as Utils.
     */
    ArrayList<Category> arrAllCategories;
    HashMap<String, ArrayList<Location>> hashMapAllLocations;
    ArrayList<MapUrl> maps;
    HashMap<String, String> centers;

    private Handler handler;

    /**
     * Floor levels in display order; setLevel uses the same index into this list and into
     * Utils.arrMaps, so both must hold the levels in the same order.
     */
    ArrayList<LevelParcelable> parcelables;
    MapView imgView;
    /**
     * True from a second finger's down until the final ACTION_UP; while it is set, single-finger
     * panning is skipped.
     */
    boolean multiTouch = false;
    /**
     * Index into parcelables of the floor on screen; it is set only once that floor's image has
     * loaded, and setCategory reads it.
     */
    public int curFloor = 0;
    /**
     * Floor number of the latest beacon fix, with -11 meaning no fix yet; the centre button does
     * nothing until a fix arrives.
     */
    int beaconFloor = -11;
    /**
     * Set just before setLevel when that load should end with zoomable.centerMap; onResourceReady
     * clears it after use.
     */
    private boolean fromCenterMap = false;
    float beaconX = -1;
    float beaconY = -1;
    /**
     * Set by a permission result so the next startGimbalService shows the discover dialog once,
     * then clears it.
     */
    boolean requested = false;
    /**
     * Id of the last beacon acted on; a poll that reports the same id is ignored, so the marker
     * only moves when the beacon changes.
     */
    String lastBeacon = null;
    /**
     * Cleared after the first beacon fix, the only fix that switches floors automatically.
     */
    boolean firstTime = true;

    /**
     * Category list fragment, kept so MoveToCategoriesFromLocation can put the same instance back.
     */
    private FragmentMainListCategories frag;

    /**
     * Created only when permissions must be requested, so onRequestPermissionsResult forwards to
     * it only if non-null.
     */
    private LocationPermissions locationPermissions;
    private BeaconManager iBeaconManager;

    /**
     * One polling instance is posted over and over, so onDestroy can remove every pending post
     * with one removeCallbacks.
     */
    private Runnable runnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        _cur = this;

        LayoutInflater inflater = (LayoutInflater) MainActivityNEW.this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.content_main2, null, false);
        // The inflated content goes in as child 0 of mDrawer, ahead of the drawer's existing
        // children.
        mDrawer.addView(contentView, 0);


        hashMapAllLocations = Utils.hashMapAllLocations;
        arrAllCategories = Utils.arrAllCategories;
        centers = Utils.arrCenters;
        maps = Utils.arrMaps;
        parcelables = Utils.arrAllParcelable;

        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                initUniversalUserIcon();
            }
        };

        imgView = (MapView) findViewById(R.id.imgView_test_main_activity);
        zoomable = (ZoomableRelativeLayout) findViewById(R.id.zoom);
        // Two-finger gestures reach this detector from the touch listener below, and
        // OnPinchListener applies the scale to zoomable.
        final ScaleGestureDetector scaleGestureDetector = new ScaleGestureDetector(this, new OnPinchListener(zoomable));

        btnCenter = (ImageView) contentView.findViewById(R.id.btnCenter);
        btnCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finds the list index of the beacon's floor; for floor numbers [-1, 0, 1] and
                // beaconFloor 1, index is 2. If no level matches, index stays 0 and the first
                // level opens.
                if (beaconFloor != -11) {
                    int index = 0;
                    for (int i = 0; i < parcelables.size(); i++) {
                        if (parcelables.get(i).floorNumber == beaconFloor) {
                            index = i;
                            break;
                        }
                    }
                    fromCenterMap = true;
                    setLevel(index);
                }
            }
        });

        ImageView btnLevels = (ImageView) findViewById(R.id.btnLevels);
        btnLevels.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The level dialog receives the same list that setLevel indexes into.
                DialogFragmentChooseLevel.newInstance(parcelables).show(getFragmentManager(), "choose_level");
            }
        });

        // Two or more pointers go to the pinch detector; a single pointer pans only while the
        // scale is above 1.0. Every event returns true, so the layout consumes all touches.
        zoomable.setOnTouchListener(new View.OnTouchListener() {

            float dx;
            float dy;
            float startx;
            float starty;
            long time;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // ACTION_MASK strips the pointer index, so a second finger's down is detected
                // whichever pointer it is.
                if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN)
                    multiTouch = true;
                else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    multiTouch = false;
                }
                if (motionEvent.getPointerCount() > 1) {
                    //when more then one pointer on screen
                    scaleGestureDetector.onTouchEvent(motionEvent);
                    return true;
                }
                if (!multiTouch) {
                    if (zoomable.mScaleFactor > 1.0f) {
                        // DOWN stores the point that the first MOVE delta is measured from.
                        if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                            dx = motionEvent.getX();
                            dy = motionEvent.getY();
                            startx = dx;
                            starty = dy;
                            time = System.currentTimeMillis();
                        } else if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE) {
                            // Pans by the change since the previous event, then stores the new
                            // point; a move from x 100 to x 130 translates 30 pixels right.
                            zoomable.translate(motionEvent.getX() - dx, motionEvent.getY() - dy);
                            dx = motionEvent.getX();
                            dy = motionEvent.getY();
                        } else if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                            zoomable.release();

                        }
                    }
                }
                return true;
            }
        });

        FragmentManager fragmentManager = getFragmentManager();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The conditions dialog shows on each launch until the licenseChecked preference is true;
        // this class only reads that preference.
        boolean isChecked = sharedPreferences.getBoolean("licenseChecked", false);
        sharedPreferences.getBoolean("welcome_checked", false);
        if (!isChecked) {
            DialogFragmentConditionsOfUse dialogCondition = new DialogFragmentConditionsOfUse();
            dialogCondition.show(fragmentManager, "");
        }

        // Needs the Utils category and location data to be loaded already; if either is empty, no
        // list fragment is added.
        setCategoriesList();
        // PROPERTY_ID 7 takes the Aruba path through AltBeacon; any other value takes the Gimbal
        // path, which may first ask for location permission.
        if (Const.PROPERTY_ID == 7) {
            Log.e("test123", "aruba");
            initiateArubaService();
        } else {
            Log.e("test123", "gimbal");
            initiateGimbalService();
        }

        // Properties 3 and 5 open the third level from the end, so with five levels index 2 opens;
        // others open index 0. With fewer than three levels the index is negative, and setLevel's
        // catch prints the failure.
        if (Const.PROPERTY_ID == 3) {
            setLevel(parcelables.size() - 3);
        } else if (Const.PROPERTY_ID == 5) {
            setLevel(parcelables.size() - 3);
        } else if (Const.PROPERTY_ID == 17) {
            setLevel(0);
        } else {
            setLevel(0);
        }
    }

    /**
     * Adds the parser to the shared manager, then starts BeaconServiceTest and schedules the first
     * poll; no permission check runs on this path.
     */
    private void initiateArubaService() {
        iBeaconManager = BeaconManager.getInstanceForApplication(this);
        iBeaconManager.getBeaconParsers()
                .add(new BeaconParser().setBeaconLayout(IBEACON_FORMAT));
        startService(new Intent(this, BeaconServiceTest.class));
        // The first poll goes on handler, so onDestroy removes it with the later ones.
        handler.postDelayed(runnable, Const.USER_ICON_INTERVAL_MILLIS);
    }

    private void initiateGimbalService() {
        Log.e("test", "initiateGimbalService");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean locationPermissionGranted;
            // Both permissions are required; the single & evaluates both checks but gives the same
            // result as &&.
            locationPermissionGranted = permissionCheckAccessCoarseLocation() == PackageManager.PERMISSION_GRANTED &
                    permissionCheckAccessFineLocation() == PackageManager.PERMISSION_GRANTED;
            if (locationPermissionGranted) {
                startGimbalService();
            } else {
                // Without permission the service is not started here; onRequestPermissionsResult
                // starts it once the user answers.
                askForPermissions();
            }
        } else { // API < 23 no dangerous permissions
            startGimbalService();
        }
    }

    private int permissionCheckAccessFineLocation() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private int permissionCheckAccessCoarseLocation() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private void askForPermissions() {
        locationPermissions = new LocationPermissions(this);
        locationPermissions.checkAndRequestPermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (locationPermissions != null)
            locationPermissions.onRequestPermissionResult(requestCode, permissions, grantResults);

        requested = true;
        startGimbalService();
    }

    private void startGimbalService() {
        Log.e("test", "startGimbalService");
        if (requested) {
            // The dialog is posted on a new Handler, not the field, so onDestroy's removeCallbacks
            // does not cancel it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
                    DialogFragmentDiscover dialogFragmentDiscover = new DialogFragmentDiscover();
                    dialogFragmentDiscover.show(fm, getString(R.string.launch_tag));
                }
            }, 300);
            requested = false;
        }
        startService(new Intent(this, AppService.class));
        // Starts the first poll after 5 s on handler, so onDestroy removes it with the later ones.
        handler.postDelayed(runnable, Const.USER_ICON_INTERVAL_MILLIS);
    }

    /**
     * Entry point of the position poll. Both branches post runnable on handler after 5 s, and that
     * runnable calls back here, so polling repeats every 5 s until onDestroy removes it.
     */
    public void initUniversalUserIcon() {
        if (Const.PROPERTY_ID == 7) {
            initUserIconAruba();
        } else {
            initUserIcon();
        }
    }

    /**
     * Asks ArubaBeaconModel for the position and re-posts the poll at once, without waiting for
     * the callback, so polling goes on whether or not a fix arrives.
     */
    public void initUserIconAruba() {
        Log.e("test", "initUserIconAruba");
        ArubaBeaconModel.getInstance().loadCurrentBeaconLocation(this, new ArubaBeaconModel.BeaconLocationCallback() {
            @Override
            public void onLoad(int beaconFloor, float x, float y, String beacon) {
                // A null beacon or a repeat of lastBeacon leaves the map and state as they are.
                if (beacon != null && !beacon.equals(lastBeacon)) {
                    Log.e("test", "beacon!=null");
                    imgView.setBeacon(beaconFloor, x, y);
                    MainActivityNEW.this.beaconFloor = beaconFloor;
                    // On the first fix, the beacon's floor level is opened with fromCenterMap set,
                    // as the centre button does, so that one load ends with the map centred.
                    if (firstTime) {
                        int index = 0;
                        for (int i = 0; i < parcelables.size(); i++) {
                            if (parcelables.get(i).floorNumber == beaconFloor) {
                                index = i;
                                break;
                            }
                        }
                        fromCenterMap = true;
                        setLevel(index);
                        firstTime = false;
                    }
                    lastBeacon = beacon;
                }
            }
        });
        handler.postDelayed(runnable, Const.USER_ICON_INTERVAL_MILLIS);
    }

    /**
     * Same flow as initUserIconAruba with GimbalModel as the source: a new beacon id moves the
     * marker and updates beaconFloor, and the first fix opens that floor with centring.
     */
    public void initUserIcon() {
        Log.e("test", "initUserIcon");
        GimbalModel.getInstance().loadCurrentBeaconLocation(this, new GimbalModel.BeaconLocationCallback() {
            @Override
            public void onLoad(int beaconFloor, float x, float y, String beacon) {
                if (beacon != null && !beacon.equals(lastBeacon)) {
                    Log.e("test", "beacon!=null");
                    imgView.setBeacon(beaconFloor, x, y);
                    MainActivityNEW.this.beaconFloor = beaconFloor;
                    if (firstTime) {
                        int index = 0;
                        for (int i = 0; i < parcelables.size(); i++) {
                            if (parcelables.get(i).floorNumber == beaconFloor) {
                                index = i;
                                break;
                            }
                        }
                        fromCenterMap = true;
                        setLevel(index);
                        firstTime = false;
                    }
                    lastBeacon = beacon;
                }
            }
        });
        handler.postDelayed(runnable, Const.USER_ICON_INTERVAL_MILLIS);
    }

    private void setCategoriesList() {

        // Both collections must be non-empty; otherwise frag stays null and the container keeps
        // whatever it held.
        if (arrAllCategories != null && arrAllCategories.size() > 0 && hashMapAllLocations != null && hashMapAllLocations.size() > 0) {

            FragmentManager fragmentManager = getFragmentManager();
            frag = new FragmentMainListCategories();

            //SET COUNT OF LOCATIONS FOR EACH CATEGORY
            for (Category category : arrAllCategories) {

                //define count of categories, so on categories fragment we want show only not guest rooms
                if (!category.getCategory().equalsIgnoreCase(Utils.GUEST_ROOM_VALUE)) {
                    // Counts are set only for categories other than the guest room that have an
                    // entry in the location map; other categories keep whatever count they had.
                    if (hashMapAllLocations != null && hashMapAllLocations.size() > 0 && hashMapAllLocations.get(category.getCategory()) != null)
                        category.setCount(hashMapAllLocations.get(category.getCategory()).size());
                }
            }

            //SET MAIN LIST OF CATEGORIES TO FRAGMENT
            frag.setArr(arrAllCategories);
            fragmentManager.beginTransaction().replace(R.id.lay_main_fragments_container, frag).commit();
        }
    }

    @Override
    public void MoveToLocationOfCategory(String categorySlug, String categoryValue) {
        // Shows the locations stored under categoryValue, and setCategory limits the map's
        // location list to that category.
        FragmentsMainListLocations locFrag = new FragmentsMainListLocations();
        locFrag.setArr(hashMapAllLocations.get(categoryValue));
        setCategory(categoryValue);
        locFrag.setCategory(categoryValue);
        getFragmentManager().beginTransaction().replace(R.id.lay_main_fragments_container, locFrag).commit();
    }

    @Override
    public void MoveToCategoriesFromLocation() {
        // Clearing the category gives the map all non-guest locations again before the saved
        // category fragment returns.
        setCategory(null);
        getFragmentManager().beginTransaction().replace(R.id.lay_main_fragments_container, frag).commit();
    }

    /**
     * If the beacon manager reports Bluetooth unavailable, asks the system to enable it; if the
     * check throws a RuntimeException, shows a dialog saying Bluetooth LE is not supported.
     */
    private void verifyBluetooth() {
        try {
            if (!BeaconManager.getInstanceForApplication(this).checkAvailability()) {
                final Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, 0);
            }
        } catch (RuntimeException e) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Bluetooth LE not available");
            builder.setMessage("Sorry, this device does not support Bluetooth LE.");
            builder.setPositiveButton(android.R.string.ok, null);
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

                public void onDismiss(DialogInterface dialog) {
                    dialog.dismiss();
                }

            });
            builder.show();
        }

    }

    /**
     * Marks the level at index current as soon as the load is queued, but curFloor changes only
     * when the image arrives. An exception in the synchronous part, such as an index out of range
     * at the first get, is caught and printed before any dialog appears.
     */
    @Override
    public void setLevel(final int index) {

        try {
            Log.d("xxx", parcelables.get(index).getUrl());

            // This dialog cannot be cancelled and is dismissed when the image arrives or fails.
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setIndeterminate(true);
            dialog.setTitle(null);
            dialog.setMessage("Loading...");
            dialog.setCancelable(false);
            dialog.show();

            // Glide delivers to this target on the main thread, so its callbacks touch the views
            // and the dialog directly.
            Glide.with(this).load(Const.BASE_URL_IMAGES + parcelables.get(index).getUrl()).asBitmap().format(DecodeFormat.PREFER_ARGB_8888).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(final Bitmap resource, final GlideAnimation p2) {
                    // A cached image can arrive before layout; the scale math below needs the
                    // view's size, so it waits for it.
                    if (imgView.getWidth() == 0) {
                        imgView.post(() -> onResourceReady(resource, p2));
                        return;
                    }

                    imgView.parent = zoomable;

                    // Copies the image onto a new mutable bitmap filled with the map background
                    // colour, so transparent parts show that colour and markers can be drawn on
                    // top.
                    Bitmap bm = Bitmap.createBitmap(resource.getWidth(), resource.getHeight(),
                            Bitmap.Config.ARGB_8888);

                    final Canvas canvas = new Canvas(bm);
                    canvas.drawColor(Color.parseColor("#90a0c2"));
                    canvas.drawBitmap(resource, 0, 0, null);

                    final ArrayList<Coords> curCoords = Utils.arrMaps.get(index).locations;
                    final ArrayList<Location> allLocations = Utils.arrLocationsWithoutGuestsRooms;
                    imgView.setMapParams(curCoords, allLocations, parcelables.get(index).getUrl(), parcelables.get(index).floorNumber);

                    Paint markerPaint = new Paint();
                    markerPaint.setColor(Color.BLUE);
                    markerPaint.setAntiAlias(true);

                    Paint ringPaint = new Paint();
                    ringPaint.setColor(Color.WHITE);
                    ringPaint.setAntiAlias(true);

                    // A coordinate gets a marker only when a location has the same name, ignoring
                    // case: a white 14-pixel ring under a blue 10-pixel dot. The break limits each
                    // coordinate to one marker.
                    for (Coords cur : curCoords) {
                        for (Location location : allLocations) {
                            if (location.getName().equalsIgnoreCase(cur.name)) {
                                canvas.drawCircle(cur.x, cur.y, 14, ringPaint);
                                canvas.drawCircle(cur.x, cur.y, 10, markerPaint);
                                break;
                            }
                        }
                    }

                    imgView.setImageBitmap(bm);
                    canvas.save();

                    dialog.dismiss();

                    float aspectRatio = resource.getWidth() * 1.0f / resource.getHeight();

                    // Example: a 1080x1920 view and a 2000x1000 image give aspectRatio 2 and
                    // minScale 1080/(1920*2) = 0.28125, so maxScale is 16 times that, 4.5. The
                    // start factor is minScale times max(2, 1000*4/2000 = 2), which is 0.5625.
                    // Because of integer division, the multiplier goes above 2 only when the
                    // height is at least three quarters of the width.
                    zoomable.mScaleFactor = (imgView.getWidth() * 1.0f / (imgView.getHeight() * aspectRatio)) * Math.max(2, resource.getHeight() * 4 / resource.getWidth());
                    zoomable.minScale = (imgView.getWidth() * 1.0f / (imgView.getHeight() * aspectRatio));
                    zoomable.maxScale = (imgView.getWidth() * 16f / (imgView.getHeight() * aspectRatio));
                    zoomable.mPivotX = imgView.getWidth() / 2;
                    zoomable.mPivotY = imgView.getHeight() / 2;
                    // viewHeight*aspectRatio is the image width scaled to the view's height, so in
                    // the example startX = (1080 - 3840)/2 = -1380.
                    zoomable.startX = (imgView.getWidth() - imgView.getHeight() * aspectRatio) / 2;
                    zoomable.startY = 0;
                    zoomable.setTranslate(0, 0);

                    MainActivityNEW.this.curFloor = index;
                    if (centers != null) {
                        try {
                            // Centres are keyed by floor number as text like "{120,340}"; the
                            // braces are stripped and the rest is split on the comma. A missing
                            // key or a bad number throws here and is printed, and no centring is
                            // applied.
                            String allCenter = Utils.arrCenters.get(parcelables.get(index).floorNumber + "");
                            allCenter = allCenter.replace("{", "").replace("}", "");
                            String[] center = allCenter.split(",");

                            float x = 0;
                            float y = 0;

                            // Property 17 scales each axis from plot-map units to view pixels; x
                            // 500 on a 1000-wide plot in a 1080-wide view becomes 540. Other
                            // properties scale both values by view height over width.
                            if (Const.PROPERTY_ID == 17) {
                                y = (Float.valueOf(center[1]) * imgView.getHeight() / imgView.getPlotMapHeight());
                                x = (Float.valueOf(center[0]) * imgView.getWidth() / imgView.getPlotMapWidth());
                                zoomable.centerPoint(x, y);
                            } else {
                                zoomable.centerPoint(Float.valueOf(center[0]) * imgView.getHeight() / imgView.getWidth(), Float.valueOf(center[1]) * imgView.getHeight() / imgView.getWidth());
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    // Runs after centerPoint; the flag is cleared here, so only the load that
                    // asked for it calls centerMap.
                    if (fromCenterMap) {
                        zoomable.centerMap();
                        fromCenterMap = false;
                    }
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    // Dismissing on failure keeps the non-cancelable dialog from staying up;
                    // curFloor keeps its old value, but isCurrent has already moved.
                    dialog.dismiss();
                }
            });
            // Marks only the requested level as current, right after the image request is queued.
            for (int i = 0; i < parcelables.size(); i++) {
                if (i != index)
                    parcelables.get(i).isCurrent = 0;
                else
                    parcelables.get(i).isCurrent = 1;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Passes the map view the current floor's coordinates and a location list: all non-guest
     * locations for null, an empty list for the guest room value, and otherwise that category's
     * list, which is null when the map has no such key.
     */
    public void setCategory(String category) {
        HashMap<String, ArrayList<Location>> locations = Utils.hashMapAllLocations;
        ArrayList<Location> toSend;
        if (category == null) {
            toSend = Utils.arrLocationsWithoutGuestsRooms;
        } else if (category.equalsIgnoreCase(Utils.GUEST_ROOM_VALUE)) {
            toSend = new ArrayList<>();
        } else {
            toSend = locations.get(category);
        }
        imgView.setMapParams(Utils.arrMaps.get(curFloor).locations, toSend, parcelables.get(curFloor).getUrl(), parcelables.get(curFloor).floorNumber);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the repeating poll posted on handler.
        if (handler != null)
            if (runnable != null)
                handler.removeCallbacks(runnable);
    }

    @Override
    public void onResume() {
        // Each resume registers the crash manager again, and the listener's true from
        // shouldAutoUploadCrashes sends stored crash reports without asking the user.
        super.onResume();
        checkForCrashes();

    }

    private void checkForCrashes() {
        CrashManager.register(this, new CrashManagerListener() {
            public boolean shouldAutoUploadCrashes() {
                return true;
            }
        });
    }


}
