/*
 * Exercises the app from its first start: the splash load that fills Utils' static lists and keeps
 * retrying when a property yields no locations, the conditions-of-use dialog, the main map's level
 * picker, pinch zoom and pan, the category and location lists, and a MainActivity subclass that
 * records the destinations it parses. Touches are built with MotionEvent.obtain and handed
 * straight to the ZoomableRelativeLayout's listener, skipping view dispatch. Most assertions read
 * Utils' statics after the load, so they rest on the data served for property 3.
 */
package com.telverel.wayfinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.telverel.wayfinding.activities.LocationActivity;
import com.telverel.wayfinding.activities.MainActivityNEW;
import com.telverel.wayfinding.activities.SplashActivity;
import com.telverel.wayfinding.mapclasses.Coords;
import com.telverel.wayfinding.queryObjects.Category;
import com.telverel.wayfinding.views.MapView;
import com.telverel.wayfinding.views.ZoomableRelativeLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** Start and load, conditions of use, main map, categories, test screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAndMainScreenTest extends AppTest {

    @Test
    public void startLoadsEverythingAndMissingDataLoadsAgain() {
        // After launch(3) the counts agree: 8 locations outside Guest Rooms plus 3 in it make the
        // 11 in all.
        launch(3);
        assertEquals(11, Utils.arrAllLocations.size());
        assertEquals(8, Utils.arrLocationsWithoutGuestsRooms.size());
        assertEquals(3, Utils.hashMapAllLocations.get("Guest Rooms").size());
        assertEquals("Services", Utils.arrAllCategories.get(0).getCategory());
        // Centers are keyed by the floor as a string, and parcelable index 1 holds level 2's map.
        assertEquals("{750,700}", Utils.arrCenters.get("2"));
        assertEquals("/maps/3/2.png", Utils.arrAllParcelable.get(1).getUrl());
        assertEquals(5, Utils.arrMaps.get(1).locations.size());

        Application app = RuntimeEnvironment.getApplication();
        // commit writes property 6 at once, before changingProperty and the splash below run.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("PROPERTY_ID", 6).commit();
        Utils.changingProperty();
        // Forgetting earlier started activities keeps the final check from being answered by one
        // started before this splash.
        shadowOf(app).clearNextStartedActivities();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        // Single-element arrays let the lambda keep state across polls; each time
        // Utils.arrAllLocations is a different list object it counts as one more load, so more
        // than 10 show the splash kept trying. The reference check counts replacements, not
        // content changes.
        Object[] last = {null};
        int[] answers = {0};
        try {
            waitUntil("the load to start again ten times", () -> {
                if (Utils.arrAllLocations != last[0]) {
                    last[0] = Utils.arrAllLocations;
                    answers[0]++;
                }
                return answers[0] > 10;
            });
            assertTrue(Utils.arrAllLocations.isEmpty());
            assertNull(shadowOf(splash.get()).getNextStartedActivity());
        } finally {
            // Pausing in finally runs even when the wait times out or an assertion fails.
            splash.pause();
        }
    }

    @Test
    public void conditionsShowUntilAccepted() {
        MainActivityNEW main = launch(3);
        assertTrue(conditions(main).getDialog().isShowing());
        conditions(main).getDialog().findViewById(R.id.btn_accept_dialog_conditions).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(conditions(main));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("licenseChecked", false));
        // With licenseChecked stored, a new main screen shows no conditions.
        assertNull(conditions(Robolectric.buildActivity(MainActivityNEW.class).setup().get()));
    }

    @Test
    public void mainMapShowsPinsSwitchesLevelsPinchesAndPans() {
        MainActivityNEW main = start(3);
        MapView map = loadedMap(main);
        // The opening floor index is the level count minus 3; with property 3's three levels that
        // is 0, where the lobby pin sits.
        assertEquals(Utils.arrAllParcelable.size() - 3, main.curFloor);
        assertTrue("lobby pin", pinAt(map, 250, 1200));
        assertFalse(pinAt(map, 250, 800));

        main.findViewById(R.id.btnLevels).performClick();
        assertFalse("the levels hold no file descriptors", dialog(main, "choose_level").getArguments().hasFileDescriptors());
        ListView levels = (ListView) dialog(main, "choose_level").getDialog().findViewById(R.id.lv_dialog_choose_level);
        assertEquals(3, levels.getAdapter().getCount());
        // Builds row 2, Level 3, straight from the adapter; clicking that row view picks the level
        // without a list item click.
        View level3 = levels.getAdapter().getView(2, null, levels);
        assertEquals("Level 3", ((TextView) level3.findViewById(R.id.level_name)).getText().toString());
        level3.performClick();
        // The switch finishes later, so the test waits for curFloor to reach index 2 before
        // checking the pool pin.
        waitUntil("level 3", () -> main.curFloor == 2);
        assertTrue("pool pin", pinAt(map, 300, 300));
        assertNull(dialog(main, "choose_level"));

        ZoomableRelativeLayout zoom = map.parent;
        float scale = zoom.mScaleFactor;
        // A pinch: the second finger lands 200 px from the first, the first move spreads them to
        // 240 and the second to 360; the expected factor 1.5 is 360 over 240, the growth after the
        // first move.
        touch(zoom, MotionEvent.ACTION_DOWN, 40, 200);
        touch(zoom, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 40, 200, 240, 200);
        touch(zoom, MotionEvent.ACTION_MOVE, 20, 200, 260, 200);
        touch(zoom, MotionEvent.ACTION_MOVE, -40, 200, 320, 200);
        assertEquals(scale * 1.5f, zoom.mScaleFactor, 0.01f);
        touch(zoom, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, -40, 200, 320, 200);
        touch(zoom, MotionEvent.ACTION_UP, -40, 200);

        // A one-finger drag of +30 in x and +20 in y must raise both translations.
        float x = zoom.translateX, y = zoom.translateY;
        touch(zoom, MotionEvent.ACTION_DOWN, 100, 100);
        touch(zoom, MotionEvent.ACTION_MOVE, 130, 120);
        assertTrue(zoom.translateX > x && zoom.translateY > y);

        // A second MainActivityNEW must start its map with a real scale factor, not NaN.
        MainActivityNEW again = Robolectric.buildActivity(MainActivityNEW.class).setup().get();
        assertFalse("map scale on the screen's next start", Float.isNaN(loadedMap(again).parent.mScaleFactor));

        loadMissingLevel(main);
    }

    @Test
    public void categoriesListTheirLocationsSearchAndOpenTheProfile() {
        MainActivityNEW main = start(3);
        MapView map = loadedMap(main);
        ListView categories = (ListView) main.findViewById(R.id.listView_fragment_categories);
        // Property 3 has five categories; row 3, Meeting Rooms, counts two locations.
        assertEquals("[Services, Dining, Shopping, Meeting Rooms, Recreation]", names(categories));
        View meetings = categories.getAdapter().getView(3, null, categories);
        assertEquals("2 of Locations in Category",
                ((TextView) meetings.findViewById(R.id.txtView_item_category_location_count)).getText().toString());

        // Opening Services swaps in the locations list, which exists once the looper idles.
        tapRow(categories, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ListView locations = (ListView) main.findViewById(R.id.listView_fragment_locations);
        assertEquals("[Business Center, Lobby]", names(locations));
        // While Services is open the cafe pin gives no popup, but the lobby pin does.
        tap(map, pin(main, "cafe"));
        assertNull("cafe is not a service", map.parent.details);
        tap(map, pin(main, "lobby"));
        assertEquals("Lobby", ((TextView) map.parent.details.findViewById(R.id.tvName)).getText().toString());

        ((SearchView) main.findViewById(R.id.srchView_locations_list)).setQuery("lob", false);
        assertEquals("[Lobby]", names(locations));
        tapRow(locations, 0);
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("lobby", profile.getStringExtra("slug"));

        // Back restores all five categories, and the cafe pin answers again.
        main.findViewById(R.id.btn_back_fragment_locations).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, ((ListView) main.findViewById(R.id.listView_fragment_categories)).getCount());
        tap(map, pin(main, "cafe"));
        assertEquals("Cafe", ((TextView) map.parent.details.findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void testScreenShowsItsLayoutAsksTheDestinationsAndTheConditions() {
        // Probe is built directly rather than through the splash, so the property id is set by
        // hand.
        Const.PROPERTY_ID = 3;
        Probe screen = Robolectric.buildActivity(Probe.class).setup().get();
        assertNotNull(screen.findViewById(R.id.btnDetails));
        assertTrue(conditions(screen).getDialog().isShowing());
        // The destinations arrive once the request answers, so the test polls the field.
        waitUntil("the destinations", () -> screen.destinations != null);
        assertTrue(screen.destinations.toString(), screen.destinations.get(0).contains("\"name\":\"lobby\""));
    }

    /** MainActivity, noting the destinations its request brings. */
    public static class Probe extends MainActivity {
        /**
         * Set by stringArrToCoords; null until the first answer.
         */
        List<String> destinations;

        @Override
        public void stringArrToCoords(List<String> stringArr, int floor) {
            // Records before delegating, so MainActivity's own handling still runs.
            destinations = stringArr;
            super.stringArrToCoords(stringArr, floor);
        }
    }

    private static Coords pin(MainActivityNEW main, String name) {
        // Searches the current floor's destinations; a missing name throws AssertionError so it
        // shows as a test failure.
        for (Coords c : Utils.arrMaps.get(main.curFloor).locations) if (c.name.equals(name)) return c;
        throw new AssertionError("no pin " + name);
    }

    private static String names(ListView list) {
        List<String> names = new ArrayList<>();
        // Category rows give their category text and other rows toString; the result is the list's
        // bracketed form, such as [Lobby].
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            names.add(item instanceof Category ? ((Category) item).getCategory() : item.toString());
        }
        return names.toString();
    }

    /** One touch event, with a pointer at each (x, y) pair, for the map's touch listener. */
    private static void touch(ZoomableRelativeLayout zoom, int action, float... xy) {
        // Each pointer takes one (x, y) pair, so n is half the values; a lone trailing value is
        // dropped by the integer division.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            // Pointer ids equal their index, so index 1 in a pointer action means the second
            // finger.
            ids[i].id = i;
            ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        // Down time and event time are both now; the rest sets no meta or button state, precision
        // 1, device 0, no edge flags, a touchscreen source and no flags.
        long t = SystemClock.uptimeMillis();
        zoom.listener.onTouch(zoom, MotionEvent.obtain(t, t, action, n, ids, at, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0));
    }
}
