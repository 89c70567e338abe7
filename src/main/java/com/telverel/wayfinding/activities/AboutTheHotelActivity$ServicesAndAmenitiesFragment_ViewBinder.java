/*
 * Hands ButterKnife's bind request for ServicesAndAmenitiesFragment to a new binding object, which
 * finds the back-button view, wires it and is returned as the Unbinder.
 */
package com.telverel.wayfinding.activities;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AboutTheHotelActivity$ServicesAndAmenitiesFragment_ViewBinder implements ViewBinder<AboutTheHotelActivity.ServicesAndAmenitiesFragment> {
  @Override
  public Unbinder bind(final Finder finder,
      final AboutTheHotelActivity.ServicesAndAmenitiesFragment target, Object source) {
    return new AboutTheHotelActivity$ServicesAndAmenitiesFragment_ViewBinding<>(target, finder, source);
  }
}
