/*
 * Binds ArrivalInfoFragment's back-button layout. The constructor finds the required view in
 * source, stores it in the fragment's field and routes its clicks to returnMainFragment. The view
 * is also kept in a private field so unbind can detach the listener, and target doubles as the
 * flag that says whether the bindings are live.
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

public class AboutTheHotelActivity$ArrivalInfoFragment_ViewBinding<T extends AboutTheHotelActivity.ArrivalInfoFragment> implements Unbinder {
  protected T target;

  private View view2131296473;

  @UiThread
  public AboutTheHotelActivity$ArrivalInfoFragment_ViewBinding(final T target, Finder finder,
      Object source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description text when the layout lacks the id, so binding
    // stops here.
    view = finder.findRequiredView(source, R.id.layout_for_back_btn_a_i, "field 'layout_for_back_btn_a_i' and method 'returnMainFragment'");
    target.layout_for_back_btn_a_i = finder.castView(view, R.id.layout_for_back_btn_a_i, "field 'layout_for_back_btn_a_i'", LinearLayout.class);
    view2131296473 = view;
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
    // A null target means unbind already ran, so a second call throws instead of touching the
    // cleared view field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.layout_for_back_btn_a_i = null;

    view2131296473.setOnClickListener(null);
    view2131296473 = null;

    this.target = null;
  }
}
