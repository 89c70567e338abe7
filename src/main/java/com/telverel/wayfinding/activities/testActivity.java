/*
 * Shows a computed indoor route on a zoomable floor map, lets the user step through it, and
 * overlays a beacon-located user icon. onCreate reads the route endpoints from the Intent and
 * calls loadRoute, which asks the wayfinding API for a path. Only a non-empty answer inflates the
 * layout, runs init, splits the path into per-floor point lists with fromStringToCoords and passes
 * the direction texts to FragmentStepByStep. The fragment calls btnClicker with step ids, which
 * tracks the shown floor segment through curArray, cursize and currentPoints, redraws it and loads
 * the floor image through setLevel. A Handler runnable polls a beacon source to move the user
 * icon, and onDestroy stops both that poll and the animation timer.
 */
package com.telverel.wayfinding.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.telverel.wayfinding.Const;
import com.telverel.wayfinding.R;
import com.telverel.wayfinding.Utils;
import com.telverel.wayfinding.api.APIWayfindingClient;
import com.telverel.wayfinding.aruba_beacons.ArubaBeaconModel;
import com.telverel.wayfinding.dialog_fragemnts.DialogFragmentLegend;
import com.telverel.wayfinding.fragments.FragmentStepByStep;
import com.telverel.wayfinding.gimbal.AppService;
import com.telverel.wayfinding.gimbal.GimbalModel;
import com.telverel.wayfinding.interfaces.MapActivityInterface;
import com.telverel.wayfinding.interfaces.StepByStep;
import com.telverel.wayfinding.listeners.OnPinchListener;
import com.telverel.wayfinding.mapclasses.Coords;
import com.telverel.wayfinding.mapclasses.LevelParcelable;
import com.telverel.wayfinding.mapclasses.LocationParcelable;
import com.telverel.wayfinding.mapclasses.MapUrl;
import com.telverel.wayfinding.queryObjects.xml.AnyTypeXML;
import com.telverel.wayfinding.queryObjects.xml.ArrayOfAnyTypeXML;
import com.telverel.wayfinding.views.MapView;
import com.telverel.wayfinding.views.ZoomableRelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class testActivity extends Activity implements StepByStep, MapActivityInterface, FragmentStepByStep.OnResizeListener {
    MapView imgView;
    ZoomableRelativeLayout zoomable;
    public ArrayList<LevelParcelable> parcelables;
    /**
     * Holds a floor number, not a list index; drawStepPoints and btnClicker search parcelables for
     * the level whose floorNumber matches it.
     */
    int curFloor = 1;
    ArrayList<Coords> currentPoints;
    /**
     * Count of step points in all segments before the current one, so a global step id minus
     * cursize indexes currentPoints.
     */
    int cursize = 0;
    ArrayList<LocationParcelable> locParcelables;
    /**
     * Last step id handled; btnClicker compares the next id with it to choose nextPoint or
     * prevPoint.
     */
    int curPoint;
    /**
     * Parallel lists with one entry per floor segment: fullNodes holds every parsed point and
     * stepNodes only the points flagged stepNode.
     */
    ArrayList<ArrayList<Coords>> fullNodes, stepNodes;
    /**
     * Index of the shown segment in both fullNodes and stepNodes.
     */
    int curArray = 0;
    /**
     * Set when a second finger goes down and cleared only on the final ACTION_UP, so panning stays
     * off until every finger has lifted.
     */
    boolean multiTouch = false;
    boolean animationStarted = false;
    Timer timer;
    public ArrayList<MapUrl> maps;
    private ArrayList<String> directions;
    float beaconX = -1, beaconY = -1;
    /**
     * The value -11 means no beacon floor is known, and the center button does nothing while it
     * holds.
     */
    int beaconFloor = -11;
    private boolean fromCenterMap = false;
    /**
     * Symbolic id of the last beacon applied; the location callbacks ignore a report that repeats
     * it.
     */
    String lastBeacon = null;
    /**
     * Lets only the first new beacon switch the map to that beacon's floor.
     */
    boolean firstTime = true;


    /**
     * Pressing OK also finishes the activity, so a missing path closes the screen.
     */
    private void alertPathNotFound() {
        AlertDialog alert = new AlertDialog.Builder(this).create();
        alert.setMessage("Sorry. Path does not exist.");
        alert.setTitle(null);
        alert.setButton(AlertDialog.BUTTON_POSITIVE, "ОК", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                finish();
            }
        });
        alert.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same list object as Utils.arrAllParcelable, so the isCurrent flags that setLevel writes
        // are seen wherever that list is used.
        parcelables = Utils.arrAllParcelable;
        // loadRoute runs only when all six extras are present; the layout itself is set later,
        // inside the route response.
        if (getIntent().hasExtra("startFloor") && getIntent().hasExtra("startLocation") && getIntent().hasExtra("endFloor") &&
                getIntent().hasExtra("endLocation") && getIntent().hasExtra("endLocationName") && getIntent().hasExtra("startLocationName"))
            loadRoute(getIntent().getIntExtra("startFloor", -6), getIntent().getStringExtra("startLocation"),
                    getIntent().getIntExtra("endFloor", -6), getIntent().getStringExtra("endLocation"),
                    getIntent().getStringExtra("startLocationName"), getIntent().getStringExtra("endLocationName"));
        // These are read before the asynchronous route response arrives, and init then passes them
        // to imgView.setBeacon.
        beaconX = getIntent().getFloatExtra("beaconX", -1);
        beaconY = getIntent().getFloatExtra("beaconY", -1);
        beaconFloor = getIntent().getIntExtra("beaconFloor", -11);
        // Created here but first posted in init, so beacon polling starts only after a route has
        // loaded.
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                initUniversalUserIcon();
            }
        };

    }
    void init() {
        // AppService is started each time a route loads, and nothing in this class stops it.
        startService(new Intent(this, AppService.class));
        // The first poll goes on the field handler, as the later ones do, so onDestroy removes it.
        handler.postDelayed(runnable, Const.USER_ICON_INTERVAL_MILLIS);
        zoomable = (ZoomableRelativeLayout) findViewById(R.id.zoom_test);
        ScaleGestureDetector mScaleDetector = new ScaleGestureDetector(this, new OnPinchListener(zoomable));
        zoomable.setOnTouchListener(new View.OnTouchListener() {
            float dx = 0;
            float dy = 0;
            long time = 0;
            float startx = 0, starty = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The masked action catches a second finger going down, which the plain action
                // value would not match.
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
                    multiTouch = true;
                } else {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        multiTouch = false;
                    }
                }
                // Events with several pointers go only to the scale detector and are consumed, so
                // they never pan.
                if (event.getPointerCount() > 1) {
                    mScaleDetector.onTouchEvent(event);

                    return true;
                }
                if (!multiTouch) {
                    // Single-finger panning works only while zoomed in past scale 1.
                    if (zoomable.mScaleFactor > 1) {
                        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                            dx = event.getX();
                            dy = event.getY();
                            startx = dx;
                            starty = dy;
                            time = System.currentTimeMillis();
                        } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE) {
                            // Moves by the delta since the last event, then stores the new
                            // position; a finger going from x 100 to 130 shifts the map 30 pixels.
                            zoomable.translate(event.getX() - dx, event.getY() - dy);
                            dx = event.getX();
                            dy = event.getY();
                        } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                            zoomable.release();
                        }
                    }
                }
                return true;
            }
        });
        imgView = (MapView) findViewById(R.id.imgView_test_test_activity);
        imgView.setBeacon(beaconFloor, beaconX, beaconY);
        findViewById(R.id.btnCenter_test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index stays 0 when no level matches beaconFloor, so the first level is shown
                // then.
                int index = 0;
                if (beaconFloor != -11) {
                    for (int i = 0; i < parcelables.size(); i++) {
                        if (parcelables.get(i).floorNumber == beaconFloor) {
                            index = i;
                            break;
                        }
                    }
                    // setLevel's image callback reads this flag, calls centerMap once the image is
                    // set and clears it.
                    fromCenterMap = true;
                    setLevel(index);
                }
            }
        });
        findViewById(R.id.btnLevels_test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });
        findViewById(R.id.btnLegend_test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogFragmentLegend().show(getFragmentManager(), "");
            }
        });
        findViewById(R.id.btnExit_test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    void loadRoute(int startFloor, String startLocation, int endFloor, String endLocation, String startLocationName, String endLocationName) {
        // Cannot be cancelled by the user; both callbacks dismiss it.
        final ProgressDialog pd = ProgressDialog.show(this, "Calculate routing", "Wait a minute", true, false);
        Log.d("angle", Const.PROJECT_UNIQUE() + "  " + 0 + "  " + startFloor + "  " + startLocation + "  " + endFloor + "  " + endLocation);
        // The call is asynchronous, and the result comes back in onResponse or onFailure.
        APIWayfindingClient.getInstance(this).getAPIService().getAdvancedPath(Const.PROJECT_UNIQUE(), 0, startFloor, startLocation, endFloor, endLocation, false, true, true, true, 1.0, 1.0).enqueue(new Callback<ArrayOfAnyTypeXML>() {
            @Override
            public void onResponse(Call<ArrayOfAnyTypeXML> call, Response<ArrayOfAnyTypeXML> response) {
                // Dismissed before any check, so the dialog never stays over the not-found alert.
                if (pd.isShowing()) pd.dismiss();
                Log.d("MapApp", "SUCCESS: " + String.valueOf(response.body()));
                Log.d("status",response.message());
                // A null body or an empty list counts as no path, and the alert then closes the
                // activity.
                if (response == null || response.body() == null || response.body().getList() == null || response.body().getList().size() <= 0) {
                    alertPathNotFound();
                    return;
                }
                // The layout appears only here, so init and its findViewById calls must come after
                // this line.
                setContentView(R.layout.test_activity);
                init();
                final ArrayList<String> directions = new ArrayList<String>();
                fullNodes = new ArrayList<>();
                stepNodes = new ArrayList<>();
                // Items are handled in response order, which fixes the order of the floor
                // segments; FloorPathInfo matches in any case, Directions only exactly.
                for (AnyTypeXML item : response.body().getList()) {
                    Log.d("MapApp", "BODY: " + item);
                    if (item.getType().equalsIgnoreCase("FloorPathInfo")) {
                        // Floor paths with a single node are skipped and add no segment.
                        if (item.getPathNodes().getList().size() > 1)
                            fromStringToCoords(item.getPathNodes().getList());
                    } else if (item.getType().equals("Directions")) {
                        // Text is used only if a ';' appears after position 0; text without one
                        // adds no directions.
                        int index = item.getText().indexOf(";");
                        if (index > 0) {
                            String[] arr = item.getText().split(";");
                            for (int i = 0; i < arr.length; i++){
                                // A "continue" segment after the first replaces the previous
                                // entry with the previous raw segment plus " and continue".
                                if (i > 0 && arr[i].toLowerCase().contains("continue")){
                                    // For "Turn left;Continue to lift" the list becomes just "Turn
                                    // left and continue".
                                    directions.remove(directions.size()-1);
                                    directions.add(arr[i-1]+" and continue");
                                }
                                else directions.add(arr[i]);
                            }
                        }
                    }
                }
                // One entry, the end location's name, is added when directions are fewer than
                // floor segments; with 2 segments and 1 direction this gives 2 of each.
                if (directions.size()<stepNodes.size()) directions.add(Utils.getLocationNameBySlug(endLocationName));

                FragmentStepByStep fss = new FragmentStepByStep();
                fss.onAttach(getParent());
                fss.setArr(directions, startLocationName, endLocationName);
                // commitAllowingStateLoss keeps a commit made after state was saved from throwing,
                // which can happen with a late network response.
                getFragmentManager().beginTransaction().replace(R.id.lay_main_fragments_container_test, fss).commitAllowingStateLoss();
            }

            @Override
            public void onFailure(Call<ArrayOfAnyTypeXML> call, Throwable t) {
                if (pd.isShowing())
                    pd.dismiss();
                // Unlike an empty answer, a network failure does not close the activity; it only
                // shows a toast.
                Toast.makeText(testActivity.this, "Try again!", Toast.LENGTH_SHORT).show();
                Log.d("MapApp", "Failure: " + t.getMessage());
            }
        });
    }

    /**
     * Returns the angle at b in degrees by the law of cosines on squared lengths: cos B = (ab + bc
     * - ca) / sqrt(4·ab·bc). For a(0,0), b(1,0), c(1,1) this is 0/2, giving 90. For collinear
     * points (0,0), (1,0), (2,0) it is -1, giving 180, which % 180 turns into 0, so a straight
     * line reads as 0. If two points coincide, sprd is 0 and the result is 0.
     */
    int calculateAngle(Coords a, Coords b, Coords c) {
        float ab = (float) (Math.pow((b.x - a.x), 2) + Math.pow((b.y - a.y), 2));
        float bc = (float) (Math.pow((b.x - c.x), 2) + Math.pow((b.y - c.y), 2));
        float ca = (float) (Math.pow((c.x - a.x), 2) + Math.pow((c.y - a.y), 2));
        float sprd = 4 * ab * bc;
        if (sprd == 0) return 0;
        else
            return (Math.round(Math.abs(180 * ((float) Math.acos((ab + bc - ca) / Math.sqrt(sprd))) / (float) Math.PI)) % 180);
    }

    /**
     * Because a straight run gives 0, straight points are not turns; angles 11 to 149 are.
     */
    boolean checkTurnNode(int angle) {
        return (angle > 10 && angle < 150);
    }

    boolean checkContinueNode(int angle) {
        // Angles 121 to 149 count as both turn and continue, and exactly 10 counts as neither.
        return (angle > 120 || angle < 10);
    }

    /**
     * Each string loses its first and last character and is split on ';' into x, y and a name that
     * btnClicker parses as the floor number; a string such as "(12.5;40;2)" gives x 12.5, y 40,
     * name "2".
     */
    public void fromStringToCoords(List<String> arr) {
        ArrayList<Coords> all = new ArrayList<>();
        for (String item : arr) {
            item = item.substring(1, item.length() - 1);
            String[] tmp = item.split(";");
            all.add(new Coords(Float.parseFloat(tmp[0]), Float.parseFloat(tmp[1]), tmp[2]));
        }
        ArrayList<Coords> nodes = new ArrayList<>();
        // The flag of point i-1 is decided from the angle it makes with points i-2 and i, and this
        // overwrites the true given to indexes 1 and size-2 earlier. Only the first and last
        // points are sure to be step nodes. With three collinear points the middle angle is 0, so
        // the step nodes are the first and the last.
        for (int i = 0; i < all.size(); i++) {
            if (i > 1) {
                if (i == all.size() - 1 || i == all.size() - 2) all.get(i).stepNode = true;
                int angle = calculateAngle(all.get(i), all.get(i - 1), all.get(i - 2));
                all.get(i - 1).stepNode = checkTurnNode(angle);
                all.get(i - 1).continueNode = checkContinueNode(angle);
            } else all.get(i).stepNode = true;
        }
        for (Coords item : all) {
            if (item.stepNode) nodes.add(item);
        }

        // Both lists are appended together, so one index names the same floor segment in each.
        fullNodes.add(all);
        stepNodes.add(nodes);
    }

    /**
     * Loads the level matching curFloor into the map view, then hands over this segment's full
     * path, its step count in size, cursize, and whether it is the final segment.
     */
    public void drawStepPoints(ArrayList<Coords> pathPoints, int size, boolean last) {
        int index;
        for (index = 0; parcelables.get(index).floorNumber != curFloor; index++) {
        }
        imgView.setMapParams(null, null, parcelables.get(index).getUrl(), parcelables.get(index).floorNumber);
        imgView.setNewPath(pathPoints, cursize, size, last);
    }

    @Override
    public void setLevel(int p) {
        setLevel(p, false);
    }

    /**
     * p is an index into parcelables, not a floor number. The floor image loads asynchronously
     * while a blocking dialog shows, and any exception in setup is only printed.
     */
    public void setLevel(final int p, final boolean first) {
        try {
            Log.d("map_url", parcelables.get(p).getUrl());
            final ProgressDialog pd = new ProgressDialog(this);
            pd.setIndeterminate(true);
            pd.setTitle(null);
            pd.setMessage("Loading...");
            pd.setCancelable(false);
            pd.show();
            // The image URL is BASE_URL_IMAGES followed by the level's url.
            Glide.with(this).load(Const.BASE_URL_IMAGES + parcelables.get(p).getUrl()).asBitmap().format(DecodeFormat.PREFER_ARGB_8888).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(final Bitmap resource, final GlideAnimation<? super Bitmap> glideAnimation) {
                    // The scale math divides by the view's width and height, so a cached image
                    // that arrives before layout waits for it.
                    if (imgView.getWidth() == 0) {
                        imgView.post(() -> onResourceReady(resource, glideAnimation));
                        return;
                    }
                    imgView.parent = zoomable;
                    imgView.setImageBitmap(resource);
                    pd.dismiss();
                    float mapRatio = resource.getWidth() * 1.0f / resource.getHeight();
                    float viewRatio = imgView.getWidth() * 1.0f / imgView.getHeight();
                    Log.d("ratios", mapRatio + " " + viewRatio);
                    // Landscape example: a 1600x800 view with a 4000x2000 image gives mapRatio 2,
                    // mScaleFactor 1600/(800·2)·max(5, 1.75) = 5, maxScale 16, minScale 1 and
                    // startX 0.
                    if (viewRatio > 1) {
                        zoomable.mScaleFactor = (float) imgView.getWidth() * 1.0f / ((float) imgView.getHeight() * mapRatio) * Math.max(5.0f, resource.getHeight() * 7 / 8000f);
                        zoomable.maxScale = (float) imgView.getWidth() * 16 / ((float) imgView.getHeight() * mapRatio);
                        zoomable.minScale = (float) imgView.getHeight() * 1.0f / ((float) imgView.getWidth() / mapRatio);
                        zoomable.mPivotX = imgView.getWidth() / 2;
                        zoomable.mPivotY = imgView.getHeight() / 2;
                        zoomable.startX = (imgView.getWidth() - imgView.getHeight() * mapRatio) / 2;
                        zoomable.startY = 0;
                    } else {
                        // Portrait example: an 800x1600 view with a 2000x2000 image gives mapRatio
                        // 1, mScaleFactor 1600/800·max(6, 2) = 12, minScale 2, maxScale 32 and
                        // startY (1600-800)/2 = 400.
                        zoomable.mScaleFactor = (float) imgView.getHeight() * 1.0f / ((float) imgView.getWidth() / mapRatio) * Math.max(6.0f, resource.getHeight() * 8 / 8000f);
                        zoomable.minScale = (float) imgView.getHeight() * 1.0f / ((float) imgView.getWidth() / mapRatio);
                        zoomable.maxScale = (float) imgView.getHeight() * 16 / ((float) imgView.getWidth() / mapRatio);
                        zoomable.startX = 0;
                        zoomable.startY = (imgView.getHeight() - imgView.getWidth() / mapRatio) / 2;
                        zoomable.mPivotX = imgView.getWidth() / 2;
                        zoomable.mPivotY = imgView.getHeight() / 2;

                    }
                    // Converts map pixels to view pixels along the view's shorter side; a 1600x800
                    // view with a 2000-pixel-high image gives coef 0.4, so map point (1000, 500)
                    // maps to (400, 200).
                    float coef = 1.0f;
                    if (imgView.getWidth() > imgView.getHeight())
                        coef = (float) imgView.getHeight() * 1.0f / (float) resource.getHeight();
                    else coef = (float) imgView.getWidth() * 1.0f / (float) resource.getWidth();
                    // first is true only on a restart from btnClicker id 0; it centers on the
                    // segment's first point, offset by minus half the fragment container's height.
                    if (first)
                        zoomable.centerPointAnimatedOffset(currentPoints.get(0).x * coef, currentPoints.get(0).y * coef, -findViewById(R.id.lay_main_fragments_container_test).getHeight() / 2);
                    Log.d("MapApp", "initial " + zoomable);
                    startViewAnimation();
                    if (fromCenterMap) {
                        zoomable.centerMap();
                        fromCenterMap = false;
                    }
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    // On failure the dialog closes and the view keeps whatever image it had.
                    pd.dismiss();
                }

            });

            // isCurrent is set at once, before the image arrives, with 1 for level p and 0 for
            // every other level.
            for (int i = 0; i < parcelables.size(); i++) {
                if (i != p)
                    parcelables.get(i).isCurrent = 0;
                else parcelables.get(i).isCurrent = 1;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void startViewAnimation() {
        // The guard keeps a single timer, which onDestroy cancels. Each 50 ms tick moves to the UI
        // thread, because imgView may only be touched there.
        if (animationStarted) {
            return;
        }
        animationStarted = true;
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imgView.oscillate();
                    }
                });
            }
        }, 50, 50);
    }

    @Override
    public void btnClicker(int id) {
        // Clicks before a route has loaded are ignored.
        if (stepNodes == null || stepNodes.size() == 0) return;
        // Id 0 resets to the first segment and reloads its level with first set to true.
        if (id == 0) {
            currentPoints = stepNodes.get(0);
            // Back on the first floor segment; drawStepPoints numbers the steps from cursize.
            cursize = 0;
            curArray = 0;
            // The first step point's name holds the floor number. drawStepPoints looks the level
            // up by curFloor, so it is set first.
            curFloor = Integer.parseInt(currentPoints.get(0).name);
            drawStepPoints(fullNodes.get(0), stepNodes.get(0).size(), (stepNodes.size() - 1 == 0));
            int indexLevel;
            for (indexLevel = 0; parcelables.get(indexLevel).floorNumber != curFloor; indexLevel++) {
            }
            setLevel(indexLevel, true);
        } else if (id > curPoint)
            imgView.nextPoint();
        else imgView.prevPoint();
        // Ids run across all segments. With step counts [3, 4], ids 0 to 2 are segment 0 and 3 to
        // 6 are segment 1, so id 3 meets 3 >= 3 + 0, cursize becomes 3 and the local index is 0.
        if (id >= stepNodes.get(curArray).size() + cursize) {
            cursize += currentPoints.size();
            currentPoints = stepNodes.get(curArray + 1);
            curFloor = Integer.parseInt(currentPoints.get(0).name);
            // Arguments are evaluated left to right, so ++curArray takes effect before
            // stepNodes.get(curArray) and both lookups use the new segment.
            drawStepPoints(fullNodes.get(++curArray), stepNodes.get(curArray).size(), (curArray == stepNodes.size() - 1));
            int indexLevel;
            for (indexLevel = 0; parcelables.get(indexLevel).floorNumber != curFloor; indexLevel++) {
            }
            setLevel(indexLevel, false);
        } else if (id <= cursize - 1 && id != 0) {
            Log.d("location", "esle if");
            currentPoints = stepNodes.get(curArray - 1);
            cursize -= currentPoints.size();
            curFloor = Integer.parseInt(currentPoints.get(0).name);
            // An earlier segment is never the final one, so last is false here.
            drawStepPoints(fullNodes.get(--curArray), stepNodes.get(curArray).size(), false);
            int indexLevel;
            for (indexLevel = 0; parcelables.get(indexLevel).floorNumber != curFloor; indexLevel++) {
            }
            setLevel(indexLevel, false);
            imgView.setEnd();
        }
        Log.d("location", "id: " + id + " curArray: " + curArray + " cursize: " + cursize + " curFloor: " + curFloor);
        float coef;
        if (Const.PROPERTY_ID == 17){
            // points of this property are scaled from a fixed 8000x4450 map to the view size
            float xx = currentPoints.get(id - cursize).x * (float) imgView.getWidth() / 8000.0f, yy = currentPoints.get(id - cursize).y * (float) imgView.getHeight() / 4450.0f, diff;
            if (imgView.getWidth()>imgView.getHeight()) diff = (float)imgView.getHeight()/(float)Const.MAP_SIZES[Const.PROPERTY_ID -1];
            else diff = (float)imgView.getWidth()/(float)Const.MAP_SIZES[Const.PROPERTY_ID -1];
            zoomable.centerPointAnimatedOffset(xx, yy, -findViewById(R.id.lay_main_fragments_container_test).getHeight() / 2);
        } else{
            // Other properties scale from a square of side MAP_SIZES[PROPERTY_ID - 1], indexed
            // from property id 1; an 1600x800 view with size 2000 gives coef 0.4.
            if (imgView.getWidth() > imgView.getHeight())
                coef = (float) imgView.getHeight() * 1.0f / (float) Const.MAP_SIZES[Const.PROPERTY_ID - 1];
            else coef = (float) imgView.getWidth() * 1.0f / (float) Const.MAP_SIZES[Const.PROPERTY_ID - 1];
            // id - cursize is the point's index inside the current segment.
            zoomable.centerPointAnimatedOffset(currentPoints.get(id - cursize).x * coef, currentPoints.get(id - cursize).y * coef, -findViewById(R.id.lay_main_fragments_container_test).getHeight() / 2);
        }
        curPoint = id;
    }

    @Override
    public void onResized(int height) {
        LinearLayout llw_fragments = (LinearLayout) findViewById(R.id.lay_main_fragments_container_test);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llw_fragments.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.height = height;
        llw_fragments.setLayoutParams(layoutParams);
    }
    private Handler handler;
    /**
     * Runs initUniversalUserIcon, which posts this same runnable again and so keeps the poll
     * going.
     */
    private Runnable runnable;

    public void initUniversalUserIcon() {
        // Property 7 reads its location from the Aruba beacon model and every other property from
        // the Gimbal model.
        if (Const.PROPERTY_ID == 7)
            initUserIconAruba();
        else
            initUserIcon();
    }

    public void initUserIconAruba() {
        Log.e("test", "initUserIcon");
        ArubaBeaconModel.getInstance().loadCurrentBeaconLocation(this, new ArubaBeaconModel.BeaconLocationCallback() {
            @Override
            public void onLoad(int floorNumber, float x, float y, String lastBeaconSymbolic) {
                // Only a new, non-null symbolic id updates the icon; the same beacon reported
                // again is ignored even if x and y change.
                if (lastBeaconSymbolic != null && !lastBeaconSymbolic.equals(lastBeacon)) {
                    Log.e("test", "beacon!=null");
                    imgView.setBeacon(floorNumber, x, y);
                    beaconFloor = floorNumber;
                    // The first new beacon switches the map to its floor, or to the first level if
                    // no level matches that floor.
                    if (firstTime) {
                        int index = 0;
                        for (int i = 0; i < parcelables.size(); i++) {
                            if (parcelables.get(i).floorNumber == floorNumber) {
                                index = i;
                                break;
                            }
                        }
                        setLevel(index);
                        firstTime = false;
                    }
                    lastBeacon = lastBeaconSymbolic;
                }
            }
        });
        // Reposting runnable makes this a 5-second poll, which onDestroy removes. handler is created
        // in onCreate.
        handler.postDelayed(runnable, Const.USER_ICON_INTERVAL_MILLIS);
    }

    public void initUserIcon() {
        GimbalModel.getInstance().loadCurrentBeaconLocation(this, new GimbalModel.BeaconLocationCallback() {
            @Override
            public void onLoad(int floorNumber, float x, float y, String lastBeaconSymbolic) {
                // Same filtering as the Aruba path: a repeated or null symbolic id changes
                // nothing.
                if (lastBeaconSymbolic != null && !lastBeaconSymbolic.equals(lastBeacon)) {
                    imgView.setBeacon(floorNumber, x, y);
                    beaconFloor = floorNumber;
                    if (firstTime) {
                        int index = 0;
                        for (int i = 0; i < parcelables.size(); i++) {
                            if (parcelables.get(i).floorNumber == floorNumber) {
                                index = i;
                                break;
                            }
                        }
                        setLevel(index);
                        firstTime = false;
                    }
                    lastBeacon = lastBeaconSymbolic;
                }
            }
        });
        // The poll is posted again on every call, whatever the callback later reports.
        handler.postDelayed(runnable, Const.USER_ICON_INTERVAL_MILLIS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending poll so the runnable cannot run after destruction; timer stays null
        // if no floor image ever loaded.
        if (handler != null && runnable != null)
            handler.removeCallbacks(runnable);
        if (timer != null)
            timer.cancel();

    }
}
