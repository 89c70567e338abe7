/*
 * Shows a venue notifications web page inside the app's drawer layout, with JavaScript enabled for
 * that page.
 */
package com.telverel.wayfinding.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telverel.wayfinding.R;

public class NotificationsAndAlerts extends BaseActivity {
    @BindView(R.id.webView)
    WebView webView;

    @Nullable
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The content is inflated without a parent and inserted at index 0, ahead of the drawer's
        // other children.
        final View content = inflater.inflate(R.layout.activity_notifications_and_alerts, null, false);
        mDrawer.addView(content, 0);
        // Binding must come after addView, since webView can only be found once the inflated
        // layout belongs to the activity.
        ButterKnife.bind(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://deploy.events.example/venue/notifications-and-alerts.cfm");
    }
}
