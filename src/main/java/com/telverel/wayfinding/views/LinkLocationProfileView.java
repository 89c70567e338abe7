/*
 * Builds a link row in the constructor by inflating its layout, then binds a LinkLocationItem
 * through setItem, which sets the label, picks the icon and attaches the click listener. Until
 * setItem runs the row has no listener, so clicks do nothing. The item's link must be non-null for
 * both setItem and clicks.
 */
package com.telverel.wayfinding.views;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telverel.wayfinding.R;
import com.telverel.wayfinding.activities.LocationActivity;
import com.telverel.wayfinding.dialog_fragemnts.DialogFragmentWebView;
import com.telverel.wayfinding.queryObjects.LinkLocationItem;

/**
 * One link row. A click opens a .pdf in a dialog web view, dials a tel: link, or sends any other
 * link to ACTION_VIEW.
 */
public class LinkLocationProfileView extends LinearLayout {

    private TextView title;
    private ImageView icon;
    private LinkLocationItem item;
    private Context context;

    public LinkLocationItem getItem() {
        return item;
    }

    /**
     * A colon after the first character marks a scheme. For example, "tel:5551234" yields "tel",
     * which is matched ignoring case and shows the phone icon, while other links keep the layout's
     * icon.
     */
    public void setItem(LinkLocationItem item) {
        this.item = item;
        title.setText(item.getLabel());
        if(item.getLink().indexOf(":") > 0){
            String scheme = item.getLink().substring(0, item.getLink().indexOf(":"));
            if(scheme.equalsIgnoreCase("tel")){
                icon.setImageResource(R.drawable.fa_phone_square);
            }
        }

        this.setOnClickListener(onClickListener);
    }

    public LinkLocationProfileView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    View.OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(item.getLink().toLowerCase().endsWith(".pdf")){
                // For "menu.pdf" this gives ".pdf", dot included, matching the mimeTypeForExtension
                // keys.
                String ext = item.getLink().substring(item.getLink().lastIndexOf('.'), item.getLink().length());
                String mime = mimeTypeForExtension(ext);
                if(mime.equals("application/pdf")){
                    try {
                        DialogFragmentWebView fragmentWebView = new DialogFragmentWebView();
                        fragmentWebView.setUrl(item.getLink());
                        fragmentWebView.setStyle(android.R.style.Theme_Material_Light_Dialog, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
                        // The cast needs the hosting context to be a LocationActivity; any
                        // exception here, including a failed cast, is caught, and the click then
                        // does nothing.
                        fragmentWebView.show(((LocationActivity)context).getFragmentManager(), "");
                    }catch (Exception e){}
                }
            }else{
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call. This startActivity is not wrapped, so a device with no dialer throws
                // ActivityNotFoundException.
                if(item.getLink().toLowerCase().startsWith("tel:")){
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse(item.getLink()));
                    context.startActivity(intent);
                }else{
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(item.getLink()));
                    // A link no app can open, such as one without a scheme, does nothing.
                    try {
                        context.startActivity(intent);
                    }catch (ActivityNotFoundException e){}
                }
            }
        }
    };

    /**
     * Inflating with this view as root adds the layout's children to it. Title and icon are found
     * here, so setItem works only after the constructor has run.
     */
    void init(){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.link_view_location_profile, this);
        title = (TextView) view.findViewById(R.id.txtView_link_location_profile_title);
        icon = (ImageView) view.findViewById(R.id.imgView_link_location_profile);
    }

    // Maps a file extension to a MIME type; empty for unknown extensions
    String mimeTypeForExtension(String extension){
        // Matching is exact and case-sensitive, so ".JPG" returns empty. The image extensions all
        // share the wildcard type, and only ".pdf" changes the caller's path.
        String mimeType = "";
        switch (extension){
            case ".jpg":
                mimeType = "image/*";
                break;
            case ".png":
                mimeType = "image/*";
                break;
            case ".jpeg":
                mimeType = "image/*";
                break;
            case ".pdf":
                mimeType = "application/pdf";
                break;
        }
        return mimeType;
    }
}
