/*
 * Screen of social media links built on the base drawer layout: it inflates its own layout,
 * inserts it into the drawer and opens the tapped profile link with ACTION_VIEW.
 */
package com.telverel.wayfinding.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.telverel.wayfinding.R;

public class GetSocialActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_get_social, null,
                false);
        // Index 0 makes this view the drawer's first child, which DrawerLayout treats as the main
        // content below the drawer panes. The buttons below can only be found by findViewById
        // after this insertion.
        mDrawer.addView(contentView, 0);

        //Do registry of onClick listeners to the social media hyperlinks
        findViewById(R.id.btn_social_facebook).setOnClickListener(this);
        findViewById(R.id.btn_social_twitter).setOnClickListener(this);
        findViewById(R.id.btn_social_youtube).setOnClickListener(this);
        findViewById(R.id.btn_social_instagram).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        String url = null;
        switch (view.getId()) {
            case R.id.btn_social_facebook:
                url = "https://www.facebook.com/LakesideGrandHotel";
                break;
            case R.id.btn_social_twitter:
                url = "https://twitter.com/lakesidegrand";
                break;
            case R.id.btn_social_youtube:
                url = "https://www.youtube.com/user/lakesidegrand";
                break;
            case R.id.btn_social_instagram:
                url = "https://www.instagram.com/lakesidegrand";
                break;
            default:
                break;
        }
        // url stays null for an unrecognised view id, so nothing is launched; only the four
        // registered buttons produce a link.
        if(url!=null && !url.equalsIgnoreCase(""))
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        }

    }
}
