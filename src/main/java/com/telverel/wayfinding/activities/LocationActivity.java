/*
 * Shows the profile of one venue location and lets the user start step-by-step directions to it.
 * onCreate reads the destination from the "location" extra and shows a cropped, marked map
 * thumbnail. It also fetches profile content for the "slug" extra and hands it to setContent. When
 * a beacon sighting exists, it asks the server for that beacon's placement and the destinations on
 * its floor, and picks a start point with stringArrToCoords and getNearestPoint. The start and end
 * fields filled along the way are read by the button listeners and by setNameStartLocation, and
 * both can end in startStepByStep, which passes the collected values to the next screen. All
 * requests are asynchronous, so the start fields may still be null when a button is tapped.
 */
package com.telverel.wayfinding.activities;

import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.telverel.wayfinding.CameraPermissions;
import com.telverel.wayfinding.Const;
import com.telverel.wayfinding.R;
import com.telverel.wayfinding.Utils;
import com.telverel.wayfinding.api.APIWayfindingClient;
import com.telverel.wayfinding.api.MapsAPIClient;
import com.telverel.wayfinding.aruba_beacons.ArubaBeaconModel;
import com.telverel.wayfinding.dialog_fragemnts.DialogFragmentRoomFinderStartLocation;
import com.telverel.wayfinding.gimbal.GimbalModel;
import com.telverel.wayfinding.mapclasses.Coords;
import com.telverel.wayfinding.mapclasses.LocationDrawer;
import com.telverel.wayfinding.mapclasses.LocationParcelable;
import com.telverel.wayfinding.mapclasses.MapUrl;
import com.telverel.wayfinding.queryObjects.BeaconMember;
import com.telverel.wayfinding.queryObjects.ImageItem;
import com.telverel.wayfinding.queryObjects.LinkLocationItem;
import com.telverel.wayfinding.queryObjects.LocationDetails;
import com.telverel.wayfinding.queryObjects.LocationMember;
import com.telverel.wayfinding.queryObjects.LocationProfileData;
import com.telverel.wayfinding.queryObjects.SimpleBeaconResponse;
import com.telverel.wayfinding.queryObjects.xml.ArrayOfStringXML;
import com.telverel.wayfinding.views.LinkLocationProfileView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocationActivity extends BaseActivity {

    /**
     * Display names for the route ends: endLocationName comes from the "location" extra,
     * startLocationName only from setNameStartLocation.
     */
    private String startLocationName;
    private String endLocationName;

    /**
     * Floors and "x,y" coordinate strings for the route. The end pair comes from the "location"
     * extra, the start pair from the beacon lookup or setNameStartLocation, and each stays null
     * until its source sets it.
     */
    Integer startFloor, endFloor;
    String startLocation, endLocation;
    LocationParcelable location;
    TextView txtViewTitle, txtViewDescription;
    ImageView imgViewMain;
    LinearLayout layButtonsContainer, layLinkContainer, laydescriptionContainer;
    private ViewFlipper viewFlipper;
    /**
     * Time in milliseconds that each image stays on screen when the profile has several images.
     */
    private int MILLIS_INTERVAL = 6500;
    /**
     * One progress dialog shared by the beacon requests and the profile request; callbacks check
     * isShowing before dismissing, so the first of them to finish closes it for all.
     */
    ProgressDialog pd;
    /**
     * Static, so the first image URL of the most recently loaded profile is shared across every
     * instance of this activity.
     */
    public static String locationImageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.activity_location, null, false);
        // Index 0 puts the inflated screen before the drawer's existing children.
        mDrawer.addView(v, 0);


        toolbar.setNavigationIcon(R.drawable.icon_navigation_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        final ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.progress_bar_location);

        // Without this extra, location and the end fields stay null, so the take-me-here button
        // never reaches startStepByStep and setNameStartLocation only shows its "Coming Soon"
        // message.
        if (getIntent().hasExtra("location")) {
            location = getIntent().getParcelableExtra("location");
            Log.d("location", location.url + " " + location.floor + " " + location.x + " " + location.y);
            endFloor = location.floor;
            endLocation = location.x + "," + location.y;
            endLocationName = location.name;
            // The map is loaded as a Bitmap instead of straight into a view, because only a small
            // cropped piece of it is shown.
            Glide.with(this)
                    .load(Const.BASE_URL_IMAGES + location.url)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation animation) {
                            ImageView mapView = (ImageView) findViewById(R.id.location_map);
                            // Only the first delivered image swaps the spinner for the map view;
                            // later deliveries find the spinner already gone.
                            if (progressBar.getVisibility() == View.VISIBLE) {
                                progressBar.setVisibility(View.GONE);
                                mapView.setVisibility(View.VISIBLE);
                            }
                            // crop a 32x42 area around the location, kept inside the image, and mark it
                            int left = Math.max(0, Math.min(resource.getWidth() - 32, (int) (location.x * resource.getHeight() / resource.getWidth() - 16.f)));
                            // Both offsets scale the location by height divided by width and then
                            // center the window on it. On a 1000x500 image, a point at 400,300
                            // gives 400*500/1000-16 = 184 and 300*500/1000-21 = 129, both inside
                            // the clamp limits 968 and 458.
                            int top = Math.max(0, Math.min(resource.getHeight() - 42, (int) (location.y * resource.getHeight() / resource.getWidth() - 21.f)));
                            Bitmap bitmap = Bitmap.createBitmap(resource, left, top, 32, 42);
                            // LocationDrawer marks the cropped piece, and its returned bitmap
                            // replaces the crop.
                            bitmap = LocationDrawer.drawLocation(bitmap);
                            mapView.setImageBitmap(bitmap);
                            // Tapping the thumbnail opens the full map at this floor and point
                            // through the "level", "x" and "y" extras.
                            mapView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent i = new Intent(LocationActivity.this, MapActivity.class);
                                    i.putExtra("level", location.floor);
                                    i.putExtra("x", location.x);
                                    i.putExtra("y", location.y);
                                    startActivity(i);
                                }
                            });
                        }
                    });
        }

        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper_location_profile);
        imgViewMain = (ImageView) findViewById(R.id.imgView_location_profile);
        txtViewDescription = (TextView) findViewById(R.id.txtView_location_profile_description);
        layLinkContainer = (LinearLayout) findViewById(R.id.lay_location_profile_links_container);
        layButtonsContainer = (LinearLayout) findViewById(R.id.lay_location_profile_buttons_container);
        laydescriptionContainer = (LinearLayout) findViewById(R.id.lay_description_container);
        // Indeterminate, non-cancelable dialog with no title; it stays up until a request callback
        // or the missing-slug path dismisses it.
        pd = ProgressDialog.show(this, null, "Loading", true, false);

        // If no sighting is available, beaconId stays null, the beacon lookup is skipped and the
        // start fields are left for the user to choose.
        String beaconId = null;

        // property 7 uses Aruba beacons, all others Gimbal
        if (Const.PROPERTY_ID != 7) {
            // Each step of the chain is null-checked before the identifier is read.
            if (GimbalModel.getInstance().getBeaconSighting() != null
                    && GimbalModel.getInstance().getBeaconSighting().getBeacon() != null
                    && GimbalModel.getInstance().getBeaconSighting().getBeacon().getIdentifier() != null) {
                beaconId = GimbalModel.getInstance().getBeaconSighting().getBeacon().getIdentifier();
            }
        } else {
            if (ArubaBeaconModel.getInstance().getCurrentBeacon() != null
                    && ArubaBeaconModel.getInstance().getBeaconStringId() != null) {
                beaconId = ArubaBeaconModel.getInstance().getBeaconStringId();
            }
        }


        if (beaconId != null) {
            // First of two chained requests: the beacon's record, looked up by property and
            // identifier.
            MapsAPIClient.getInstance(this).getAPIService().getSimpleBeacon(Const.PROPERTY_ID, beaconId)
                    .enqueue(new Callback<SimpleBeaconResponse>() {
                        @Override
                        public void onResponse(Call<SimpleBeaconResponse> call, Response<SimpleBeaconResponse> response) {
                            if (response.body() != null && response.body().getData() != null) {
                                // Kept in a field so the nested callback can read it. startFloor
                                // is set here even if no start point is found later.
                                beacon = response.body().getData();
                                startFloor = beacon.getFloor();

                                Log.d("Beacon", "beacon placement:" + beacon.getPlacement_x() + ", " + beacon.getPlacement_y());
                                Log.d("Beacon", "beacon name:" + beacon.getName());

                                // Destinations are requested only after the beacon is known,
                                // because its floor and placement are needed to filter them.
                                APIWayfindingClient.getInstance(LocationActivity.this).getAPIService()
                                        .getDestinations(Const.PROJECT_UNIQUE(), 0).enqueue(new Callback<ArrayOfStringXML>() {
                                    @Override
                                    public void onResponse(Call<ArrayOfStringXML> call, Response<ArrayOfStringXML> response) {
                                        if (pd.isShowing())
                                            pd.dismiss();
                                        // Placement strings must be present and non-empty, because
                                        // Float.parseFloat throws on an empty or null string.
                                        if (response.body() != null && response.body().getList() != null
                                                && response.body().getList().size() > 0 && beacon != null && beacon.getPlacement_x() != null && beacon.getPlacement_y() != null
                                                && !beacon.getPlacement_x().isEmpty() && !beacon.getPlacement_y().isEmpty()) {

                                            // Keeps the destinations on the beacon's floor and
                                            // narrows them to the one closest to the beacon's
                                            // placement.
                                            ArrayList<Coords> res = stringArrToCoords(response.body().getList(), beacon.getFloor(), Float.parseFloat(beacon.getPlacement_x()), Float.parseFloat(beacon.getPlacement_y()));
                                            // The nearest candidate returned by the radius search
                                            // becomes the start point. With no destination on the
                                            // beacon's floor there is none, and no start is set.
                                            if (res.size() > 0) {
                                                startLocation = res.get(0).x + "," + res.get(0).y;
                                                Log.d("Beacon", "nearest point:" + startLocation);
                                            }

                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ArrayOfStringXML> call, Throwable t) {
                                        if (pd.isShowing())
                                            pd.dismiss();
                                        Log.d("LocationActivity", "destination failure : " + t.getMessage());
                                    }
                                });

                            } else {
                                Log.d("LocationActivity", "response.body of simple beacon is null");
                            }
                        }

                        @Override
                        public void onFailure(Call<SimpleBeaconResponse> call, Throwable t) {
                            if (pd.isShowing())
                                pd.dismiss();
                            Log.d("LocationActivity", "simple beacon failure: " + t.getMessage());
                        }
                    });
        }

        // The two fixed buttons are added before the profile arrives, so a reservation button from
        // setContent always lands after them.
        layButtonsContainer.addView(addButton(ButtonType.TAKE_ME_HERE));
        layButtonsContainer.addView(addButton(ButtonType.QR_READER));

        if (getIntent().hasExtra("slug")) {
            if (!pd.isShowing()) {
                pd.show();
            }
            Log.d("VenueApp", "im here " + getIntent().getStringExtra("slug"));
            MapsAPIClient.getInstance(this).getAPIService().getLocationMember(Const.PROPERTY_ID, getIntent().getStringExtra("slug"))
                    .enqueue(new Callback<LocationMember>() {
                        @Override
                        public void onResponse(Call<LocationMember> call, Response<LocationMember> response) {
                            if (pd.isShowing())
                                pd.dismiss();
                            if (response.body() != null) {
                                setContent(response.body().getData());

                            } else {
                                // A response without a body only shows a short toast; the dialog
                                // has already been closed above.
                                Toast.makeText(LocationActivity.this, "failed ~!@#", Toast.LENGTH_SHORT).show();

                            }
                        }

                        @Override
                        public void onFailure(Call<LocationMember> call, Throwable t) {
                            if (pd.isShowing())
                                pd.dismiss();
                            Log.d("VenueApp", "onFailure" + t.getMessage());
                        }
                    });
        } else {
            // With no slug there is no profile to show, so the screen closes right after a toast.
            // A beacon request enqueued above may still complete afterwards.
            pd.dismiss();
            Toast.makeText(this, "Failed", Toast.LENGTH_SHORT).show();
            this.finish();
        }


    }

    /**
     * Chooses the text, icon and click listener that addButton attaches.
     */
    enum ButtonType {
        TAKE_ME_HERE, MAKE_RESERVATION, QR_READER
    }


    /**
     * Beacon record from the first beacon request; null until that response arrives with data.
     */
    BeaconMember beacon = null;

    View.OnClickListener takeMeHereListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both start fields null means no beacon result and no earlier choice, so the user is
            // asked for a start location.
            if (startLocation == null && startFloor == null) {
                DialogFragment newFragment = new DialogFragmentRoomFinderStartLocation();
                newFragment.show(getFragmentManager(), "LocationActivity");
            } else if (startLocation != null && endLocation != null && startFloor != null && endFloor != null) {
                if (startFloor != null && endFloor != null && startLocation != null && endLocation != null) {
                    startStepByStep();
                }

            }

        }
    };
    /**
     * Link of the last profile link whose label contains "reserv"; null until setContent finds
     * one.
     */
    String urlForReservations;

    View.OnClickListener makeReservationListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (urlForReservations != null) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(urlForReservations));
                startActivity(i);
            }
        }
    };

    View.OnClickListener qrCodeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each tap builds a new CameraPermissions and hands it the destination before the
            // permission check starts.
            cameraPermissions = new CameraPermissions(LocationActivity.this);
            cameraPermissions.setUpEndLocation(endFloor, endLocation, endLocationName);
            cameraPermissions.checkAndRequestPermission();
        }
    };

    /**
     * Inflates a fresh row from buttons_location_profile on each call and fills its title,
     * description, icon and listener by type; the caller adds the returned view to a container.
     */
    View addButton(ButtonType type) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.buttons_location_profile, null);
        TextView txtTitle = (TextView) v.findViewById(R.id.txtView_btn_location_profile_titile);
        TextView txtDescription = (TextView) v.findViewById(R.id.txtView_btn_location_profile_description);
        ImageView imgView = (ImageView) v.findViewById(R.id.imgView_btn_location_profile);
        switch (type) {
            case TAKE_ME_HERE:
                txtTitle.setText(R.string.btn_take_me_here_title);
                txtDescription.setText(R.string.btn_take_me_here_description);
                imgView.setImageResource(R.drawable.icon_map_pin);
                v.setOnClickListener(takeMeHereListener);
                break;
            case MAKE_RESERVATION:
                txtTitle.setText(R.string.make_reservation_title);
                txtDescription.setText(R.string.make_reservation_description);
                imgView.setImageResource(R.drawable.ic_menu_manage);
                v.setOnClickListener(makeReservationListener);
                break;
            case QR_READER:
                txtTitle.setText(R.string.qr_reader_title);
                txtDescription.setText(R.string.qr_reader_description);
                imgView.setImageResource(R.drawable.icon_qr);
                v.setOnClickListener(qrCodeListener);
                break;
        }
        return v;
    }

    /**
     * Builds a black text view that reuses the description view's layout params. Text is rendered
     * as HTML only when non-empty; otherwise the view stays blank.
     */
    private TextView addDescription(String strTxt) {
        TextView textView = new TextView(this);
        textView.setLayoutParams(txtViewDescription.getLayoutParams());
        textView.setTextColor(Color.BLACK);
        if (strTxt != null && strTxt.length() > 0) {
            textView.setText(Html.fromHtml(strTxt));
        }
        return textView;
    }

    /**
     * Builds a full-width LinearLayout painted with the background_bar_fragment_location color.
     */
    private LinearLayout addSeparator() {
        LinearLayout view = new LinearLayout(this);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                R.dimen._2sdp));
        view.setBackgroundResource(R.color.background_bar_fragment_location);
        return view;
    }

    /**
     * Fills the profile from server data; a null argument leaves the screen unchanged.
     */
    void setContent(LocationProfileData data) {
        if (data != null) {
            if (data.getDetails() != null && data.getDetails().size() > 0) {
                for (LocationDetails detailItem : data.getDetails()) {
                    // CRLF becomes <br/> and each tab becomes four non-breaking spaces plus a
                    // newline, so "Open\r\n\tDaily" turns into
                    // "Open<br/>&nbsp;&nbsp;&nbsp;&nbsp;\nDaily" before rendering.
                    String descriptionHtml = detailItem.getDescription().replace("\r\n", "<br/>").replace("\t",
                            "&nbsp;&nbsp;&nbsp;&nbsp;\n");

                    // toString keeps only the plain text of the rendered HTML; each detail is
                    // appended after the text already in the description view.
                    txtViewDescription.append(Html.fromHtml(descriptionHtml).toString());
                }
            }

            // Exactly one image goes into the static image view; two or more go into the rotating
            // flipper.
            if (data.getImages() != null && data.getImages().size() == 1) {

                // Any exception while building the URL or starting the load is swallowed, and
                // imgViewMain keeps whatever it showed before.
                try {
                    locationImageUrl = data.getImage_url().getLocations() + "/" + data.getImages().get(0).getImage();
                    Glide.with(this)
                            .load(data.getImage_url().getLocations() + "/" + data.getImages().get(0).getImage())
                            .placeholder(R.drawable.place_holder)
                            .into(imgViewMain);
                } catch (Exception e) {

                }

            } else {
                if (data.getImages() != null && data.getImages().size() > 1) {
                    // Cleared first so that only this profile's images rotate.
                    viewFlipper.removeAllViews();
                    // Only the first image's URL is recorded, even though every image is shown.
                    locationImageUrl = data.getImage_url().getLocations() + "/" + data.getImages().get(0).getImage();

                    for (ImageItem item : data.getImages()) {
                        ImageView imageView = new ImageView(this);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        Glide.with(this)
                                .load(data.getImage_url().getLocations() + "/" + item.getImage())
                                .placeholder(R.drawable.place_holder)
                                .into(imageView);
                        viewFlipper.addView(imageView);
                    }

                    // Advances to the next image every 6500 ms, starting now.
                    viewFlipper.setFlipInterval(MILLIS_INTERVAL);
                    viewFlipper.startFlipping();
                }
            }

            // With no links, the grandparent of the link container is hidden.
            if (data.getLinks() != null && data.getLinks().size() > 0) {
                for (LinkLocationItem item : data.getLinks()) {
                    // Case-insensitive match, so "Reservations" and "Make a Reservation" both
                    // count. Each matching link appends another reservation button and overwrites
                    // urlForReservations, so the last match wins.
                    if (item.getLabel().toLowerCase().contains("reserv")) {
                        layButtonsContainer.addView(addButton(ButtonType.MAKE_RESERVATION));
                        urlForReservations = item.getLink();
                    } else {
                        // Every other link gets its own LinkLocationProfileView row.
                        LinkLocationProfileView linkItemView = new LinkLocationProfileView(this);
                        linkItemView.setItem(item);
                        layLinkContainer.addView(linkItemView);
                    }

                }
            } else {
                ((View) layLinkContainer.getParent().getParent()).setVisibility(View.GONE);
            }

        }
    }


    /**
     * Sent to the next screen as is unless stringArrToCoords has run for a beacon.
     */
    int beaconFloor = -11;

    /**
     * Each string is a JSON object with FloorNumber, x and y fields. Entries on the beacon's floor
     * become Coords, and the beacon placement is stored for startStepByStep.
     */
    public ArrayList<Coords> stringArrToCoords(List<String> list, int beaconFloor, float beaconX, float beaconY) {

        ArrayList<Coords> Points = new ArrayList<>();
        for (String destinationJson : list) {
            try {
                JSONObject json = new JSONObject(destinationJson);
                // Fields are read as strings and parsed. A JSONException skips only that entry,
                // but a non-numeric value throws NumberFormatException, which is not caught here.
                if (Integer.parseInt(json.getString("FloorNumber")) == beaconFloor) {
                    Points.add(new Coords(Float.parseFloat(json.getString("x")), Float.parseFloat(json.getString("y")), ""));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // property 3 beacon placements are converted to map coordinates
        if (Const.PROPERTY_ID == 3) {
            // For example, a placement of 10,20 becomes 60,95.
            beaconX = beaconX * 3 + 30;
            beaconY = beaconY * 3 + 35;
        }

        // The converted values are kept, so the next screen receives the same beacon position that
        // was used for the search.
        this.beaconX = beaconX;
        this.beaconY = beaconY;
        this.beaconFloor = beaconFloor;

        // The search starts with a radius of 500 map units.
        return getNearestPoint(Points, beaconX, beaconY, 500);
    }

    /**
     * Converted beacon placement; -1 until stringArrToCoords runs.
     */
    float beaconX = -1;
    float beaconY = -1;

    // shrinks the radius by 10 while more than one point is within it
    public ArrayList<Coords> getNearestPoint(ArrayList<Coords> Points, float beaconX, float beaconY, int radius) {
        ArrayList<Coords> res = new ArrayList<>();
        for (Coords point : Points) {
            // Together the two halves test that the absolute x distance is below radius, and the
            // next condition does the same for y, so the search area is a square centered on the
            // beacon. With the beacon at 100,100 and radius 500, a point at 590,100 is kept but
            // 600,100 is not.
            if (((point.x - beaconX) < radius && (point.x - beaconX) >= 0) || ((beaconX - point.x) < radius && (beaconX - point.x) > 0)) {
                if (((point.y - beaconY) < radius && (point.y - beaconY) >= 0) || ((beaconY - point.y) < radius && (beaconY - point.y) > 0)) {
                    res.add(point);
                }
            }
        }
        // Example: three points within 500 lead to a call at 490 over just those three. If only
        // one of them is within 490, that call returns that one; if none is, it returns the three.
        if (res.size() > 1) {
            // Recursion ends by radius 0 at the latest, where no point passes the strict test.
            // Points still tied at radius 10 therefore come back together, and a start radius of
            // 500 needs at most 50 levels.
            return getNearestPoint(res, beaconX, beaconY, radius - 10);
        } else {
            // With zero hits, this call's input is returned. At the top level that is every point
            // on the floor, so when none lies within 500 the caller takes the first destination on
            // the floor in list order.
            return res.size() == 1 ? res : Points;
        }
    }


    /**
     * Called with the name of a chosen start point. It resolves the name to a floor and
     * coordinates from the loaded maps, then starts directions.
     */
    public void setNameStartLocation(String name) {
        if (location != null && location.name != null) {
            // The start cannot be the destination itself; names are compared case-insensitively.
            if (!name.equalsIgnoreCase(location.name)) {
                // Every map and point is scanned and the last name match wins. If nothing matches,
                // the start fields keep their earlier values, which may be null.
                if (Utils.arrMaps != null)
                    for (MapUrl item : Utils.arrMaps) {
                        if (item.locations != null)
                            for (Coords coords : item.locations) {
                                if (coords != null && coords.name != null) {
                                    if (coords.name.equalsIgnoreCase(name)) {
                                        startFloor = item.floorNumber;
                                        startLocation = coords.x + "," + coords.y;
                                        startLocationName = name;

                                    }
                                }
                            }
                    }
                // Runs whether or not a match was found.
                startStepByStep();
            } else
                Toast.makeText(this, "Choose another start location", Toast.LENGTH_SHORT).show();

        } else {
            Toast.makeText(this, "Location is Coming Soon", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Needs location to be non-null for endLocationName. Both callers ensure this: the
     * take-me-here path requires endLocation, and setNameStartLocation checks location.
     */
    public void startStepByStep() {
        Intent intent = new Intent(this, testActivity.class);

        intent.putExtra("startFloor", startFloor);
        intent.putExtra("endFloor", endFloor);
        intent.putExtra("startLocation", startLocation);
        intent.putExtra("endLocation", endLocation);
        intent.putExtra("startLocationName", startLocationName);
        intent.putExtra("endLocationName", location.name);

        // Without a beacon lookup these stay -1, -1 and -11.
        intent.putExtra("beaconX", beaconX);
        intent.putExtra("beaconY", beaconY);
        intent.putExtra("beaconFloor", beaconFloor);

        startActivity(intent);
    }

}
