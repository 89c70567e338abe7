/*
 * Hands ButterKnife's bind request for ArrivalInfoFragment to a new binding object, which does the
 * view lookup and listener wiring and is returned as the Unbinder.
 */
package com.telverel.wayfinding.activities;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AboutTheHotelActivity$ArrivalInfoFragment_ViewBinder implements ViewBinder<AboutTheHotelActivity.ArrivalInfoFragment> {
  @Override
  public Unbinder bind(final Finder finder, final AboutTheHotelActivity.ArrivalInfoFragment target,
      Object source) {
    return new AboutTheHotelActivity$ArrivalInfoFragment_ViewBinding<>(target, finder, source);
  }
}
