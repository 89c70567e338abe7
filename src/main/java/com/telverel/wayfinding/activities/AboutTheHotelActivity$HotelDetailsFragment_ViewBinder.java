/*
 * Hands ButterKnife's bind request for HotelDetailsFragment to a new binding object, which wires
 * the back-button view and is returned as the Unbinder.
 */
package com.telverel.wayfinding.activities;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AboutTheHotelActivity$HotelDetailsFragment_ViewBinder implements ViewBinder<AboutTheHotelActivity.HotelDetailsFragment> {
  @Override
  public Unbinder bind(final Finder finder, final AboutTheHotelActivity.HotelDetailsFragment target,
      Object source) {
    return new AboutTheHotelActivity$HotelDetailsFragment_ViewBinding<>(target, finder, source);
  }
}
