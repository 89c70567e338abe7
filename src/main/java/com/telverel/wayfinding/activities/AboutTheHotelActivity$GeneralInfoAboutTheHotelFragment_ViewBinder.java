/*
 * Lets ButterKnife bind GeneralInfoAboutTheHotelFragment by creating a binding object that
 * performs the lookups for the four menu rows and is returned as its Unbinder.
 */
package com.telverel.wayfinding.activities;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AboutTheHotelActivity$GeneralInfoAboutTheHotelFragment_ViewBinder implements ViewBinder<AboutTheHotelActivity.GeneralInfoAboutTheHotelFragment> {
  @Override
  public Unbinder bind(final Finder finder,
      final AboutTheHotelActivity.GeneralInfoAboutTheHotelFragment target, Object source) {
    return new AboutTheHotelActivity$GeneralInfoAboutTheHotelFragment_ViewBinding<>(target, finder, source);
  }
}
