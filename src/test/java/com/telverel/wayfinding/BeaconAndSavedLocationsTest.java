/*
 * Drives the main and map screens through beacon sightings and checks what follows: saving and
 * sharing the current place, listing and reopening saved places, refusing a save when no beacon
 * visit is connected, and drawing my avatar on the beacon's floor. Sightings arrive in two ways.
 * They are delivered to BeaconManager for the service that startWithGimbal builds, or fed to the
 * ranging service through didRangeBeaconsInRegion. Each test starts the app with start and then
 * waits through waitUntil, shown or settle before reading the screen, because levels, dialogs and
 * images land on later looper turns.
 */
package com.telverel.wayfinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.widget.ListView;
import android.widget.TextView;

import com.gimbal.android.Beacon;
import com.gimbal.android.BeaconManager;
import com.gimbal.android.BeaconSighting;
import com.gimbal.android.PlaceEventListener;
import com.telverel.wayfinding.activities.MainActivityNEW;
import com.telverel.wayfinding.activities.MapActivity;
import com.telverel.wayfinding.aruba_beacons.BeaconServiceTest;
import com.telverel.wayfinding.dialog_fragemnts.DialogFragmentDiscover;
import com.telverel.wayfinding.dialog_fragemnts.DialogFragmentLocationNotFound;
import com.telverel.wayfinding.dialog_fragemnts.DialogFragmentLocationSaved;
import com.telverel.wayfinding.dialog_fragemnts.DialogFragmentShareLocation;
import com.telverel.wayfinding.dialog_fragemnts.DialogFragmentViewSavedLocations;
import com.telverel.wayfinding.gimbal.AppService;
import com.telverel.wayfinding.gimbal.GimbalModel;
import com.telverel.wayfinding.gimbal.LocationPermissions;
import com.telverel.wayfinding.views.MapView;
import com.telverel.wayfinding.views.ZoomableRelativeLayout;

