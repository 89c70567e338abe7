/*
 * Covers the right drawer's change-resort picker, the user-settings buttons and the debug screen's
 * timed beacon log. Picking a resort writes the property to default SharedPreferences and restarts
 * through SplashActivity into a fresh MainActivityNEW, whose logo, categories and map urls then
 * follow the new property. Timed behaviour is checked by idling Robolectric's main looper for
 * exact durations, so spinners and the five-second debug tick run without real waiting. The beacon
 * test reads and writes the ArubaBeaconModel singleton, which keeps its state between tests unless
 * reset.
 */
package com.telverel.wayfinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telverel.wayfinding.activities.DebugActivityClass;
import com.telverel.wayfinding.activities.MainActivityNEW;
import com.telverel.wayfinding.activities.SplashActivity;
import com.telverel.wayfinding.activities.UserSettingsActivity;
import com.telverel.wayfinding.aruba_beacons.ArubaBeaconModel;
import com.telverel.wayfinding.aruba_beacons.BeaconServiceTest;
import com.telverel.wayfinding.dialog_fragemnts.DialogFragmentIdentifyProperty;
import com.telverel.wayfinding.queryObjects.Category;

import org.altbeacon.beacon.Region;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Change resort, user settings, debug screen. */
public class SettingsAndDebugTest extends AppTest {

    @Test
    public void changeResortReloadsThePickedPropertyWithItsLogo() {
        MainActivityNEW main = start(3);
        rightDrawer(main, R.id.btn_right_nav_change_resort);
        // Idling runs the pending fragment commit so the picker is added before it is looked up by
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragmentIdentifyProperty pick = (DialogFragmentIdentifyProperty)
                main.getSupportFragmentManager().findFragmentByTag("change resort");
        ViewGroup logos = (ViewGroup) pick.getView().findViewById(R.id.ll_properties_dialog_identify_property);
        assertEquals(5, logos.getChildCount());
        // The palms logo is found by the drawable resource it was made from, not by its position,
        // and clicked.
        for (int i = 0; i < logos.getChildCount(); i++)
            if (logo((ImageView) logos.getChildAt(i)) == R.drawable.gaylord_palms_logo) logos.getChildAt(i).performClick();

        // The click stores 5 under PROPERTY_ID; the default 0 would show only if nothing had been
        // stored.
        assertEquals(5, PreferenceManager.getDefaultSharedPreferences(main).getInt("PROPERTY_ID", 0));
        // The change passes through SplashActivity before a new MainActivityNEW, so next is
        // chained once per screen.
        MainActivityNEW palms = next(next(main, SplashActivity.class), MainActivityNEW.class);
        assertEquals(R.drawable.gaylord_palms_logo, logo((ImageView) palms.findViewById(R.id.imgView_toolbar_logo)));
        ListView categories = (ListView) palms.findViewById(R.id.listView_fragment_categories);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < categories.getCount(); i++) names.add(((Category) categories.getItemAtPosition(i)).getCategory());
        // Property 5 lists four categories and no Shopping, unlike property 3.
        assertEquals(Arrays.asList("Services", "Dining", "Meeting Rooms", "Recreation"), names);
        assertEquals("/maps/5/0.png", Utils.arrAllParcelable.get(0).getUrl());
    }

    @Test
    public void userSettingsChangePropertyReloadSpinnersAndDebugSwitch() {
        MainActivityNEW main = start(3);
        rightDrawer(main, R.id.btn_right_nav_user_settings);
        UserSettingsActivity settings = next(main, UserSettingsActivity.class);

        settings.findViewById(R.id.btn_change_property).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.getSupportFragmentManager().findFragmentByTag("") instanceof DialogFragmentIdentifyProperty);

        settings.findViewById(R.id.btn_reload_data).performClick();
        // Reload data keeps its spinner up for 3 seconds and reload maps for 5.
        assertSpinner("Reloading...", 3);
        settings.findViewById(R.id.btn_reload_maps).performClick();
        assertSpinner("Reloading maps...", 5);

        // The change_hotel button leads to DebugActivityClass.
        settings.findViewById(R.id.change_hotel).performClick();
        next(settings, DebugActivityClass.class);
    }

    @Test
    public void debugScreenAppendsTheBeaconOrWhyThereIsNoneEveryFiveSeconds() {
        // Clearing the singleton's beacon first makes the opening log line read null whatever an
        // earlier test left.
        ArubaBeaconModel.getInstance().setCurrentBeacon(null);
        DebugActivityClass debug = Robolectric.buildActivity(DebugActivityClass.class).setup().get();
        TextView text = (TextView) debug.findViewById(R.id.txtView_debug_text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // One five-second tick appends one numbered line.
        assertEquals("0: current beacon null\n", text.getText().toString());

        // The service gets two beacons in one ranging call; at the next tick the log names the one
        // built from 201 and -60 as current, and the line index climbs to 1.
        Robolectric.buildService(BeaconServiceTest.class).create().get().didRangeBeaconsInRegion(
                Arrays.asList(aruba("101", -80), aruba("201", -60)), new Region("all beacons", null, null, null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("0: current beacon null\n1: 6f1c0e2a-7b3d-4e55-9a10-3c2b8d4e5f60-1-201\n", text.getText().toString());
    }

    private static void rightDrawer(Activity a, int id) {
        ((NavigationView) a.findViewById(R.id.nav_right_view)).getMenu().performIdentifierAction(id, 0);
    }

    /**
     * Reads the resource id the shadowed drawable was created from, so images compare by resource
     * rather than by pixels.
     */
    private static int logo(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** The spinner shows with its message and closes after the given seconds, not before. */
    private static void assertSpinner(String message, int seconds) {
        ProgressDialog spinner = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, shadowOf(spinner).getMessage().toString());
        // For 3 seconds this idles 2990 ms and checks the spinner is still up, then 10 ms more and
        // checks it is gone, pinning the close to the last 10 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds).minusMillis(10));
        assertTrue(spinner.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertFalse(spinner.isShowing());
    }

}
