/*
 * Binds the four menu rows of GeneralInfoAboutTheHotelFragment. For each id, the constructor finds
 * the required view in source, casts it into the matching LinearLayout field, keeps it in a
 * private view field and attaches a listener that calls the matching goTo method. The four steps
 * run in a fixed order, so a missing id stops binding with the earlier rows already wired. unbind
 * clears the fragment fields, then detaches each listener, then drops target, and a second call
 * throws.
 */
package com.telverel.wayfinding.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.telverel.wayfinding.R;

public class AboutTheHotelActivity$GeneralInfoAboutTheHotelFragment_ViewBinding<T extends AboutTheHotelActivity.GeneralInfoAboutTheHotelFragment> implements Unbinder {
  protected T target;

  private View view2131296417;

  private View view2131296291;

  private View view2131296588;

  private View view2131296352;

  @UiThread
  public AboutTheHotelActivity$GeneralInfoAboutTheHotelFragment_ViewBinding(final T target,
      Finder finder, Object source) {
    this.target = target;

    // view is reused for all four lookups, while the private fields keep the references unbind
    // needs.
    View view;
    view = finder.findRequiredView(source, R.id.hotel_details_layout, "field 'hotel_details_layout' and method 'goToHotelDetailsLayout'");
    target.hotel_details_layout = finder.castView(view, R.id.hotel_details_layout, "field 'hotel_details_layout'", LinearLayout.class);
    view2131296417 = view;
    // DebouncingOnClickListener drops clicks that arrive before its re-enable step runs on the
    // main thread, so a quick double tap opens one detail page rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked View is not passed on because goToHotelDetailsLayout takes no parameters.
        target.goToHotelDetailsLayout();
      }
    });
    view = finder.findRequiredView(source, R.id.arrival_info_layout, "field 'arrival_info_layout' and method 'goToArrivalInfoLayout'");
    target.arrival_info_layout = finder.castView(view, R.id.arrival_info_layout, "field 'arrival_info_layout'", LinearLayout.class);
    view2131296291 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToArrivalInfoLayout();
      }
    });
    view = finder.findRequiredView(source, R.id.services_amen_layout, "field 'services_amen_layout' and method 'goToServicesAmenLayout'");
    target.services_amen_layout = finder.castView(view, R.id.services_amen_layout, "field 'services_amen_layout'", LinearLayout.class);
    view2131296588 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToServicesAmenLayout();
      }
    });
    view = finder.findRequiredView(source, R.id.business_serv_layout, "field 'business_serv_layout' and method 'goToBusinessServLayout'");
    target.business_serv_layout = finder.castView(view, R.id.business_serv_layout, "field 'business_serv_layout'", LinearLayout.class);
    view2131296352 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToBusinessServLayout();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target shows unbind already ran; throwing avoids calling setOnClickListener on view
    // fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.hotel_details_layout = null;
    target.arrival_info_layout = null;
    target.services_amen_layout = null;
    target.business_serv_layout = null;

    // Removing the listeners stops the views from holding anonymous listeners that capture target.
    view2131296417.setOnClickListener(null);
    view2131296417 = null;
    view2131296291.setOnClickListener(null);
    view2131296291 = null;
    view2131296588.setOnClickListener(null);
    view2131296588 = null;
    view2131296352.setOnClickListener(null);
    view2131296352 = null;

    this.target = null;
  }
}
