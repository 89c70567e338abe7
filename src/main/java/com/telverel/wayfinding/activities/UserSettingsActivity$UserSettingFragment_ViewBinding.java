/*
 * Holds the view bindings for the settings fragment. The constructor finds three required buttons
 * and one switch in source and stores them in the fragment's fields. It routes each button's
 * clicks to a fragment method through a debouncing listener, and keeps its own references to the
 * three clicked views so unbind can detach their listeners. unbind can run only once, and
 * afterwards the fragment's fields and these references are null.
 */
package com.telverel.wayfinding.activities;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.telverel.wayfinding.R;

public class UserSettingsActivity$UserSettingFragment_ViewBinding<T extends UserSettingsActivity.UserSettingFragment> implements Unbinder {
  protected T target;

  private View changePropertyClick;

  private View reloadDataClick;

  private View reloadMapsClick;

  public UserSettingsActivity$UserSettingFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is not in source, and its description string names the
    // field and method involved, so the layout must contain all four views.
    view = finder.findRequiredView(source, R.id.btn_change_property, "field 'btn_change_property' and method 'goToAllowGaylordProperty'");
    target.btn_change_property = finder.castView(view, R.id.btn_change_property, "field 'btn_change_property'", Button.class);
    changePropertyClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToAllowGaylordProperty();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_reload_data, "field 'btn_reload_data' and method 'goToDataReload'");
    target.btn_reload_data = finder.castView(view, R.id.btn_reload_data, "field 'btn_reload_data'", Button.class);
    reloadDataClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToDataReload();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_reload_maps, "field 'btn_reload_maps' and method 'goToMapsReload'");
    target.btn_reload_maps = finder.castView(view, R.id.btn_reload_maps, "field 'btn_reload_maps'", Button.class);
    reloadMapsClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToMapsReload();
      }
    });
    target.switchCompat = finder.findRequiredViewAsType(source, R.id.change_hotel, "field 'switchCompat'", SwitchCompat.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btn_change_property = null;
    target.btn_reload_data = null;
    target.btn_reload_maps = null;
    target.switchCompat = null;

    // Listeners are removed through the stored views rather than the fragment fields, because
    // those fields were set to null just above.
    changePropertyClick.setOnClickListener(null);
    changePropertyClick = null;
    reloadDataClick.setOnClickListener(null);
    reloadDataClick = null;
    reloadMapsClick.setOnClickListener(null);
    reloadMapsClick = null;

    this.target = null;
  }
}
