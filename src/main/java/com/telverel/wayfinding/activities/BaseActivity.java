/*
 * Shared base screen that sets up the toolbar, a left navigation drawer with a search box and a
 * right drawer for saved locations, and sends their menu taps to other activities or dialogs.
 * Subclasses call super.onCreate and then add their own content into mDrawer, so everything built
 * here must exist before their code runs. Saved-location dialogs report back through the listener
 * methods, which pass the work to locationsManager or launch the map and share intents. Camera
 * permission results go to the CameraPermissions object that the QR scanner item last created.
 */
package com.telverel.wayfinding.activities;

import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;

import com.telverel.wayfinding.CameraPermissions;
import com.telverel.wayfinding.Const;
import com.telverel.wayfinding.R;
import com.telverel.wayfinding.dialog_fragemnts.DialogFragmentIdentifyProperty;
import com.telverel.wayfinding.dialog_fragemnts.DialogFragmentLocationNotFound;
import com.telverel.wayfinding.dialog_fragemnts.DialogFragmentLocationSaved;
import com.telverel.wayfinding.dialog_fragemnts.DialogFragmentNearbyCategories;
import com.telverel.wayfinding.dialog_fragemnts.DialogFragmentShareLocation;
import com.telverel.wayfinding.dialog_fragemnts.DialogFragmentViewSavedLocations;

