package com.telverel.wayfinding.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.telverel.wayfinding.R;

/**
 * Binds the web view of NotificationsAndAlerts. It has no click bindings, so only the field is
 * cleared on unbind.
 */
public class NotificationsAndAlerts_ViewBinding<T extends NotificationsAndAlerts> implements Unbinder {
  protected T target;

  @UiThread
  public NotificationsAndAlerts_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Throws if the layout lacks this id or the view is not a WebView.
    target.webView = finder.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.webView = null;

    this.target = null;
  }
}
