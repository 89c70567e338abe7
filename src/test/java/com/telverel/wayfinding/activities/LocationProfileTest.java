/*
 * Tests LocationActivity: the profile opened from the main screen's category and location lists,
 * with its image flipper, contact links, action buttons and map preview, its close on an intent
 * with no slug, and take me here, which reaches testActivity either through a start-location
 * picker or straight from a beacon sighting handled by AppService. The helpers open and tap walk
 * MainActivityNEW's lists by visible label, idling the main looper around each tap so fragment
 * changes land first. Most started intents are read from Robolectric's shadow; next builds the
 * activity where the test needs it.
 */
package com.telverel.wayfinding.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.gimbal.android.Beacon;
import com.gimbal.android.BeaconManager;
import com.gimbal.android.BeaconSighting;
import com.telverel.wayfinding.AppTest;
import com.telverel.wayfinding.R;
import com.telverel.wayfinding.Utils;
import com.telverel.wayfinding.dialog_fragemnts.DialogFragmentRoomFinderStartLocation;
import com.telverel.wayfinding.dialog_fragemnts.DialogFragmentWebView;
import com.telverel.wayfinding.gimbal.AppService;
import com.telverel.wayfinding.mapclasses.LocationParcelable;
import com.telverel.wayfinding.queryObjects.Category;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocationProfileTest extends AppTest {

    /** A tapped location's profile, its links, buttons and map preview; without a slug it closes. */
    @Test
    public void profile() {
        MainActivityNEW main = start(3);
        LocationActivity cafe = open(main, "Dining", "Cafe");
        TextView description = cafe.findViewById(R.id.txtView_location_profile_description);
        // The profile text loads after the screen starts, so the test waits for the cafe's
        // description.
        waitUntil("the cafe's profile", () -> description.getText().toString().contains("Coffee, pastries"));
        ViewFlipper flipper = cafe.findViewById(R.id.viewFlipper_location_profile);
        // The cafe's three images set the flipper running; the lobby, below, has one and stays
        // still.
        assertEquals(3, flipper.getChildCount());
        assertTrue(flipper.isFlipping());

        LinearLayout links = cafe.findViewById(R.id.lay_location_profile_links_container);
        assertEquals(3, links.getChildCount());
        // Link 0 dials the tel: number, link 1 opens a web-view dialog and link 2 a browser view
        // intent.
        links.getChildAt(0).performClick();
        Intent dial = shadowOf(cafe).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+15550101", dial.getDataString());
        links.getChildAt(1).performClick();
        assertTrue(dialog(cafe, "") instanceof DialogFragmentWebView);
        links.getChildAt(2).performClick();
        assertView(shadowOf(cafe).getNextStartedActivity(), "http://www.example.com/dining/cafe");

        LinearLayout buttons = cafe.findViewById(R.id.lay_location_profile_buttons_container);
        assertEquals(3, buttons.getChildCount());
        // Button 2 opens the reservation page; button 0, take me here, is tested below.
        buttons.getChildAt(2).performClick();
        assertView(shadowOf(cafe).getNextStartedActivity(), "http://www.example.com/reservations/cafe");

        ImageView preview = cafe.findViewById(R.id.location_map);
        waitUntil("the map preview", () -> preview.getVisibility() == View.VISIBLE);
        preview.performClick();
        Intent map = shadowOf(cafe).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        // The preview opens MapActivity at the cafe's level 1 and x 1150.
        assertEquals(1, map.getIntExtra("level", 0));
        assertEquals(1150f, map.getFloatExtra("x", 0), 0);

        // Back returns to the categories before Services is picked.
        main.findViewById(R.id.btn_back_fragment_locations).performClick();
        LocationActivity lobby = open(main, "Services", "Lobby");
        ImageView image = lobby.findViewById(R.id.imgView_location_profile);
        // The placeholder is a BitmapDrawable, so the lobby's picture counts as loaded once the
        // drawable is of another type.
        waitUntil("the lobby's picture in place of the placeholder", () -> !(image.getDrawable() instanceof BitmapDrawable));
        flipper = lobby.findViewById(R.id.viewFlipper_location_profile);
        assertEquals(1, flipper.getChildCount());
        assertFalse(flipper.isFlipping());

        Intent corner = new Intent(main, LocationActivity.class).putExtra("slug", "lobby")
                .putExtra("location", new LocationParcelable(1, "lobby", Utils.arrMaps.get(0).url, 5, 5));  // at the map's corner
        ImageView cornerPreview = Robolectric.buildActivity(LocationActivity.class, corner).setup().get().findViewById(R.id.location_map);
        // A point this close to the corner must still give a drawn preview.
        waitUntil("the corner's preview", () -> cornerPreview.getDrawable() instanceof BitmapDrawable);

        // With no slug in the intent the profile shows the Failed toast and finishes.
        LocationActivity none = Robolectric.buildActivity(LocationActivity.class, new Intent()).setup().get();
        assertEquals("Failed", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
    }

    /** Without a known start the user picks one; with a beacon position the route opens at once. */
    @Test
    public void takeMeHere() {
        // Location permissions are granted up front for the beacon part of the test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivityNEW main = start(3);
        LocationActivity cafe = open(main, "Dining", "Cafe");
        ((LinearLayout) cafe.findViewById(R.id.lay_location_profile_buttons_container)).getChildAt(0).performClick();
        // Without a known start, take me here opens the start picker tagged LocationActivity
        // instead of a route.
        DialogFragmentRoomFinderStartLocation start = (DialogFragmentRoomFinderStartLocation) dialog(cafe, "LocationActivity");
        ((SearchView) start.getView().findViewById(R.id.searchView_df_room_finder)).setQuery("lob", false);
        ListView list = start.getView().findViewById(R.id.listView_df_locations);
        assertEquals(1, list.getAdapter().getCount());
        // Row 0 is the lone lobby match; the click passes a null view and id 0.
        list.performItemClick(null, 0, 0);
        Intent route = next(cafe, testActivity.class).getIntent();
        // The route carries both ends: the lobby on floor 1 at 250,1200 and the cafe on floor 1 at
        // 1150,1200.
        assertEquals("lobby", route.getStringExtra("startLocationName"));
        assertEquals(1, route.getIntExtra("startFloor", 0));
        assertEquals("250.0,1200.0", route.getStringExtra("startLocation"));
        assertEquals(1, route.getIntExtra("endFloor", 0));
        assertEquals("1150.0,1200.0", route.getStringExtra("endLocation"));
        assertEquals("cafe", route.getStringExtra("endLocationName"));

        // Builds the service from the intent the main screen started and runs onCreate and
        // onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(AppService.class, shadowOf(main).getNextStartedService()).create().startCommand(0, 1);
        BeaconManager.deliverSighting(new BeaconSighting(new Beacon("N-202")));  // at 720,710: Ballroom A comes first, the elevator is nearest
        // A new profile from the same intent takes the beacon's position as its start.
        LocationActivity again = Robolectric.buildActivity(LocationActivity.class, cafe.getIntent()).setup().get();
        waitUntil("the start by the beacon", () -> again.startLocation != null);
        ((LinearLayout) again.findViewById(R.id.lay_location_profile_buttons_container)).getChildAt(0).performClick();
        // With a start known, no picker opens and the route begins on floor 2, the beacon's floor.
        assertNull(dialog(again, "LocationActivity"));
        route = next(again, testActivity.class).getIntent();
        assertEquals(2, route.getIntExtra("startFloor", 0));
        assertEquals("750.0,750.0", route.getStringExtra("startLocation"));
        assertEquals(2, route.getIntExtra("beaconFloor", 0));
        assertEquals("1150.0,1200.0", route.getStringExtra("endLocation"));
    }

    static void assertView(Intent intent, String url) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    /** Taps the category, then the location in MainActivityNEW's list, and builds the profile it starts. */
    static LocationActivity open(MainActivityNEW main, String category, String location) {
        tap(main.getWindow(), R.id.listView_fragment_categories, category);
        tap(main.getWindow(), R.id.listView_fragment_locations, location);
        return next(main, LocationActivity.class);
    }

    /** Taps the row showing label in the list with this id. */
    static void tap(Window window, int id, String label) {
        // Idles first so a list swapped in by the previous tap exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = window.findViewById(id);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Category rows compare by category text, other rows by String.valueOf, which reads a
            // null item as null instead of throwing.
            if (label.equals(item instanceof Category ? ((Category) item).getCategory() : String.valueOf(item))) {
                // The click passes a null view with the position as the id, and idling afterwards
                // lets the screen react before the caller goes on.
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // A missing label fails the test instead of tapping nothing.
        throw new AssertionError("no row " + label);
    }
}
