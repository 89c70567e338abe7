/*
 * Exercises the scanner and the screens reached from the left and right drawers. A scanned code
 * either sets the start of a route through a category-and-place dialog or, when a destination is
 * already chosen, goes straight to directions. The about-the-hotel screen swaps its four detail
 * fragments and returns from each. The social, feedback, meetings and notifications entries start
 * the expected intents or web pages. Each test starts the app for a property, then drives real
 * activity instances and picks up every screen the app launches with next.
 */
package com.telverel.wayfinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.telverel.wayfinding.activities.AboutTheHotelActivity;
import com.telverel.wayfinding.activities.AppFeedBackActivity;
import com.telverel.wayfinding.activities.GetSocialActivity;
import com.telverel.wayfinding.activities.LocationActivity;
import com.telverel.wayfinding.activities.MainActivityNEW;
import com.telverel.wayfinding.activities.MeetingsAndEventsActivity;
import com.telverel.wayfinding.activities.NotificationsAndAlerts;
import com.telverel.wayfinding.activities.SimpleScannerActivity;
import com.telverel.wayfinding.activities.testActivity;
import com.telverel.wayfinding.mapclasses.LocationParcelable;
import com.telverel.wayfinding.queryObjects.Category;

import me.dm7.barcodescanner.zbar.BarcodeFormat;
import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** QR code, about the hotel, the other drawer screens. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawerScreensTest extends AppTest {

    private static void scan(SimpleScannerActivity scanner, String text) {
        // The scanner's content view holds the ZBar view as its first child. Calling scan on it
        // with a QR result feeds a decoded text as if a code had been read.
        ViewGroup content = (ViewGroup) scanner.findViewById(android.R.id.content);
        ((ZBarScannerView) content.getChildAt(0)).scan(new Result(text, new BarcodeFormat("QRCODE")));
    }

    @Test
    public void qrCodeSetsTheStartOfTheRoute() {
        MainActivityNEW main = start(3);
        drawer(main, R.id.btn_left_qr_code_scanner);  // a first request goes straight to the system prompt
        shadowOf(Looper.getMainLooper()).idle();
        // The request code must be the app's own camera code, because the result below is
        // delivered under it.
        assertEquals(CameraPermissions.CAMERA_PERMISSION_REQUEST_CODE, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.onRequestPermissionsResult(CameraPermissions.CAMERA_PERMISSION_REQUEST_CODE,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        SimpleScannerActivity scanner = next(main, SimpleScannerActivity.class);
        // Text that matches no location gives a toast and closes the scanner.
        scan(scanner, "no-such-place");
        assertEquals("Can't find location", ShadowToast.getTextOfLatestToast());
        assertTrue(scanner.isFinishing());

        drawer(main, R.id.btn_left_qr_code_scanner);
        scanner = next(main, SimpleScannerActivity.class);
        scan(scanner, "Lobby");  // the name as written matches too
        // The route dialog comes up under the empty tag on the scanner activity.
        ListView list = (ListView) dialog(scanner, "").getDialog().findViewById(R.id.lv_dialog_qr_way);
        int dining = 0;
        // Counts the categories before the first Dining, which gives that category's row index;
        // with Dining third it is 2. If there is no Dining, the index equals the list size.
        for (Category c : Utils.arrAllCategories) if (!c.getCategory().equals("Dining")) dining++; else break;
        // Tapping the category replaces the rows with its places, Cafe first.
        tapRow(list, dining);
        assertEquals("Cafe", list.getAdapter().getItem(0).toString());
        tapRow(list, 0);
        Intent route = shadowOf(scanner).getNextStartedActivity();
        assertEquals(testActivity.class.getName(), route.getComponent().getClassName());
        // The route starts at the Lobby's point and ends at Cafe's point and floor.
        assertEquals("250.0,1200.0", route.getStringExtra("startLocation"));
        assertEquals("1150.0,1200.0", route.getStringExtra("endLocation"));
        assertEquals(1, route.getIntExtra("endFloor", -1));

        // A profile screen for ballroom-a on level 2 at 300,400, built directly with the map URL
        // of arrMaps entry 1.
        Intent profileIntent = new Intent(main, LocationActivity.class).putExtra("slug", "ballroom-a")
                .putExtra("location", new LocationParcelable(2, "ballroom-a", Utils.arrMaps.get(1).url, 300, 400));
        LocationActivity profile = Robolectric.buildActivity(LocationActivity.class, profileIntent).setup().get();
        ((LinearLayout) profile.findViewById(R.id.lay_location_profile_buttons_container)).getChildAt(1).performClick();
        // The profile's second button opens the scanner with this place already the destination.
        scanner = next(profile, SimpleScannerActivity.class);
        scan(scanner, "lobby");
        // With a destination already known, scanning the lower-case slug goes straight to the
        // steps screen, with no dialog.
        testActivity steps = next(scanner, testActivity.class);
        assertEquals(1, steps.getIntent().getIntExtra("startFloor", -1));
        assertEquals(2, steps.getIntent().getIntExtra("endFloor", -1));
        assertEquals("300.0,400.0", steps.getIntent().getStringExtra("endLocation"));

        main = launch(5);  // a location on the ground floor, 0, opens the dialog too
        drawer(main, R.id.btn_left_qr_code_scanner);
        scanner = next(main, SimpleScannerActivity.class);
        // atrium lies on floor 0. The dialog's startFloor must read 0 and the scanner must stay
        // open, so a floor of 0 is not treated as a failed match.
        scan(scanner, "atrium");
        assertEquals(0, field(dialog(scanner, ""), "startFloor"));
        assertFalse(scanner.isFinishing());
        list = (ListView) dialog(scanner, "").getDialog().findViewById(R.id.lv_dialog_qr_way);
        int recreation = 0;
        // Same row-index count as above, for Recreation.
        for (Category c : Utils.arrAllCategories) if (!c.getCategory().equals("Recreation")) recreation++; else break;
        tapRow(list, recreation);
        tapRow(list, 1);  // Rooftop Garden, a place without pictures
        testActivity garden = next(scanner, testActivity.class);
        assertEquals("rooftop-garden", garden.getIntent().getStringExtra("endLocationName"));
        // A place without pictures must still produce the directions list; the wait fails after 20
        // s if the list never appears.
        waitUntil("its steps", () -> garden.findViewById(R.id.lv_directions) != null);
    }

    @Test
    public void aboutTheHotelOpensItsFourScreensAndEachReturns() {
        MainActivityNEW main = start(5);
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        drawer(main, R.id.btn_left_general_info);
        // The first tap on general info opens its submenu and shows the about entry.
        assertTrue(menu.findItem(R.id.btn_left_general_info_about_hotel).isVisible());
        drawer(main, R.id.btn_left_general_info);
        // A second tap collapses it, hiding btn_app_feedback; a third tap reopens it before about
        // is chosen.
        assertFalse(menu.findItem(R.id.btn_app_feedback).isVisible());
        drawer(main, R.id.btn_left_general_info);
        drawer(main, R.id.btn_left_general_info_about_hotel);
        AboutTheHotelActivity about = next(main, AboutTheHotelActivity.class);

        // Each row holds the tile to tap, the layout its fragment must inflate, and that
        // fragment's back button.
        int[][] screens = {
                {R.id.hotel_details_layout, R.layout.fragment_hotel_details_palm, R.id.layout_for_back_btn_h_d},
                {R.id.arrival_info_layout, R.layout.fragment_arrival_info, R.id.layout_for_back_btn_a_i},
                {R.id.services_amen_layout, R.layout.fragment_services_and_amenities, R.id.layout_for_back_btn_s_a_a},
                {R.id.business_serv_layout, R.layout.fragment_business_services, R.id.layout_for_back_btn_b_s}};
        for (int[] screen : screens) {
            about.findViewById(screen[0]).performClick();
            // Idling lets the fragment transaction commit before the container is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screen[1], shown(about).getView().getSourceLayoutResId());
            about.findViewById(screen[2]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Back returns to the general information fragment, so every tile is tapped from the
            // same starting screen.
            assertEquals(R.layout.fragment_general_information, shown(about).getView().getSourceLayoutResId());
        }
    }

    /**
     * The fragment currently in the info container, read through the support fragment manager.
     */
    private static Fragment shown(AboutTheHotelActivity about) {
        return about.getSupportFragmentManager().findFragmentById(R.id.fragmentContainerInfo);
    }

    @Test
    public void otherDrawerScreens() {
        MainActivityNEW main = start(3);
        drawer(main, R.id.btn_left_general_info);
        drawer(main, R.id.btn_left_general_info_get_social);
        GetSocialActivity social = next(main, GetSocialActivity.class);
        int[] links = {R.id.btn_social_facebook, R.id.btn_social_twitter, R.id.btn_social_youtube, R.id.btn_social_instagram};
        String[] sites = {"facebook", "twitter", "youtube", "instagram"};
        for (int i = 0; i < links.length; i++) {
            social.findViewById(links[i]).performClick();
            Intent view = shadowOf(social).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            // Each social button must start an ACTION_VIEW whose host contains its site's name;
            // the failure message shows the full URL.
            assertTrue(view.getDataString(), view.getData().getHost().contains(sites[i]));
        }

        // Feedback from the drawer goes through a chooser that wraps a mailto SENDTO intent.
        drawer(main, R.id.btn_app_feedback);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        drawer(main, R.id.btn_left_meetings);
        assertPage(next(main, MeetingsAndEventsActivity.class), R.id.webView, "meetings-and-events");
        ((NavigationView) main.findViewById(R.id.nav_right_view)).getMenu()
                .performIdentifierAction(R.id.btn_right_nav_notifications_and_alerts, 0);
        // The notifications entry sits in the right drawer's menu, not the left one that drawer
        // drives.
        assertPage(next(main, NotificationsAndAlerts.class), R.id.webView, "notifications-and-alerts");
        // AppFeedBackActivity is built directly, since the drawer's feedback entry sends mail
        // instead of opening it.
        assertPage(Robolectric.buildActivity(AppFeedBackActivity.class).setup().get(), R.id.webView_feedback, "https://www.event-feedback");  // its scripts run
    }

    private static void assertPage(Activity screen, int webView, String page) {
        // Reads the URL that the screen's WebView last loaded, through its Robolectric shadow, and
        // requires an http address that contains the page text.
        String url = shadowOf((WebView) screen.findViewById(webView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http") && url.contains(page));
    }
}
