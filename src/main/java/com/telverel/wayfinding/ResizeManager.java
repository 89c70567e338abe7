package com.telverel.wayfinding;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

public class ResizeManager {

    Context context;

    public ResizeManager( Context context ) {
        this.context = context;
    }

    public int calculateImageViewHeight() {

        int heightInDp = 90;

        int height = dpToPx( heightInDp );
        return height;
    }

    /**
     * Returns the declared height, which may be MATCH_PARENT (-1) or WRAP_CONTENT (-2) rather than
     * a pixel size.
     */
    public int calculateLayoutHeight( LinearLayout ly ) {

        ViewGroup.LayoutParams lp = ly.getLayoutParams();
        return lp.height;
    }

    public int calculateButtonHeight( Button btn ) {

        ViewGroup.LayoutParams lp = btn.getLayoutParams();
        return lp.height;
    }

    /**
     * Uses the system display density, not the context's, and truncates. For example, 90 dp at
     * density 2.625 is 236.25, which becomes 236 px.
     */
    public int dpToPx( int dp ) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        int px = (int) ( dp * ( displayMetrics.density ) );
        return px;
    }
}
