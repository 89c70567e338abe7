/*
 * Walks three user paths through the app's screens: a drawer-header search whose results open a
 * location profile, the map screen with its pins, popup and profile preview, and the near-me
 * dialog whose chosen category narrows a map screen. Each test starts at MainActivityNEW and moves
 * on with next, so each step checks the activity the step before it started. Pins are tapped at
 * Coords read from the shared Utils.arrMaps, which holds the loaded levels with their
 * destinations.
 */
package com.telverel.wayfinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.telverel.wayfinding.activities.LocationActivity;
import com.telverel.wayfinding.activities.MainActivityNEW;
import com.telverel.wayfinding.activities.MapActivity;
import com.telverel.wayfinding.activities.SearchResultActivity;
import com.telverel.wayfinding.mapclasses.LocationParcelable;
import com.telverel.wayfinding.views.MapView;
import com.telverel.wayfinding.views.ZoomableRelativeLayout;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** Search, map screen, near me (property 3). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchAndMapTest extends AppTest {

    @Test
    public void searchListsMatchesAndOpensTheProfile() {
        MainActivityNEW main = start(3);
        SearchView box = (SearchView) ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0)
                .findViewById(R.id.searchView_related_items);
        // Submitting the query opens SearchResultActivity; the upper-case BALL still finds rows
        // beginning Ballroom, so the match ignores case.
        box.setQuery("BALL", true);
        SearchResultActivity search = next(main, SearchResultActivity.class);
        ListView list = (ListView) search.findViewById(R.id.listView_search_result);
        TextView count = (TextView) search.findViewById(R.id.txtView_search_result_count);
        assertEquals("2 results found", count.getText().toString());
        assertEquals("Ballroom A", list.getAdapter().getItem(0).toString());

        // Row 1 is the second match; its profile carries the slug ballroom-b, so the rows run A
        // before B.
        tapRow(list, 1);
        LocationActivity profile = next(search, LocationActivity.class);
        assertEquals("ballroom-b", profile.getIntent().getStringExtra("slug"));
        // The location extra puts Ballroom B on floor 2 at x 1200, compared exactly with a delta
        // of 0.
        LocationParcelable at = profile.getIntent().getParcelableExtra("location");
        assertEquals(2, at.floor);
        assertEquals(1200f, at.x, 0);

        // The result screen has its own drawer search box; a query there refills this same screen,
        // which is why the count label and list read earlier are checked again.
        SearchView again = (SearchView) ((NavigationView) search.findViewById(R.id.nav_view)).getHeaderView(0)
                .findViewById(R.id.searchView_related_items);
        again.setQuery("sauna", true);
        assertEquals("Your search returned no matches.", count.getText().toString());
        // With no matches the adapter is removed rather than left empty.
        assertNull(list.getAdapter());
    }

    @Test
    public void viewMapShowsPinsWhosePopupOpensTheProfileAndItsPreviewTheMap() {
        MainActivityNEW main = start(3);
        drawer(main, R.id.btn_left_nav_view_map);
        MapActivity mapScreen = next(main, MapActivity.class);
        MapView map = loadedMap(mapScreen);
        assertTrue("lobby pin", pinAt(map, 250, 1200));
        assertTrue("cafe pin", pinAt(map, 1150, 1200));

        // The tap needs the cafe's Coords from level index 0 of Utils.arrMaps, so that level's
        // destinations must be loaded first.
        tap(map, Utils.arrMaps.get(0).locations.stream().filter(c -> c.name.equals("cafe")).findFirst().get());
        // The popup lives in details on the map's ZoomableRelativeLayout parent, and details is
        // null while no popup shows.
        ZoomableRelativeLayout zoom = map.parent;
        assertNotNull("popup", zoom.details);
        assertEquals("Cafe", ((TextView) zoom.details.findViewById(R.id.tvName)).getText().toString());
        zoom.details.findViewById(R.id.btnDetails).performClick();
        LocationActivity profile = next(mapScreen, LocationActivity.class);
        assertEquals("cafe", profile.getIntent().getStringExtra("slug"));
        assertFalse("the place on floor 1 holds no file descriptors", profile.getIntent().hasFileDescriptors());

        View preview = profile.findViewById(R.id.location_map);
        // The preview turns visible some time after the profile starts, so the test polls for it.
        waitUntil("the map preview", () -> preview.getVisibility() == View.VISIBLE);
        preview.performClick();
        MapActivity there = next(profile, MapActivity.class);
        // The -1 default keeps a missing level extra from reading as a real floor.
        assertEquals(1, there.getIntent().getIntExtra("level", -1));
        assertTrue("floor 1 with its pins", pinAt(loadedMap(there), 1150, 1200));
        loadMissingLevel(there);
    }

    @Test
    public void nearMeListsTheFloorsCategoriesAndOpensTheirMap() {
        MainActivityNEW main = start(3);
        drawer(main, R.id.btn_left_nav_near_me);
        DialogFragment near = dialog(main, "");
        ListView categories = (ListView) near.getDialog().findViewById(R.id.listView_df_nearby_location);
        assertEquals(3, categories.getAdapter().getCount());
        // Finds Dining's row by its text instead of trusting the order; if no row matches, the
        // index runs past the last row and getItem fails the test.
        int dining = 0;
        while (!categories.getAdapter().getItem(dining).equals("Dining")) dining++;
        tapRow(categories, dining);

        MapActivity nearMe = next(main, MapActivity.class);
        assertEquals("Dining", nearMe.getIntent().getStringExtra("category"));
        ListView rows = (ListView) nearMe.findViewById(android.R.id.list);
        // The near-me list fills after the screen starts, so the test waits for its adapter.
        waitUntil("the near-me list", () -> rows.getAdapter() != null);
        assertEquals(View.VISIBLE, nearMe.findViewById(R.id.ll_near_me_list).getVisibility());
        assertEquals(1, rows.getAdapter().getCount());
        MapView map = loadedMap(nearMe);
        tap(map, Utils.arrMaps.get(0).locations.stream().filter(c -> c.name.equals("lobby")).findFirst().get());
        // The lobby is not a dining place and gives no popup, while the cafe below does.
        assertNull("only the near-me places answer a tap", map.parent.details);
        tap(map, Utils.arrMaps.get(0).locations.stream().filter(c -> c.name.equals("cafe")).findFirst().get());
        assertNotNull(map.parent.details);
        tapRow(rows, 0);
        assertEquals("cafe", next(nearMe, LocationActivity.class).getIntent().getStringExtra("slug"));
    }
}
