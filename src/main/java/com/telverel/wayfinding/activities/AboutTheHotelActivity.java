/*
 * Shows a hotel information section inside the drawer screen set up by BaseActivity. onCreate
 * inflates the content into mDrawer, wires the toolbar toggle and, on first creation only, puts
 * the general-info menu fragment into fragmentContainerInfo. Tapping a row in that menu calls back
 * into the activity, whose goTo methods swap a detail fragment into the same container. Each
 * detail fragment's back-button layout swaps a fresh general-info fragment back in. Back closes
 * the start drawer first, and the overflow action opens the end drawer.
 */
package com.telverel.wayfinding.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telverel.wayfinding.Const;
import com.telverel.wayfinding.R;

public class AboutTheHotelActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content is inflated without a parent and inserted at index 0 of mDrawer, so it comes
        // before any child mDrawer already holds.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.activity_hotel_info, null, false);
        mDrawer.addView(v, 0);

        //настройки верхнего тулбара и дравера (настройка элементов)
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        android.support.v7.app.ActionBarDrawerToggle toggle;

        // The toggle ties the toolbar's navigation button to drawer_layout, and the two strings
        // serve as accessibility descriptions for opening and closing.
        toggle = new android.support.v7.app.ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        // Registering the toggle as listener lets it move its indicator as the drawer slides.
        drawer.setDrawerListener(toggle);
        // syncState matches the indicator to the drawer's current state, which matters after
        // recreation when the drawer may already be open.
        toggle.syncState();

        // This runs only on first creation; after recreation the fragment manager restores the
        // fragment already in fragmentContainerInfo, and adding another would stack a second menu
        // on top.
        if (savedInstanceState == null) {
            GeneralInfoAboutTheHotelFragment fragment = new GeneralInfoAboutTheHotelFragment();
            addFragment(R.id.fragmentContainerInfo, fragment);
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes the start drawer if it is open; the normal back handling runs only
        // when that drawer is closed.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    // добавили экшн с тремя точками в окно
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main2, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // action_openRight opens the drawer on the end edge, the side opposite the one the toggle
        // controls.
        if (item.getItemId() == R.id.action_openRight) {
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawer.openDrawer(Gravity.END);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each goTo method builds a new fragment and hands it to replaceFragment with the support
     * fragment manager and fragmentContainerInfo; the menu rows call the first four.
     */
    public void goToHotelDetailsFragment() {
        replaceFragment(getSupportFragmentManager(), new HotelDetailsFragment(), R.id.fragmentContainerInfo);
    }

    public void goToArrivalInfoFragment() {
        replaceFragment(getSupportFragmentManager(), new ArrivalInfoFragment(), R.id.fragmentContainerInfo);
    }

    public void goToBusinessServFragment() {
        replaceFragment(getSupportFragmentManager(), new BusinessServicesFragment(), R.id.fragmentContainerInfo);
    }

    public void goToServicesAmenFragment() {
        replaceFragment(getSupportFragmentManager(), new ServicesAndAmenitiesFragment(), R.id.fragmentContainerInfo);
    }

    public void goToGeneralInfoFragment() {
        replaceFragment(getSupportFragmentManager(), new GeneralInfoAboutTheHotelFragment(), R.id.fragmentContainerInfo);
    }

    /**
     * Menu fragment: each of its four rows, bound through ButterKnife, asks the hosting activity
     * to open one detail fragment.
     */
    public static class GeneralInfoAboutTheHotelFragment extends Fragment {
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_general_information, container, false);
            // Binding must follow inflation so the four rows exist in rootView; it fills the
            // LinearLayout fields and attaches the click handlers.
            ButterKnife.bind(this, rootView);
            return rootView;
        }

        /**
         * The cast requires the fragment to be hosted by AboutTheHotelActivity; any other host
         * throws ClassCastException on click.
         */
        @OnClick(R.id.hotel_details_layout)
        void goToHotelDetailsLayout() {
            ((AboutTheHotelActivity) getActivity()).goToHotelDetailsFragment();
        }

        @OnClick(R.id.arrival_info_layout)
        void goToArrivalInfoLayout() {
            ((AboutTheHotelActivity) getActivity()).goToArrivalInfoFragment();
        }

        @OnClick(R.id.services_amen_layout)
        void goToServicesAmenLayout() {
            ((AboutTheHotelActivity) getActivity()).goToServicesAmenFragment();
        }

        @OnClick(R.id.business_serv_layout)
        void goToBusinessServLayout() {
            ((AboutTheHotelActivity) getActivity()).goToBusinessServFragment();
        }

        @BindView(R.id.hotel_details_layout)
        LinearLayout hotel_details_layout;

        @BindView(R.id.arrival_info_layout)
        LinearLayout arrival_info_layout;

        @BindView(R.id.services_amen_layout)
        LinearLayout services_amen_layout;

        @BindView(R.id.business_serv_layout)
        LinearLayout business_serv_layout;
    }


    public static class HotelDetailsFragment extends Fragment {
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View rootView;
            // When Const.PROPERTY_ID equals 5, fragment_hotel_details_palm is inflated, and any
            // other value uses fragment_hotel_details; both need layout_for_back_btn_h_d for
            // binding to succeed.
            if(Const.PROPERTY_ID==5)
                rootView = inflater.inflate(R.layout.fragment_hotel_details_palm, container, false);
            else
                rootView = inflater.inflate(R.layout.fragment_hotel_details, container, false);
            ButterKnife.bind(this, rootView);
            return rootView;
        }

        @OnClick(R.id.layout_for_back_btn_h_d)
        public void returnMainFragment(View view) {
            // Returns to the menu by replacing the container's contents with a new
            // GeneralInfoAboutTheHotelFragment; commit schedules the transaction rather than
            // running it at once.
            getActivity().getSupportFragmentManager().beginTransaction().
                    replace(R.id.fragmentContainerInfo, new GeneralInfoAboutTheHotelFragment()).commit();
        }

        @BindView(R.id.layout_for_back_btn_h_d)
        LinearLayout layout_for_back_btn;
    }


    /**
     * Arrival information page. Its only bound view is the back-button layout, whose click returns
     * to the menu the same way as in HotelDetailsFragment.
     */
    public static class ArrivalInfoFragment extends Fragment {
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_arrival_info, container, false);
            ButterKnife.bind(this, rootView);
            return rootView;
        }

        @OnClick(R.id.layout_for_back_btn_a_i)
        public void returnMainFragment(View view) {
            getActivity().getSupportFragmentManager().beginTransaction().
                    replace(R.id.fragmentContainerInfo, new GeneralInfoAboutTheHotelFragment()).commit();
        }

        @BindView(R.id.layout_for_back_btn_a_i)
        LinearLayout layout_for_back_btn_a_i;
    }


    /**
     * Services and amenities page, built like ArrivalInfoFragment with its own layout and
     * back-button id.
     */
    public static class ServicesAndAmenitiesFragment extends Fragment {
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_services_and_amenities, container, false);
            ButterKnife.bind(this, rootView);
            return rootView;
        }

        @OnClick(R.id.layout_for_back_btn_s_a_a)
        public void returnMainFragment(View view) {
            getActivity().getSupportFragmentManager().beginTransaction().
                    replace(R.id.fragmentContainerInfo, new GeneralInfoAboutTheHotelFragment()).commit();
        }

        @BindView(R.id.layout_for_back_btn_s_a_a)
        LinearLayout layout_for_back_btn_s_a_a;
    }


    /**
     * Business services page, built the same way; fragment_business_services must contain
     * layout_for_back_btn_b_s for binding to succeed.
     */
    public static class BusinessServicesFragment extends Fragment {
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_business_services, container, false);
            ButterKnife.bind(this, rootView);
            return rootView;
        }

        @OnClick(R.id.layout_for_back_btn_b_s)
        public void returnMainFragment(View view) {
            getActivity().getSupportFragmentManager().beginTransaction().
                    replace(R.id.fragmentContainerInfo, new GeneralInfoAboutTheHotelFragment()).commit();
        }

        @BindView(R.id.layout_for_back_btn_b_s)
        LinearLayout layout_for_back_btn_b_s;
    }
}