public class BaseActivity extends AppCompatActivity implements
        DialogFragmentLocationNotFound.NotFoundDialogListener,
        DialogFragmentLocationSaved.DialogLocationSavedListener,
        DialogFragmentViewSavedLocations.DialogViewSavedLocationsListener,
        DialogFragmentShareLocation.DialogShareLocationsListener {

    private boolean groupGIVisibility;

    /**
     * Root drawer layout; subclasses insert their screen content into it, and both drawer
     * listeners close it after handling a tap.
     */
    protected DrawerLayout mDrawer;
    protected Toolbar toolbar;
    protected SearchView searchView;
    protected ActionBarDrawerToggle toggle;

    //Camera permissions
    protected CameraPermissions cameraPermissions;

    //Saved locations manager
    protected MyLocationsManager locationsManager;

    /**
     * A positive answer from the location-saved dialog saves through locationsManager, which is
     * only assigned in onCreate, so this depends on onCreate having run.
     */
    @Override
    public void onDialogPositiveClick(DialogFragment dialogFragment) {
        locationsManager.saveLocation();
    }

    @Override
    public void onViewSavedLocations() {
        locationsManager.viewSavedLocations();
    }

    /**
     * Turns the string fields of a saved location into numbers and opens MapActivity with them as
     * the extras "level", "x" and "y". For example "2", "10.5", "3" gives level 2, x 10.5f, y
     * 3.0f; a non-numeric string throws NumberFormatException before any intent is built.
     */
    @Override
    public void goToSelectedLocation(String floorText, String xCoord, String yCoord) {
        int floor = Integer.parseInt(floorText);
        float x = Float.parseFloat(xCoord);
        float y = Float.parseFloat(yCoord);

        Intent intent = new Intent(BaseActivity.this, MapActivity.class);
        intent.putExtra("level", floor);
        intent.putExtra("x", x);
        intent.putExtra("y", y);

        this.startActivity(intent);
    }

    /**
     * Builds an ACTION_SEND email whose body carries a share link with the node slug in lower
     * case, then lets the user pick a mail app through a chooser. nodeSlug must not be null
     * because toLowerCase is called on it.
     */
    @Override
    public void shareLocationWithEmail(String nodeSlug) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/html");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Lakeside Grand Hotel Location Sharing");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "I'd like to share my Lakeside Grand Hotel Location with you: gaylordwayfing://shareLocation?destinationSlug="+nodeSlug.toLowerCase());

        startActivity(Intent.createChooser(emailIntent, "Send Email"));
    }

    /**
     * Opens the SMS app through ACTION_VIEW on a bare sms: URI, with the same lower-case share
     * link in the sms_body extra; no recipient is set, so the user chooses one.
     */
    @Override
    public void shareLocationWithTextMessage(String nodeSlug) {
        Intent smsIntent = new Intent(Intent.ACTION_VIEW);
        smsIntent.setData(Uri.parse("sms:"));
        smsIntent.putExtra("sms_body", "I'd like to share my Lakeside Grand Hotel Location with you: gaylordwayfing://shareLocation?destinationSlug="+nodeSlug.toLowerCase());

        startActivity(smsIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is set, which is why it comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        // Adjust-pan moves the window instead of resizing it when the keyboard opens, for example
        // for the search box in the left drawer.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        final NavigationView leftNavigationView = (NavigationView) findViewById(R.id.nav_view);
        findViewById(R.id.btn_left_general_info_about_hotel);

        toolbar =(Toolbar) findViewById(R.id.toolbar);
        // The title is cleared and hidden so that only the logo image from Const.PROJECT_LOGO()
        // shows in the toolbar.
        toolbar.setTitle(null);
        ImageView toolbarLogo = (ImageView)toolbar.findViewById(R.id.imgView_toolbar_logo);
        toolbarLogo.setImageResource(Const.PROJECT_LOGO());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        toggle = new ActionBarDrawerToggle(this, mDrawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawer.setDrawerListener(toggle);
        toggle.setDrawerIndicatorEnabled(true);

        // syncState makes the hamburger icon match the drawer's current open or closed state; it
        // runs after the toggle has been registered as the drawer listener.
        toggle.syncState();

        groupGIVisibility = false;

        ImageView footerLogo = (ImageView)leftNavigationView.findViewById(R.id.imgView_left_side_footer);
        footerLogo.setImageResource(Const.PROJECT_LOGO());

        // Left drawer handler: each item starts an activity, shows a dialog or runs the camera
        // permission check, and the drawer then closes.
        leftNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            // This method will trigger on item Click of navigation menu
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                Log.d("WayfindingApp", "Some item clicked");
                switch (menuItem.getItemId()) {
                    case R.id.btn_left_nav_view_map:
                        startActivity(new Intent(BaseActivity.this, MapActivity.class));
                        break;
                    case R.id.btn_left_nav_near_me:
                        new DialogFragmentNearbyCategories().show(getFragmentManager(), "");
                        break;
                    case R.id.btn_left_nav_navigate:
                        startActivity(new Intent(BaseActivity.this, MainActivityNEW.class));
                        break;
                    // The new CameraPermissions is kept in the field so that
                    // onRequestPermissionsResult can hand the system's answer back to it.
                    case R.id.btn_left_qr_code_scanner:
                        cameraPermissions = new CameraPermissions(BaseActivity.this);
                        cameraPermissions.checkAndRequestPermission();
                        break;
                    // Works as a toggle for three sub-items. If the about item is visible, all
                    // three are hidden and the action view is cleared; otherwise all three are
                    // shown with the inactive action view. The early return of true skips closing
                    // the drawer, so it stays open while the group expands or collapses.
                    case R.id.btn_left_general_info:
                        if (leftNavigationView.getMenu().findItem(R.id.btn_left_general_info_about_hotel).isVisible()) {
                            menuItem.setActionView(null);
                            leftNavigationView.getMenu().findItem(R.id.btn_left_general_info_about_hotel).setVisible(false);
                            leftNavigationView.getMenu().findItem(R.id.btn_left_general_info_get_social).setVisible(false);
                            leftNavigationView.getMenu().findItem(R.id.btn_app_feedback).setVisible(false);
                        } else {
                            menuItem.setActionView(R.layout.action_view_general_information_inactive);
                            leftNavigationView.getMenu().findItem(R.id.btn_left_general_info_about_hotel).setVisible(true);
                            leftNavigationView.getMenu().findItem(R.id.btn_left_general_info_get_social).setVisible(true);
                            leftNavigationView.getMenu().findItem(R.id.btn_app_feedback).setVisible(true);
                        }
                        return true;
                    case R.id.btn_left_general_info_about_hotel:
                        startActivity(new Intent(BaseActivity.this, AboutTheHotelActivity.class));
                        break;
                    case R.id.btn_left_general_info_get_social:
                        startActivity(new Intent(BaseActivity.this, GetSocialActivity.class));
                        break;
                    // Opens a mailto SENDTO intent to the feedback address with a fixed subject
                    // and body, shown through a chooser.
                    case R.id.btn_app_feedback:
                        String email = "feedback@lakesidegrand.example";
                        String subject = "Wayfinding Feedback";
                        String body = "\n\n Sent from my Android";

                        Uri uri = Uri.fromParts("mailto", email, null);
                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, uri);

                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                        emailIntent.putExtra(Intent.EXTRA_TEXT, body);

                        startActivity(Intent.createChooser(emailIntent, "Send email..."));
                        break;
                    case R.id.btn_left_meetings:
                        startActivity(new Intent(BaseActivity.this, MeetingsAndEventsActivity.class));
                        break;
                    default:
                        break;
                }
                // Every branch except the general-info toggle reaches this line, so the left
                // drawer closes after any other tap, including ids that match no case.
                mDrawer.closeDrawer(Gravity.START);
                return true;
            }
        });

        //view save
        locationsManager = new MyLocationsManager(this);

        NavigationView rightNavigationView = (NavigationView)findViewById(R.id.nav_right_view);
        // Right drawer handler: after any item, known or not, the end-side drawer is closed.
        rightNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            // This method will trigger on item Click of navigation menu
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.btn_right_nav_change_resort:
                        FragmentManager fm = getSupportFragmentManager();
                        DialogFragmentIdentifyProperty df = new DialogFragmentIdentifyProperty();
                        df.show(fm, "change resort");
                        break;
                    case R.id.btn_right_nav_notifications_and_alerts:
                        startActivity(new Intent(BaseActivity.this, NotificationsAndAlerts.class));
                        break;
                    case R.id.btn_right_nav_my_saved_locations:
                        new MyLocationsManager(BaseActivity.this).viewSavedLocations();
                        break;
                    case R.id.btn_right_nav_user_settings:
                        startActivity(new Intent(BaseActivity.this, UserSettingsActivity.class));
                        break;
                    default:
                        break;
                }
                mDrawer.closeDrawer(Gravity.END);
                return true;
            }
        });

        //save and share my location
        View header = rightNavigationView.getHeaderView(0); // 0-index header
        // The right drawer header holds the save and share rows, and both hand the work to
        // locationsManager.
        LinearLayout saveIntoNavigation = (LinearLayout) header.findViewById(R.id.ll_save_navigation_nav_right_header);
        LinearLayout shareLocationLayout = (LinearLayout) header.findViewById(R.id.ll_share_location_nav_right_header);

        saveIntoNavigation.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                locationsManager.saveLocation();
            }
        });
        shareLocationLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                locationsManager.shareLocation();
            }
        });


        //Searching
        NavigationView navV = (NavigationView) findViewById(R.id.nav_view);
        // The search box sits in the left drawer's header view rather than its menu, so it is
        // looked up from header index 0.
        View leftHeader = navV.getHeaderView(0);
        searchView = (SearchView) leftHeader.findViewById(R.id.searchView_related_items);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Empty queries are ignored; a non-empty one opens SearchResultActivity with the
                // text as "search_query" and closes the left drawer. Returning false lets
                // SearchView also run its default submit handling.
                if (!query.equalsIgnoreCase("")) {
                    Intent intent = new Intent(BaseActivity.this, SearchResultActivity.class);
                    intent.putExtra("search_query", query);
                    startActivity(intent);
                    mDrawer.closeDrawer(Gravity.START);
                }
                return false;
            }
        });


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // cameraPermissions stays null until the QR scanner item is tapped, so results that arrive
        // before then go only to the superclass.
        if (cameraPermissions != null)
            cameraPermissions.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * Back first closes whichever drawer is open, checking the start side first; only when both
     * are closed does it leave the screen.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main2, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The action_openRight toolbar item opens the end-side drawer; any other id goes to the
        // superclass.
        if (id == R.id.action_openRight) {
            mDrawer.openDrawer(Gravity.END);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The fragment is added without a back stack entry, so Back does not remove it.
     * replaceFragment below does add to the back stack, so Back restores the fragment it replaced.
     */
    protected void addFragment(int containerViewId, Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(containerViewId, fragment).commit();
    }

    protected void replaceFragment(FragmentManager fragmentManager, Fragment fragment, int containerId) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(containerId, fragment).addToBackStack(null).commit();
    }
}