import org.altbeacon.beacon.Region;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Save, share and saved locations, my position by beacon, and MyLocationsManager's entries. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BeaconAndSavedLocationsTest extends AppTest {

    /**
     * Location service built by startWithGimbal. The second test reaches its place listener
     * through this field, so it must be set before that test reads it.
     */
    private AppService gimbal;

    /**
     * Both location permissions are granted before start, so the service's start intent is waiting
     * once start returns. The service is then built from that intent and run through create and
     * startCommand, as the system would.
     */
    private MainActivityNEW startWithGimbal() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivityNEW main = start(3);
        gimbal = Robolectric.buildService(AppService.class, shadowOf(main).getNextStartedService()).create().startCommand(0, 1).get();
        return main;
    }

    /**
     * Hands BeaconManager a sighting of the beacon with this id. In these tests N-101 is the Lobby
     * on level 1 and N-201 is the Business Center on level 2.
     */
    private static void sight(String beacon) {
        BeaconManager.deliverSighting(new BeaconSighting(new Beacon(beacon)));
    }

    /**
     * Clicks a view in the right drawer's header, where the save and share actions sit.
     */
    private static void header(Activity a, int id) {
        ((NavigationView) a.findViewById(R.id.nav_right_view)).getHeaderView(0).findViewById(id).performClick();
    }

    /**
     * Opens the saved locations list through the right drawer's menu item, as a tap on it would.
     */
    private static void savedLocations(Activity a) {
        ((NavigationView) a.findViewById(R.id.nav_right_view)).getMenu()
                .performIdentifierAction(R.id.btn_right_nav_my_saved_locations, 0);
    }

    /** Waits for a new dialog of the type (the app shows them all with the tag ""). */
    private static <T extends DialogFragment> T shown(Activity a, Class<T> type) {
        // isInstance is false for null, so this waits until a dialog of this type sits under the
        // tag. An older dialog of the same type still there would satisfy it at once, so close the
        // previous one first.
        waitUntil(type.getSimpleName(), () -> type.isInstance(a.getFragmentManager().findFragmentByTag("")));
        return type.cast(a.getFragmentManager().findFragmentByTag(""));
    }

    /**
     * Reads a TextView from the dialog's own window, so the dialog must already be showing.
     */
    private static String text(DialogFragment d, int id) {
        return ((TextView) d.getDialog().findViewById(id)).getText().toString();
    }

    /**
     * Idling after dismiss lets the fragment removal commit before the next dialog is looked up
     * under the same empty tag.
     */
    private static void close(DialogFragment d) {
        d.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void saveShareAndOpenASavedLocation() {
        MainActivityNEW main = startWithGimbal();
        // The N-101 sighting makes the Lobby my current place before the save.
        sight("N-101");
        header(main, R.id.ll_save_navigation_nav_right_header);
        DialogFragmentLocationSaved saved = shown(main, DialogFragmentLocationSaved.class);
        assertEquals("Lobby", text(saved, R.id.tv_location_name));
        // The save time must read as a three-letter month, a two-digit day, a four-digit year and
        // a 12-hour clock with AM or PM.
        assertTrue(text(saved, R.id.tv_location_time).matches("\\w{3} \\d{2}, \\d{4}, \\d{2}:\\d{2} [AP]M"));
        saved.getDialog().findViewById(R.id.btnClose_dialog_location_saved).performClick();
        // Lets the close commit before the share dialog takes the same tag.
        shadowOf(Looper.getMainLooper()).idle();

        header(main, R.id.ll_share_location_nav_right_header);
        DialogFragmentShareLocation share = shown(main, DialogFragmentShareLocation.class);
        assertEquals("Lobby", text(share, R.id.tv_location_name_dialog_share_location));
        share.getDialog().findViewById(R.id.ll_text_message).performClick();
        // The text message goes out as an ACTION_VIEW sms intent whose body ends with the link to
        // the lobby slug.
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms", sms.getData().getScheme());
        assertTrue(sms.getStringExtra("sms_body").endsWith("destinationSlug=lobby"));
        share.getDialog().findViewById(R.id.ll_send_email).performClick();
        // Email goes through a chooser, so the send intent is read from the chooser's
        // EXTRA_INTENT.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("destinationSlug=lobby"));
        close(share);

        drawer(main, R.id.btn_left_nav_view_map);  // one list for the app: saved here, listed on the map screen
        // The map screen is opened from the drawer, so saved locations are listed from a different
        // activity than the one that saved them.
        MapActivity mapScreen = next(main, MapActivity.class);
        savedLocations(mapScreen);
        ListView list = (ListView) shown(mapScreen, DialogFragmentViewSavedLocations.class).getDialog()
                .findViewById(R.id.lv_saved_locations_dialog_saved_locations);
        // Exactly the one place saved above appears.
        assertEquals(1, list.getAdapter().getCount());
        tapRow(list, 0);
        // Tapping the row opens a new MapActivity with the saved point in its extras. x is 100,
        // the Lobby's saved point, and floor 1 must show its pin at plot point 250,1200.
        MapActivity there = next(mapScreen, MapActivity.class);
        assertEquals(100f, there.getIntent().getFloatExtra("x", -1), 0);
        assertTrue("floor 1 with its pins", pinAt(loadedMap(there), 250, 1200));

        // A fresh main screen is built with no intent and no launcher path. The Lobby its share
        // dialog still names comes from state kept beyond this activity.
        ActivityController<MainActivityNEW> turned = Robolectric.buildActivity(MainActivityNEW.class).setup();
        header(turned.get(), R.id.ll_share_location_nav_right_header);
        shown(turned.get(), DialogFragmentShareLocation.class);
        turned.recreate();  // the screen turns with the dialog open
        // After recreate the fragments belong to the new activity, so turned.get() is read again
        // for every lookup.
        assertEquals("Lobby", text(shown(turned.get(), DialogFragmentShareLocation.class), R.id.tv_location_name_dialog_share_location));
        close(shown(turned.get(), DialogFragmentShareLocation.class));
        savedLocations(turned.get());
        shown(turned.get(), DialogFragmentViewSavedLocations.class);
        // The saved list dialog must survive a turn too and still hold its one row.
        turned.recreate();
        assertEquals(1, ((ListView) shown(turned.get(), DialogFragmentViewSavedLocations.class).getDialog()
                .findViewById(R.id.lv_saved_locations_dialog_saved_locations)).getAdapter().getCount());
    }

    @Test
    public void savedEntriesKeepEachBeaconAndNeedOne() {
        MainActivityNEW main = startWithGimbal();
        // Three saves, the last two from the same beacon. The list below must end with two rows,
        // one per beacon.
        String[][] saves = {{"N-101", "Lobby"}, {"N-201", "Business Center"}, {"N-201", "Business Center"}};
        for (String[] save : saves) {
            sight(save[0]);
            header(main, R.id.ll_save_navigation_nav_right_header);
            DialogFragmentLocationSaved saved = shown(main, DialogFragmentLocationSaved.class);
            assertEquals(save[1], text(saved, R.id.tv_location_name));
            close(saved);
        }
        savedLocations(main);
        ListView list = (ListView) shown(main, DialogFragmentViewSavedLocations.class).getDialog()
                .findViewById(R.id.lv_saved_locations_dialog_saved_locations);
        List<String> rows = new ArrayList<>();
        // Each tap starts a map intent that is collected rather than built, so the loop can read
        // every row's level and point.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            tapRow(list, i);
            Intent map = shadowOf(main).getNextStartedActivity();
            rows.add(list.getAdapter().getItem(i) + " " + map.getIntExtra("level", -1) + " "
                    + map.getFloatExtra("x", -1) + "," + map.getFloatExtra("y", -1));
        }
        // Sorted because the test does not fix the list order. The expected rows are Business
        // Center on level 2 at 200,365 and Lobby on level 1 at 100,365.
        Collections.sort(rows);
        assertEquals(Arrays.asList("Business Center 2 200.0,365.0", "Lobby 1 100.0,365.0"), rows);
        close(shown(main, DialogFragmentViewSavedLocations.class));

        ((PlaceEventListener) field(gimbal, "placeEventListener"))  // a sighting with no visit leaves me unconnected
                .onBeaconSighting(new BeaconSighting(new Beacon("N-201")), Collections.emptyList());
        // With no visit behind the last sighting, saving shows the not-found dialog instead of
        // saving.
        header(main, R.id.ll_save_navigation_nav_right_header);
        DialogFragmentLocationNotFound notFound = shown(main, DialogFragmentLocationNotFound.class);
        // Setting the connected flag directly lets try again succeed with the last sighted place,
        // N-201's Business Center.
        GimbalModel.getInstance().setConnectedToBeacon(true);
        notFound.getDialog().findViewById(R.id.btn_try_again_dialog_location_not_found).performClick();
        assertEquals("Business Center", text(shown(main, DialogFragmentLocationSaved.class), R.id.tv_location_name));
    }

    @Test
    public void gimbalSightingShowsMyAvatarOnItsFloor() {
        MainActivityNEW main = start(3);
        // Waits for level 0 with no loading dialog; only after that is the permission request the
        // screen made read back.
        settle(main, 0);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(LocationPermissions.LOCATION_PERMISSION_REQUEST_CODE, asked.requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // Passing the granted result back as the system would makes the screen go on to the
        // discover dialog and the service start.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // 300 ms of looper time lets the discover dialog appear in the support fragment manager
        // under launch_tag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.launch_tag)) instanceof DialogFragmentDiscover);
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(AppService.class.getName(), service.getComponent().getClassName());
        // The started service is created and started by hand, so the sighting below reaches it.
        Robolectric.buildService(AppService.class, service).create().startCommand(0, 1);
        sight("N-201");
        // Five seconds of looper time covers the level load that the first fix causes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertAvatarAt(main, 2, 630, 1130);  // N-201 is placed at 200,365: property 3's map point 630,1130
        ZoomableRelativeLayout zoom = ((MapView) main.findViewById(R.id.imgView_test_main_activity)).parent;
        // The first fix pivots the zoom layout on my x: 630 is scaled from plotMapWidth to the
        // layout's width, within one pixel. With a plot map twice the layout's width the expected
        // pivot would be 315.
        assertEquals("the first fix centres the map on me", zoom.getWidth() * 630f / (Integer) field(zoom, "plotMapWidth"), zoom.mPivotX, 1);
        // Leaves my level for level 0 so that the centre button has to bring the screen back.
        main.setLevel(0);
        settle(main, 0);
        main.findViewById(R.id.btnCenter).performClick();
        // After the centre button, curFloor must read 1 with no loading dialog showing.
        settle(main, 1);
        drawer(main, R.id.btn_left_nav_view_map);
        MapActivity mapScreen = next(main, MapActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The map screen opened from the drawer must draw the same avatar at the same point.
        assertAvatarAt(mapScreen, 2, 630, 1130);
    }

    @Test
    public void arubaRangingShowsMyAvatarOnItsFloor() {
        // Property 7 uses the ranged beacons rather than sighted ones.
        MainActivityNEW main = start(7);
        settle(main, 0);
        // The ranging service is built from the intent the main screen started. Only create is run
        // before the ranging results are fed in.
        BeaconServiceTest ranging = Robolectric.buildService(BeaconServiceTest.class,
                shadowOf(main).getNextStartedService()).create().get();
        // Minor 201 ranges at -60 dBm, stronger than 101 at -80, and the avatar is expected on
        // floor 2.
        ranging.didRangeBeaconsInRegion(Arrays.asList(aruba("101", -80), aruba("201", -60)),
                new Region("all beacons", null, null, null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertAvatarAt(main, 2, 2100, 2100);
    }


    /**
     * The first fix opens the beacon's floor, and the drawn map shows my avatar (the icon's orange)
     * where the map image shows the beacon's map point.
     */
    private static void assertAvatarAt(Activity a, int floor, float x, float y) {
        MapView map = (MapView) a.findViewById(R.id.imgView_test_main_activity);
        // Waits until the map view reports this floor and no loading dialog is up, so the level
        // image is in place before drawing.
        waitUntil("floor " + floor, () -> field(map, "floorNumber").equals(floor) && ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        // The view also keeps the beacon's floor, and it must equal the expected floor as well.
        assertEquals(floor, field(map, "beaconFloor"));
        float[] point = {x / 2, y / 2};  // the view holds the map image at half size
        // The image matrix turns image coordinates into view pixels. For 630,1130 the halved point
        // is 315,565 before the matrix applies zoom and offset.
        map.getImageMatrix().mapPoints(point);
        Bitmap drawn = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing the whole view into an ARGB bitmap captures the avatar together with the map
        // beneath it.
        map.draw(new Canvas(drawn));
        // The avatar icon's orange must sit exactly at that pixel.
        assertEquals(0xFFE65100, drawn.getPixel((int) point[0], (int) point[1]));
    }

    private static void settle(MainActivityNEW main, int level) {
        // Reads curFloor, the main screen's own level, whereas assertAvatarAt reads the map view's
        // fields.
        waitUntil("level " + level, () -> main.curFloor == level && ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }
}
