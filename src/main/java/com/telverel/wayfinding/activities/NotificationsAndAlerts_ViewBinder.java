/*
 * Butter Knife hook that binds NotificationsAndAlerts by creating its
 * NotificationsAndAlerts_ViewBinding, which is returned as the Unbinder.
 */
package com.telverel.wayfinding.activities;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NotificationsAndAlerts_ViewBinder implements ViewBinder<NotificationsAndAlerts> {
  @Override public Unbinder bind(Finder finder, NotificationsAndAlerts target, Object source) {
    return new NotificationsAndAlerts_ViewBinding<>(target, finder, source);
  }
}
