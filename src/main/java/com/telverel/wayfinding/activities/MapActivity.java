/*
 * An indoor map screen: it shows one floor plan of a property in a pan-and-zoom container, draws
 * location markers on it and tracks the user's beacon position. onCreate reads an optional start
 * level and pivot from the intent, takes the shared level, map and centre lists from Utils, and
 * wires the buttons and touch handling. Once the map view's post runs, it either shows a near-me
 * list for the intent's locations or picks a starting level and starts beacon polling. setLevel
 * does the main work: it loads the floor image, draws markers onto a copy, hands tap data to the
 * map view and resets the zoom bounds and centre. Polling reposts one runnable on one handler
 * until onDestroy removes it.
 */
package com.telverel.wayfinding.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.telverel.wayfinding.Const;
import com.telverel.wayfinding.R;
import com.telverel.wayfinding.Utils;
import com.telverel.wayfinding.adapters.ArrayAdapterLocations;
import com.telverel.wayfinding.aruba_beacons.ArubaBeaconModel;
import com.telverel.wayfinding.dialog_fragemnts.DialogFragmentChooseLevel;
import com.telverel.wayfinding.gimbal.GimbalModel;
import com.telverel.wayfinding.interfaces.MapActivityInterface;
import com.telverel.wayfinding.listeners.OnPinchListener;
import com.telverel.wayfinding.mapclasses.Coords;
import com.telverel.wayfinding.mapclasses.LevelParcelable;
import com.telverel.wayfinding.mapclasses.LocationParcelable;
import com.telverel.wayfinding.mapclasses.MapUrl;
import com.telverel.wayfinding.queryObjects.Location;
import com.telverel.wayfinding.views.MapView;
import com.telverel.wayfinding.views.ZoomableRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MapActivity extends BaseActivity implements MapActivityInterface {
    /**
     * Receives the composed floor bitmap, the tap coordinates and the beacon position. setLevel
     * gives it a new bitmap and new parameters on every level change.
     */
    MapView imgView;
    //array with url of map with params (floor, url)
    public ArrayList<MapUrl> maps;
    //levels of the property, one per floor
    public ArrayList<LevelParcelable> parcelables;
    //map with center of floors
    HashMap<String, String> centers;
    /**
     * setLevel resets its scale, bounds, pivot and centre for every floor. The touch listener pans
     * it only while it is zoomed in.
     */
    ZoomableRelativeLayout zoomable;
    /**
     * Stays true until the first beacon with a new name arrives. The view then jumps once to that
     * beacon's floor, and later beacons only move the marker.
     */
    boolean firstTime = true;
    /**
     * Name of the last beacon applied. A callback reporting the same name is ignored, so each poll
     * does not reset the marker or the floor.
     */
    String lastBeacon;
    /**
     * Set on a second finger down and cleared only on the final ACTION_UP. Single-finger panning
     * therefore stays off until every finger of a pinch has lifted.
     */
    boolean multiTouch = false;
    /**
     * Read from the "level" extra and replaced by the current floor when the extra is absent.
     * Without a pivot it is used directly as an index into parcelables; with a pivot it is a floor
     * number that is searched for there.
     */
    int startLevel = 0;
    /**
     * Pivot from the intent, with -1 meaning none. setLevel applies it to the first image it shows
     * and then sets only X back to -1.
     */
    float startPivotX = 0;
    float startPivotY = 0;
    /**
     * Visible only when the intent carries "near_me"; the start-up code hides it in every other
     * case.
     */
    private LinearLayout nearMeLayout;
    private ListView nearMeList;
    /**
     * Posting runnable calls initUniversalUserIcon, and each of those calls posts runnable again.
     * Beacon polling therefore repeats every Const.USER_ICON_INTERVAL_MILLIS until onDestroy
     * removes it.
     */
    private Handler handler;
    private Runnable runnable;
    /**
     * Floor number of the most recent beacon. -11 means no beacon has been seen yet, and in that
     * case the centre button does nothing.
     */
    private int beaconFloor = -11;
    /**
     * Set by the centre button so that the next image that finishes loading ends with centerMap.
     * That code clears the flag afterwards.
     */
    private boolean fromCenterMap = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("MapActivity", "here");
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View contentView = inflater.inflate(R.layout.activity_map, null, false);
        // Adding our layout to the base activity's drawer container.
        mDrawer.addView(contentView, 0);

        // -1 means the extra is absent; the next line then falls back to the floor held by
        // MainActivityNEW._cur.
        startLevel = getIntent().getIntExtra("level", -1);
        if (startLevel == -1)
            startLevel = MainActivityNEW._cur.curFloor;
        startPivotX = getIntent().getFloatExtra("x", -1);
        startPivotY = getIntent().getFloatExtra("y", -1);
        // These fields refer to the same list objects as Utils, not copies. The isCurrent flags
        // that setLevel writes therefore land in Utils.arrAllParcelable itself.
        parcelables = Utils.arrAllParcelable;
        maps = Utils.arrMaps;
        centers = Utils.arrCenters;

        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                initUniversalUserIcon();
            }
        };
        Log.d("start", startLevel + " " + startPivotX + " " + startPivotY);

        imgView = (MapView) findViewById(R.id.imgView_test_main_activity);
        nearMeLayout = (LinearLayout) findViewById(R.id.ll_near_me_list);
        nearMeList = (ListView) findViewById(android.R.id.list);

        zoomable = (ZoomableRelativeLayout) findViewById(R.id.zoom);
        // This detector receives only events with more than one pointer; the touch listener below
        // routes them to it.
        final ScaleGestureDetector scaleGestureDetector = new ScaleGestureDetector(this, new OnPinchListener(zoomable));

        final ImageView btnCenter = (ImageView) contentView.findViewById(R.id.btnCenter);
        btnCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Converts the beacon's floor number to an index in parcelables. For floors [-1,
                // 0, 1] and a beacon on floor 1, the index is 2. If no level has that floor
                // number, index 0 is used.
                if (beaconFloor != -11) {
                    int level = 0;
                    for (int i = 0; i < parcelables.size(); i++) {
                        if (parcelables.get(i).floorNumber == beaconFloor) {
                            level = i;
                            break;
                        }
                    }
                    fromCenterMap = true;
                    setLevel(level);
                }
            }
        });

        final ImageView btnLevels = (ImageView) findViewById(R.id.btnLevels);
        btnLevels.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragmentChooseLevel.newInstance(parcelables).show(getFragmentManager(), "choose_level");
            }
        });

        zoomable.setOnTouchListener(new View.OnTouchListener() {
            // dx and dy hold the previous pointer position, so each MOVE pans by the change since
            // the last event rather than since touch-down.
            float startx;
            float starty;
            float dx;
            float dy;
            long time;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    Log.d("touch", event.getX() + "   " + event.getY());
                Log.d("touch", zoomable.toString());
                // The mask is needed because POINTER_DOWN carries the pointer index in its upper
                // bits, so an unmasked comparison would miss a second finger.
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
                    // Second finger
                    multiTouch = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    multiTouch = false;
                }

                // Multi-pointer events go only to the pinch detector and are consumed, so a pinch
                // never pans the map as well.
                if (event.getPointerCount() > 1) {
                    scaleGestureDetector.onTouchEvent(event);
                    return true;
                }
                // Panning works only while zoomed past 1.0 and outside a pinch. At a scale of
                // exactly 1.0, dragging does nothing.
                if (!multiTouch && zoomable.mScaleFactor > 1.0f) {
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                        startx = event.getX();
                        starty = event.getY();
                        dx = startx;
                        dy = starty;
                        time = System.currentTimeMillis();
                    } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE) {
                        // Moving from (100, 200) to (130, 190) calls translate(30, -10).
                        zoomable.translate(event.getX() - dx, event.getY() - dy);
                        dx = event.getX();
                        dy = event.getY();
                    } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        zoomable.release();
                    }
                }

                // Every event is consumed, so this view keeps receiving the rest of each gesture.
                return true;
            }
        });

        // The level set-up is posted to the map view's queue, so it runs after onCreate has
        // returned rather than inside it.
        imgView.post(new Runnable() {
            @Override
            public void run() {
                if (getIntent().hasExtra("near_me")) {
                    btnCenter.setVisibility(View.GONE);
                    btnLevels.setVisibility(View.GONE);
                    String category = getIntent().getStringExtra("category");
                    Log.e("test", "category: " + category);

                    ArrayList<LocationParcelable> list = getIntent().getParcelableArrayListExtra("near_me");
                    if (list != null && list.size() > 0) {
                        LocationParcelable firstLocation = list.get(0);
                        // The first location's floor value goes straight to setLevel, which uses
                        // it as an index into parcelables and maps.
                        setLevel(firstLocation.floor);
                    }
                    for (MapUrl m : Utils.arrMaps)
                        Log.e("test", m.name);

                    nearMeLayout.setVisibility(View.VISIBLE);
                    final ArrayList<Location> locationsList = new ArrayList<>();
                    // Keeps the category's locations whose name exactly matches an entry in the
                    // near-me list, in category order. A name that appears twice in the near-me
                    // list adds its location twice.
                    List<Location> locationsInCategory = Utils.hashMapAllLocations.get(category);

                    for (Location location : locationsInCategory) {
                        for (LocationParcelable locationParcelable : list) {
                            if (locationParcelable.name.equals(location.getName())) {
                                locationsList.add(location);
                            }
                        }
                    }
                    ArrayAdapterLocations locationsListAdapter = new ArrayAdapterLocations(MapActivity.this, android.R.layout.simple_list_item_1,
                            Glide.with(MapActivity.this), locationsList);
                    nearMeList.setAdapter(locationsListAdapter);

                    nearMeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
                            Intent intent = new Intent(MapActivity.this, LocationActivity.class);
                            // The "location" extra comes from a case-insensitive name match across
                            // all maps. The break leaves only the inner loop, so when several maps
                            // hold the name, the last map's match overwrites the earlier ones.
                            // With no match, no "location" extra is sent.
                            intent.putExtra("slug", locationsList.get(position).getSlug());

                            for (MapUrl map : Utils.arrMaps) {
                                Coords coord;

                                for (int i = 0; i < map.locations.size(); i++) {
                                    coord = map.locations.get(i);
                                    if (locationsList.get(position).getName().equalsIgnoreCase(coord.name)) {
                                        LocationParcelable parcelable = new LocationParcelable(map.floorNumber, coord.name, map.url, coord.x, coord.y);
                                        intent.putExtra("location", parcelable);
                                        break;
                                    }
                                }
                            }
                            startActivity(intent);
                        }
                    });
                } else {
                    nearMeLayout.setVisibility(View.GONE);
                    // Chooses a default index: the third from last for property ids 3 and 5,
                    // otherwise the last. With 6 levels this gives index 3 or index 5.
                    if (startLevel == -1) {
                        if (Const.PROPERTY_ID == 3) {
                            setLevel(parcelables.size() - 3);
                        } else if (Const.PROPERTY_ID == 5) {
                            setLevel(parcelables.size() - 3);
                        } else {
                            setLevel(parcelables.size() - 1);
                        }

                    } else {
                        if (startPivotX == -1 && startPivotY == -1) {
                            setLevel(startLevel);
                        } else {
                            // Finds the index whose floorNumber equals startLevel. For floors [-2,
                            // -1, 0, 1] and startLevel 0, the index is 2.
                            int i = 0;
                            for (; parcelables.get(i).floorNumber != startLevel; i++)
                                ;
                            setLevel(i);
                        }
                    }
                    // Beacon polling starts only outside near-me mode.
                    initUniversalUserIcon();
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // The first Back press closes an open drawer; only the next one leaves the activity.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Property 7 reads its position from ArubaBeaconModel and every other property from
     * GimbalModel. Both paths post the next poll.
     */
    public void initUniversalUserIcon() {
        if (Const.PROPERTY_ID == 7) {
            initUserIconAruba();
        } else {
            initUserIcon();
        }
    }



    /**
     * The next poll is scheduled right after the request is made, whether or not the callback has
     * run by then.
     */
    public void initUserIconAruba() {
        Log.e("test", "initUserIcon");
        ArubaBeaconModel.getInstance().loadCurrentBeaconLocation(MapActivity.this, new ArubaBeaconModel.BeaconLocationCallback() {
            @Override
            public void onLoad(int level, float x, float y, String beaconName) {
                // Null names and repeats of the last beacon are skipped, so neither the marker nor
                // beaconFloor changes for them.
                if (beaconName != null && !beaconName.equals(lastBeacon)) {
                    Log.e("test", "beacon!=null");
                    imgView.setBeacon(level, x, y);
                    beaconFloor = level;
                    if (firstTime) {
                        int i = 0;
                        for (; i < parcelables.size(); i++) {
                            if (parcelables.get(i).floorNumber == level)
                                break;
                        }
                        // Fall back to the first level when the beacon's floor is unknown
                        if (i >= parcelables.size())
                            i = 0;
                        setLevel(i);
                        firstTime = false;
                    }
                    lastBeacon = beaconName;
                }
            }
        });
        // Keeps the polling chain going; onDestroy removes the pending post.
        handler.postDelayed(runnable, Const.USER_ICON_INTERVAL_MILLIS);
    }

    /**
     * The same as initUserIconAruba, but it reads the beacon position from GimbalModel.
     */
    public void initUserIcon() {
        GimbalModel.getInstance().loadCurrentBeaconLocation(MapActivity.this, new GimbalModel.BeaconLocationCallback() {
            @Override
            public void onLoad(int level, float x, float y, final String beaconName) {
                // Null names and repeats of the last beacon are skipped, as in the Aruba path.
                if (beaconName != null && !beaconName.equals(lastBeacon)) {
                    imgView.setBeacon(level, x, y);
                    beaconFloor = level;
                    if (firstTime) {
                        int i = 0;
                        for (; i < parcelables.size(); i++) {
                            if (parcelables.get(i).floorNumber == level)
                                break;
                        }
                        // Fall back to the first level when the beacon's floor is unknown
                        if (i >= parcelables.size())
                            i = 0;
                        setLevel(i);
                        firstTime = false;
                    }
                    lastBeacon = beaconName;
                }
            }
        });
        handler.postDelayed(runnable, Const.USER_ICON_INTERVAL_MILLIS);
    }

    @Override
    public void setLevel(final int i) {
        // A bad index fails at the first get, before the dialog is shown. The exception is only
        // printed, and the screen keeps its current floor.
        try {
            Log.d("map_url", parcelables.get(i).getUrl());
            // The dialog cannot be cancelled; it is dismissed only when the image is ready or has
            // failed to load.
            final ProgressDialog pd = new ProgressDialog(MapActivity.this);
            pd.setIndeterminate(true);
            pd.setTitle(null);
            pd.setMessage("Loading...");
            pd.setCancelable(false);
            pd.show();
            // Loads Const.BASE_URL_IMAGES plus the level's url as an ARGB_8888 bitmap. Glide
            // delivers the result to the target on the main thread.
            Glide.with(MapActivity.this).load(Const.BASE_URL_IMAGES + parcelables.get(i).getUrl())
                    .asBitmap().format(DecodeFormat.PREFER_ARGB_8888).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(final Bitmap bitmap, final GlideAnimation glideAnimation) {
                    // A cached image can arrive before layout; the scale math below needs the
                    // view's size, so it waits for it.
                    if (imgView.getWidth() == 0) {
                        imgView.post(() -> onResourceReady(bitmap, glideAnimation));
                        return;
                    }
                    Log.d("width", zoomable.getWidth() + " " + imgView.getWidth());
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                    }
                    imgView.parent = zoomable;
                    ArrayList<Location> locations = Utils.arrLocationsWithoutGuestsRooms;
                    // In near-me mode the intent's locations become the map's tap targets instead
                    // of the floor's own coordinates.
                    if (getIntent().hasExtra("near_me")) {
                        ArrayList<LocationParcelable> list = getIntent().getParcelableArrayListExtra("near_me");

                        ArrayList<Coords> nearMeCoords = new ArrayList<>();
                        for (LocationParcelable par : list) {
                            nearMeCoords.add(new Coords(par.x, par.y, par.name));
                        }
                        imgView.setMapParams(nearMeCoords, locations, parcelables.get(i).getUrl(), parcelables.get(i).floorNumber);
                    } else {
                        imgView.setMapParams(maps.get(i).locations, locations, parcelables.get(i).getUrl(), parcelables.get(i).floorNumber);
                    }
                    // Copying the image onto a canvas filled with a solid colour makes that colour
                    // show through any transparent parts of the floor plan.
                    Bitmap mapBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(mapBitmap);
                    canvas.drawColor(Color.parseColor("#90a0c2"));
                    canvas.drawBitmap(bitmap, 0, 0, null);
                    ArrayList<Coords> coord = maps.get(i).locations;
                    // The near-me list set above stays as the map's tap targets.
                    if (!getIntent().hasExtra("near_me"))
                        imgView.setMapParams(coord, locations, parcelables.get(i).getUrl(), parcelables.get(i).floorNumber);
                    Paint markerPaint = new Paint();
                    markerPaint.setColor(Color.BLUE);
                    markerPaint.setAntiAlias(true);
                    Paint ringPaint = new Paint();
                    ringPaint.setColor(Color.WHITE);
                    ringPaint.setAntiAlias(true);
                    // A marker is drawn only for a coordinate whose name matches a location in
                    // arrLocationsWithoutGuestsRooms, ignoring case. The break stops at the first
                    // match, so each coordinate gets at most one ring-and-dot marker.
                    for (int j = 0; j < coord.size(); j++) {
                        Coords itemC = coord.get(j);
                        for (int k = 0; k < locations.size(); k++) {
                            if (locations.get(k).getName().equalsIgnoreCase(itemC.name)) {
                                // A white disc of radius 24 under a blue disc of radius 20 leaves
                                // a 4-pixel ring.
                                canvas.drawCircle(itemC.x, itemC.y, 24, ringPaint);
                                canvas.drawCircle(itemC.x, itemC.y, 20, markerPaint);
                                break;
                            }
                        }
                    }
                    imgView.setImageBitmap(mapBitmap);

                    canvas.save();
                    pd.dismiss();
                    // Take a 2000×1000 image (ratio 2) in a 1080×1920 view. minScale is
                    // 1080/(1920·2) = 0.28125, and maxScale is 16 times that, 4.5. The start scale
                    // is minScale × max(2, 4000/2000 = 2) = 0.5625. The integer division lets tall
                    // images start closer: a 1000×3000 image uses a factor of 12.
                    float ratio = bitmap.getWidth() * 1.0f / bitmap.getHeight();
                    zoomable.mScaleFactor = imgView.getWidth() * 1.0f / (imgView.getHeight() * ratio) * Math.max(2, bitmap.getHeight() * 4 / bitmap.getWidth());
                    zoomable.minScale = imgView.getWidth() * 1.0f / (imgView.getHeight() * ratio);
                    zoomable.maxScale = imgView.getWidth() * 16.0f / (imgView.getHeight() * ratio);
                    zoomable.mPivotX = imgView.getWidth() / 2;
                    zoomable.mPivotY = imgView.getHeight() / 2;
                    // The left offset that centres the image when scaled to the view's height. It
                    // is negative when that copy is wider than the view: (1080 − 3840)/2 = −1380.
                    zoomable.startX = (imgView.getWidth() - imgView.getHeight() * ratio) / 2;
                    zoomable.startY = 0;
                    zoomable.setTranslate(0, 0);
                    try {
                        // Centres are keyed by floor number as a string and stored as "{x,y}", so
                        // "{300,450}" becomes ["300", "450"]. A missing key gives null, and the
                        // exception is caught, leaving the centre unchanged.
                        String xy = Utils.arrCenters.get(parcelables.get(i).floorNumber + "");
                        String[] arrXY = xy.replace("{", "").replace("}", "").split(",");
                        if (Const.PROPERTY_ID == 17) {
                            // The floor centre is still parsed, but this property is centred on the view's middle
                            Float.valueOf(arrXY[1]);
                            imgView.getHeight();
                            imgView.getPlotMapHeight();
                            Float.valueOf(arrXY[0]);
                            imgView.getWidth();
                            imgView.getPlotMapWidth();
                            zoomable.centerPoint(imgView.getWidth() / 2, imgView.getHeight() / 2);

                        } else {
                            // In a 1080×1920 view, the centre (300, 450) is scaled by height over
                            // width to (533.3, 800).
                            zoomable.centerPoint(Float.valueOf(arrXY[0]) * imgView.getHeight() / imgView.getWidth(),
                                    Float.valueOf(arrXY[1]) * imgView.getHeight() / imgView.getWidth());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A pivot passed in the intent overrides the floor centre of the first level
                    // shown. It is scaled by width over height, the inverse of the floor-centre
                    // scaling.
                    if (startPivotX != -1) {
                        // Y is read only here, so clearing X alone is enough to apply the pivot
                        // once. In a 1080×1920 view, the pivot (540, 960) becomes (303.75, 540).
                        zoomable.centerPoint(startPivotX * imgView.getWidth() / imgView.getHeight(),
                                startPivotY * imgView.getWidth() / imgView.getHeight());
                        startPivotX = -1;
                    }
                    if (fromCenterMap) {
                        zoomable.centerMap();
                        fromCenterMap = false;
                    }
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    // After a failure only the dialog goes; the view keeps showing the previous
                    // floor.
                    pd.dismiss();
                }
            });
            // The flags are set as soon as the load starts, not when it completes. Exactly one
            // level, index i, is marked current, even if the image later fails to load.
            for (int j = 0; j < parcelables.size(); j++) {
                if (j != i)
                    parcelables.get(j).isCurrent = 0;
                else
                    parcelables.get(j).isCurrent = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the pending runnable breaks the repost chain, so polling stops with the
        // activity.
        super.onDestroy();
        if (handler != null)
            if (runnable != null)
                handler.removeCallbacks(runnable);
    }
}
