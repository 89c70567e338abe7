/*
 * Tests Utils' helpers that turn slugs into location names and find the location a path step
 * mentions, and the load that pairs each level with its map url and its floor's destinations. The
 * helpers read the static Utils.arrAllLocations, which the helper tests set from Gson-parsed JSON;
 * the load test runs the real startLoad and waits for its callback.
 */
package com.telverel.wayfinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.telverel.wayfinding.mapclasses.Coords;
import com.telverel.wayfinding.mapclasses.LevelParcelable;
import com.telverel.wayfinding.queryObjects.Location;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Utils' slug and path names, and the load's join of levels, map urls and destinations. */
public class UtilsTest extends AppTest {

    private static ArrayList<Location> locations(String... json) {
        ArrayList<Location> list = new ArrayList<>();
        // Gson's fromJson reads leniently, which accepts the single quotes and bare names used
        // here.
        for (String l : json) list.add(new Gson().fromJson(l, Location.class));
        return list;
    }

    @Test
    public void slugsBecomeNames() {
        Utils.arrAllLocations = locations("{name:'gift-shop', slug:'gift-shop', location:'Gift Shop'}");
        // A known slug matches in any case: GIFT-SHOP gives the stored Gift Shop.
        assertEquals("Gift Shop", Utils.getLocationNameBySlug("GIFT-SHOP"));
        // An unknown slug is rebuilt from its own text: SD and the trailing 2 drop out and dashes
        // turn to spaces, leaving a leading space; below, main-lobby becomes Main Lobby.
        assertEquals(" garden terrace", Utils.getLocationNameBySlug("SD-garden-terrace-2"));
        assertEquals("Main Lobby", Utils.getLocationNameBySlug("main-lobby"));
        assertEquals("Start at Gift Shop, pass the Main Lobby", Utils.slugIntoNameInPath("Start at gift-shop, pass the main-lobby"));
    }

    @Test
    public void pathsFindTheirLocationByNameOrSlug() {
        Utils.arrAllLocations = locations("{name:'', slug:'', location:'Blank'}",
                "{name:'GR-0204', slug:'gr-0204', location:'Room 0204'}",
                "{name:'lobby', slug:'main-lobby', location:'Lobby'}");
        // A path finds its location by name, as lobby, or by slug in any case, as MAIN-LOBBY; a
        // step naming none gives null.
        assertEquals("Lobby", Utils.getLocationByPath("Start at lobby").toString());
        assertEquals("Lobby", Utils.getLocationByPath("Pass the MAIN-LOBBY").toString());
        assertEquals("Room 0204", Utils.getLocationByPath("Arrive at GR-0204").toString());
        assertNull(Utils.getLocationByPath("Turn left"));
    }

    @Test
    public void levelsJoinTheirMapsByLabelOrSlugWithTheirFloorsDestinations() {
        // Property 3's levels start at floor 1, property 5's at a ground floor 0.
        load(3);
        assertEquals(Arrays.asList("1 Level 1 /maps/3/1.png", "2 Level 2 /maps/3/2.png", "3 Level 3 /maps/3/3.png"), levels());
        load(5);
        assertEquals(Arrays.asList("0 Ground Level /maps/5/0.png", "1 Level One /maps/5/1.png", "2 Level Two /maps/5/2.png"), levels());
        List<String> floor1 = new ArrayList<>();
        for (Coords c : Utils.arrMaps.get(1).locations) floor1.add(c.name + " " + c.x + "," + c.y);
        assertEquals(Arrays.asList("conference-room-1 800.0,800.0", "day-spa 3200.0,900.0", "G-0012 1000.0,3200.0",
                "Elevators L1 2000.0,2000.0"), floor1);
    }

    /** Runs the five loads for the property as SplashActivity does, until they report ready. */
    private static void load(int property) {
        Const.PROPERTY_ID = property;
        Utils.changingProperty();
        // The pause flag is cleared for the load and set back once it reports ready.
        Utils.setOnPauseFlag(false);
        boolean[] ready = {false};
        Utils.startLoad(done -> ready[0] = done);
        waitUntil("property " + property + " loaded", () -> ready[0]);
        Utils.setOnPauseFlag(true);
    }

    /** Each level's floor, label and url, beside the floor of the map at the same index. */
    private static List<String> levels() {
        List<String> levels = new ArrayList<>();
        for (int i = 0; i < Utils.arrAllParcelable.size(); i++) {
            LevelParcelable l = Utils.arrAllParcelable.get(i);
            // The level and map lists run side by side, so the same index must hold the same
            // floor.
            assertEquals(l.floorNumber, Utils.arrMaps.get(i).floorNumber);
            levels.add(l.floorNumber + " " + l.getLabel() + " " + l.getUrl());
        }
        return levels;
    }
}
