/*
 * Displays a feedback web page inside the drawer screen from BaseActivity. onCreate inflates the
 * layout into mDrawer at index 0, then loads a fixed HTTPS page into its WebView.
 */
package com.telverel.wayfinding.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.telverel.wayfinding.R;

public class AppFeedBackActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.activity_feed_back, null, false);
        mDrawer.addView(v, 0);

        WebView web=(WebView) v.findViewById(R.id.webView_feedback);
        WebSettings webSettings=web.getSettings();
        // JavaScript is switched on before loadUrl so the page's scripts run from the first load.
        webSettings.setJavaScriptEnabled(true);
        web.loadUrl("https://www.event-feedback.example/");
    }
}
