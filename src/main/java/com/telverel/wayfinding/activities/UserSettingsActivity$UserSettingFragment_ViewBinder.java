/*
 * Connects the settings fragment to its views: bind returns a new binding object that finds the
 * fragment's buttons and switch in the given source and wires up their clicks.
 */
package com.telverel.wayfinding.activities;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class UserSettingsActivity$UserSettingFragment_ViewBinder implements ViewBinder<com.telverel.wayfinding.activities.UserSettingsActivity.UserSettingFragment> {
  @Override
  public Unbinder bind(Finder finder, com.telverel.wayfinding.activities.UserSettingsActivity.UserSettingFragment target, Object source) {
    return new com.telverel.wayfinding.activities.UserSettingsActivity$UserSettingFragment_ViewBinding<>(target, finder, source);
  }
}
