/*
 * A compound view that inflates its own layout and looks up the text and image children inside it.
 * Every constructor calls init, so the view is built the same way from XML or from code.
 */
package com.telverel.wayfinding;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class StatusLocationView extends LinearLayout {

    private Context context;
    private TextView text;
    private ImageView img;

    public StatusLocationView( Context context ) {
        super( context );
        init();
    }

    public StatusLocationView( Context context, AttributeSet attrs ) {
        super( context, attrs );
        init();
    }

    public StatusLocationView( Context context, AttributeSet attrs, int defStyle ) {
        super( context, attrs, defStyle );
        init();
    }

    private void init() {
        // Passing this as the root attaches the inflated children to this LinearLayout.
        inflate( getContext(), R.layout.layout_status_location_view, this );
        // These lookups search only this view's children, so they must come after inflate.
        text = (TextView) findViewById( R.id.txtView_status_location_view );
        img = (ImageView) findViewById( R.id.imgView_status_location_view );
    }


}
