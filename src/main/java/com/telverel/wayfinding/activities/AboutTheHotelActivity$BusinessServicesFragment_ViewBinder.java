/*
 * Hands ButterKnife's bind request for BusinessServicesFragment to a new binding object, which
 * finds the view, sets its listener and is returned as the Unbinder.
 */
package com.telverel.wayfinding.activities;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AboutTheHotelActivity$BusinessServicesFragment_ViewBinder implements ViewBinder<AboutTheHotelActivity.BusinessServicesFragment> {
  @Override
  public Unbinder bind(final Finder finder, final AboutTheHotelActivity.BusinessServicesFragment target,
      Object source) {
    return new AboutTheHotelActivity$BusinessServicesFragment_ViewBinding<>(target, finder, source);
  }
}
