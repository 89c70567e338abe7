/*
 * Binds HotelDetailsFragment's back-button layout. The view found under id layout_for_back_btn_h_d
 * is stored in the field named layout_for_back_btn, because the id and field names differ here.
 * Its clicks go to returnMainFragment, and the private view field lets unbind detach the listener
 * before target is cleared.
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

public class AboutTheHotelActivity$HotelDetailsFragment_ViewBinding<T extends AboutTheHotelActivity.HotelDetailsFragment> implements Unbinder {
  protected T target;

  private View view2131296475;

  @UiThread
  public AboutTheHotelActivity$HotelDetailsFragment_ViewBinding(final T target, Finder finder,
      Object source) {
    this.target = target;

    View view;
    // Whichever of the two hotel-details layouts was inflated must contain this id, or binding
    // fails with this description.
    view = finder.findRequiredView(source, R.id.layout_for_back_btn_h_d, "field 'layout_for_back_btn' and method 'returnMainFragment'");
    target.layout_for_back_btn = finder.castView(view, R.id.layout_for_back_btn_h_d, "field 'layout_for_back_btn'", LinearLayout.class);
    view2131296475 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.returnMainFragment(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means the bindings were already released, so a repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.layout_for_back_btn = null;

    view2131296475.setOnClickListener(null);
    view2131296475 = null;

    this.target = null;
  }
}
