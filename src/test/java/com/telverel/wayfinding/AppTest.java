package com.telverel.wayfinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.telverel.wayfinding.activities.MainActivityNEW;
import com.telverel.wayfinding.activities.SplashActivity;
import com.telverel.wayfinding.aruba_beacons.ArubaBeaconModel;
import com.telverel.wayfinding.dialog_fragemnts.DialogFragmentConditionsOfUse;
import com.telverel.wayfinding.gimbal.GimbalModel;
import com.telverel.wayfinding.stub.StandInServer;
import com.telverel.wayfinding.interfaces.MapActivityInterface;
import com.telverel.wayfinding.mapclasses.Coords;
import com.telverel.wayfinding.mapclasses.LevelParcelable;
import com.telverel.wayfinding.views.MapView;
import com.telverel.wayfinding.views.ZoomableRelativeLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against the stand-in server, which is started once per JVM:
 * Const reads the server setting when it loads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private Thread.UncaughtExceptionHandler handler;

    @BeforeClass
    public static void startServer() {
        if (System.getProperty("wayfinding.server") == null)
            System.setProperty("wayfinding.server", StandInServer.start().url());
    }

    @Before
    public void keepHandler() {
        handler = Thread.getDefaultUncaughtExceptionHandler();
    }

    /** HockeySDK's CrashManager installs its own handler; no crash file may be left behind. */
    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    /**
     * Lets this test's image loads and server answers land before the next test starts the app
     * anew: a late one would reach an old screen after the reset.
     */
    @After
    public void finishLoads() {
        Map<?, ?> jobs = (Map<?, ?>) field(field(Glide.get(RuntimeEnvironment.getApplication()), "engine"), "jobs");
        waitUntil("the image loads", jobs::isEmpty);
        long end = System.currentTimeMillis() + 100;
        waitUntil("the last answers", () -> System.currentTimeMillis() > end);
    }

    public static Object field(Object o, String name) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until done holds, failing after 20 s. */
    public static void waitUntil(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the activity that from starts next and builds it from that intent. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent[] started = new Intent[1];
        waitUntil(type.getSimpleName() + " to start", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null
                && started[0].getComponent() != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** Starts the app for a property picked earlier (stored as the change-resort dialog stores it). */
    public static MainActivityNEW launch(int propertyId) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("PROPERTY_ID", propertyId).commit();
        return launch();
    }

    /** Starts the app from its launcher activity as a new process would and waits for the main screen. */
    public static MainActivityNEW launch() {
        Utils.changingProperty();  // a new process: nothing loaded, no beacon seen yet
        GimbalModel.setInstance(null);
        ArubaBeaconModel.getInstance().setCurrentBeacon(null);
        try {  // and a new Glide: an image load the last test left unfinished would hold back the same image
            java.lang.reflect.Method tearDown = Glide.class.getDeclaredMethod("tearDown");
            tearDown.setAccessible(true);
            tearDown.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);  // a finger, not a keyboard, selects
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull("no launcher activity", launcher);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        return next(splash, MainActivityNEW.class);
    }

    /** The conditions of use show for a new user; accepting them lets the app be used. */
    public static DialogFragmentConditionsOfUse conditions(Activity activity) {
        return (DialogFragmentConditionsOfUse) activity.getFragmentManager().findFragmentByTag("");
    }

    public static DialogFragment dialog(Activity activity, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    public static MainActivityNEW start(int property) {
        MainActivityNEW main = launch(property);
        conditions(main).getDialog().findViewById(R.id.btn_accept_dialog_conditions).performClick();
        return main;
    }

    public static void drawer(Activity a, int id) {
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
    }

    public static void tapRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** True when the loaded map shows a pin at the plot-map point (the view holds it at half size). */
    public static boolean pinAt(MapView map, float x, float y) {
        return ((BitmapDrawable) map.getDrawable()).getBitmap().getPixel((int) x / 2, (int) y / 2) == Color.BLUE;
    }

    public static MapView loadedMap(Activity a) {
        MapView map = (MapView) a.findViewById(R.id.imgView_test_main_activity);
        waitUntil("the map level", () -> map.getDrawable() instanceof BitmapDrawable);
        return map;
    }

    /** A quick tap on the screen point where the map draws c (the view holds the map image at half size). */
    public static void tap(MapView map, Coords c) {
        ZoomableRelativeLayout zoom = map.parent;
        float[] drawn = {c.x / 2, c.y / 2};
        map.getImageMatrix().mapPoints(drawn);
        float x = (drawn[0] - zoom.startX - zoom.getX0()) * zoom.mScaleFactor, y = (drawn[1] - zoom.startY - zoom.getY0()) * zoom.mScaleFactor;
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Points level 0 at an image the server lacks, opens it, and waits for the loading dialog to close. */
    public static void loadMissingLevel(MapActivityInterface screen) {
        Utils.arrAllParcelable.set(0, new LevelParcelable(1, Utils.arrBeacons.get(0), "/maps/3/9.png", 0));
        screen.setLevel(0);
        waitUntil("the failed level's loading dialog to close", () -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    /** An iBeacon of the Aruba data (property 7) as AltBeacon ranges it. */
    public static org.altbeacon.beacon.Beacon aruba(String minor, int rssi) {
        return new org.altbeacon.beacon.Beacon.Builder().setId1("6f1c0e2a-7b3d-4e55-9a10-3c2b8d4e5f60").setId2("1").setId3(minor)
                .setRssi(rssi).setTxPower(-59).build();
    }
}
