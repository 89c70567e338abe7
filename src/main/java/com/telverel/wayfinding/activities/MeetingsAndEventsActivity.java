package com.telverel.wayfinding.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.telverel.wayfinding.R;

/**
 * Shows the meetings and events page inside the drawer layout from BaseActivity. It reuses the
 * web page layout of NotificationsAndAlerts.
 */
public class MeetingsAndEventsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View content = inflater.inflate(R.layout.activity_notifications_and_alerts, null, false);
        // Index 0 keeps the page below the drawer panel.
        mDrawer.addView(content, 0);
        WebView webView = (WebView) content.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://deploy.events.example/venue/meetings-and-events.cfm");
    }
}
