/*
 * Converts dp to pixels using the system display density and returns the heights declared in view
 * layout params.
 */
package com.telverel.wayfinding;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.widget.Button;
import android.widget.LinearLayout;

public class ResizeManager {

    Context context;

    public ResizeManager( Context context ) {
        this.context = context;
    }

    public int calculateImageViewHeight() {

        int heightInDp = 90;

        // The result is truncated, not rounded: at density 1.75, 90 dp gives 157.5, returned as
        // 157.
        return dpToPx( heightInDp );
    }

    public int calculateLayoutHeight( LinearLayout ly ) {

        // Heights can be MATCH_PARENT (-1) or WRAP_CONTENT (-2) instead of pixels.
        return ly.getLayoutParams().height;
    }

    public int calculateButtonHeight( Button btn ) {

        return btn.getLayoutParams().height;
    }

    public int dpToPx( int dp ) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return (int) ( dp * ( displayMetrics.density ) );
    }
}
