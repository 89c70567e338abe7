package com.telverel.wayfinding.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.telverel.wayfinding.AppTest;
import com.telverel.wayfinding.R;
import com.telverel.wayfinding.Utils;
import com.telverel.wayfinding.dialog_fragemnts.DialogFragmentRoomFinderDestinationNational;
import com.telverel.wayfinding.dialog_fragemnts.DialogFragmentRoomFinderDestinationOpryland;
import com.telverel.wayfinding.dialog_fragemnts.DialogFragmentRoomFinderDestinationPalms;
import com.telverel.wayfinding.dialog_fragemnts.DialogFragmentRoomFinderStartLocation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoomFinderTest extends AppTest {

    /** Find my room on the category list, a start, then the room number opens the route. */
    @Test
    public void findMyRoom() {
        MainActivityNEW main = start(3);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.FindMyRoomBtn).performClick();
        LocationProfileTest.tap(dialog(main, "").getDialog().getWindow(), R.id.listView_df_locations, "Lobby");
        DialogFragment room = dialog(main, "lobby");
        assertEquals(DialogFragmentRoomFinderDestinationNational.class, room.getClass());
        assertEquals("NO ROOM FOUND", find(room, ""));
        assertEquals("NO ROOM FOUND", find(room, "999"));
        assertNull(find(room, "305"));
        Intent route = next(main, testActivity.class).getIntent();
        assertEquals("lobby", route.getStringExtra("startLocationName"));
        assertEquals(1, route.getIntExtra("startFloor", 0));
        assertEquals("GR-0305", route.getStringExtra("endLocationName"));
        assertEquals(3, route.getIntExtra("endFloor", 0));
        assertEquals("400.0,1200.0", route.getStringExtra("endLocation"));
    }

    /** What each property's finder accepts: "g" and four digits for 5; an area letter and the number for 7. */
    @Test
    public void roomCodesPerProperty() {
        Activity host = load(5);
        DialogFragment palms = finder(host, "Atrium");
        assertEquals(DialogFragmentRoomFinderDestinationPalms.class, palms.getClass());
        assertEquals("NO ROOM FOUND", find(palms, "305"));
        assertEquals("G-0012", route(host, palms, "12"));

        host = load(7);
        DialogFragment opryland = finder(host, "Conservatory");
        assertEquals(DialogFragmentRoomFinderDestinationOpryland.class, opryland.getClass());
        assertEquals("D214", route(host, opryland, "214"));
        opryland = finder(host, "Conservatory");
        opryland.getView().findViewById(R.id.btn_room_area_cascades).performClick();
        assertEquals("NO ROOM FOUND", find(opryland, "118"));
        opryland.getView().findViewById(R.id.btn_room_area_magnolia).performClick();
        assertEquals("M118", route(host, opryland, "118"));
    }

    /** The property's data, loaded as the splash screen loads it, and a screen to show the finders on. */
    static Activity load(int property) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("PROPERTY_ID", property).commit();
        Utils.changingProperty();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil("the data of property " + property, () -> shadowOf(splash).getNextStartedActivity() != null);
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The destination finder the start-location dialog opens once a start is picked. */
    static DialogFragment finder(Activity host, String start) {
        new DialogFragmentRoomFinderStartLocation().show(host.getFragmentManager(), "");
        LocationProfileTest.tap(dialog(host, "").getDialog().getWindow(), R.id.listView_df_locations, start);
        return dialog(host, start.toLowerCase());
    }

    /** The end location of the route a found room starts. */
    static String route(Activity host, DialogFragment finder, String typed) {
        assertNull(find(finder, typed));
        return shadowOf(host).getNextStartedActivity().getStringExtra("endLocationName");
    }

    /** Types the room and taps Find; returns the title of the alert it raises, if any. */
    static String find(DialogFragment finder, String typed) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        EditText room = finder.getView().findViewById(finder instanceof DialogFragmentRoomFinderDestinationOpryland
                ? R.id.edt_df_findmyroom_floor : R.id.edt_df_findmyroom_room);
        room.setText(typed);
        finder.getView().findViewById(R.id.btn_df_findmyroom_find).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return alert == before ? null : shadowOf(alert).getTitle().toString();
    }
}
