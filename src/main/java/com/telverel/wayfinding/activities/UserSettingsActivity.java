/*
 * Settings screen inside a navigation-drawer layout: the toolbar toggle opens a start drawer, and
 * a menu action opens an end drawer. onCreate inflates the settings layout into the inherited
 * mDrawer container and then adds UserSettingFragment only on a fresh start, since after
 * recreation the fragment manager restores the existing one. The fragment binds its views through
 * Butter Knife. One button opens a property dialog, two others show a blocking progress dialog
 * that closes itself after a fixed delay, and changing the switch opens a debug screen.
 */
package com.telverel.wayfinding.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telverel.wayfinding.R;
import com.telverel.wayfinding.dialog_fragemnts.DialogFragmentIdentifyProperty;

public class UserSettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_user_settings, null, false);

        // Inserting at index 0 places the settings layout before any children the container
        // already has.
        mDrawer.addView(contentView, 0);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(drawerToggle);
        // syncState makes the toggle's icon match whether the drawer is currently open or closed.
        drawerToggle.syncState();
        if (savedInstanceState == null) {
            addFragment(R.id.fragmentContainerSettings, new UserSettingFragment());
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Back first closes an open start drawer, and the activity handles back normally only when
        // that drawer is closed.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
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

        // The openRight action opens the end-side drawer and consumes the event, and any other
        // item falls through to the superclass.
        if (item.getItemId() == R.id.action_openRight) {
            DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawerLayout.openDrawer(GravityCompat.END);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class UserSettingFragment extends Fragment {


        @BindView(R.id.btn_change_property)
        Button btn_change_property;
        @BindView(R.id.btn_reload_data)
        Button btn_reload_data;
        @BindView(R.id.btn_reload_maps)
        Button btn_reload_maps;
        @BindView(R.id.change_hotel)
        SwitchCompat switchCompat;

        @Nullable
        @Override
        public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_user_settings, container, false);
            // Binding must come before the listener below, because switchCompat is null until
            // ButterKnife.bind fills it.
            ButterKnife.bind(this, rootView);
            // This fires on every toggle in either direction and ignores isChecked, so each change
            // of the switch starts the debug activity.
            switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    startActivity(new Intent(getActivity(), DebugActivityClass.class));
                }
            });
            return rootView;
        }

        @OnClick(R.id.btn_change_property)
        void goToAllowGaylordProperty() {
            FragmentManager fm = getFragmentManager();
            DialogFragment fragment = new DialogFragmentIdentifyProperty();
            // The identify-property dialog is shown through this fragment's FragmentManager with
            // an empty tag.
            fragment.show(fm, "");
        }

        @OnClick(R.id.btn_reload_data)
        void goToDataReload() {
            final ProgressDialog pd = new ProgressDialog(getContext());
            pd.setIndeterminate(true);
            pd.setTitle(null);
            pd.setMessage("Reloading...");
            // The dialog is not cancelable, so back or an outside tap cannot dismiss it and only
            // the delayed runnable closes it.
            pd.setCancelable(false);
            pd.show();
            Runnable r = new Runnable() {
                public void run() {
                    pd.cancel();
                }
            };
            // new Handler() binds to the calling thread's looper, which for a click is the main
            // thread, so the dialog is cancelled on the UI thread 3000 ms after it appears.
            new Handler().postDelayed(r, 3000);
        }

        @OnClick(R.id.btn_reload_maps)
        void goToMapsReload() {
            final ProgressDialog pd = new ProgressDialog(getContext());
            pd.setIndeterminate(true);
            pd.setTitle(null);
            pd.setMessage("Reloading maps...");
            pd.setCancelable(false);
            pd.show();
            Runnable r = new Runnable() {
                public void run() {
                    pd.cancel();
                }
            };
            // This follows the same flow as the data reload but waits 5000 ms before cancelling.
            new Handler().postDelayed(r, 5000);
        }
    }
}
