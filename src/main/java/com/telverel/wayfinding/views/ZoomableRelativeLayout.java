/*
 * Draws a RelativeLayout's children zoomed and panned: dispatchDraw scales the canvas by
 * mScaleFactor around a clamped pivot and then translates it by translateX/translateY, so each
 * mutator only changes these fields and calls invalidate. relativeScale and translate change the
 * view step by step, and release then animates the scale back into [minScale, maxScale] and the
 * translation back inside bounds built from the pivot, startX/startY and the view size. The center
 * methods put a content point at the view centre, and addView replaces any earlier details popup
 * with a new one, which deleteView removes.
 */
package com.telverel.wayfinding.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telverel.wayfinding.Const;
import com.telverel.wayfinding.R;
import com.telverel.wayfinding.activities.LocationActivity;
import com.telverel.wayfinding.mapclasses.LocationParcelable;

public class ZoomableRelativeLayout extends RelativeLayout {
    /**
     * Current zoom; relativeScale and animations may push it outside [minScale, maxScale] until
     * release pulls it back.
     */
    public float mScaleFactor = 1.f;
    public float mPivotX, mPivotY;
    /**
     * Pan offset in content units, because dispatchDraw applies it after the scale.
     */
    public float translateX = 0, translateY = 0;
    public float minScale = 1.f, maxScale = 8.f;
    /**
     * Offsets subtracted from the pivot in every pan bound and in the center methods.
     */
    public float startX = 0, startY = 0;
    private float beaconX, beaconY;
    public boolean isShowing=false;
    public View details;
    /**
     * Copy of the last listener given to setOnTouchListener; it is stored in addition to being set
     * on the view.
     */
    public View.OnTouchListener listener=null;
    public View.OnClickListener clickListener = null;
    // size of the plot map the beacon coordinates refer to
    int plotMapWidth, plotMapHeight;

    public ZoomableRelativeLayout(Context context) {
        super(context);
    }

    public ZoomableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Used only by centerMap, where a zero on either axis makes it do nothing.
     */
    public void setBeaconCoords(float x,float y){
        beaconX = x;
        beaconY = y;
    }
    @Override
    public String toString() {
        return "ZoomableRelativeLayout{" +
                "mScaleFactor=" + mScaleFactor +
                ", mPivotX=" + mPivotX +
                ", mPivotY=" + mPivotY +
                ", translateX=" + translateX +
                ", translateY=" + translateY +
                ", minScale=" + minScale +
                ", maxScale=" + maxScale +
                ", startX=" + startX +
                ", startY=" + startY +
                '}';
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        try {
            // The pivot is clamped into [0, width] x [0, height] before drawing, and the clamped
            // value is written back to the fields.
            if (mPivotX < 0) mPivotX = 0;
            if (mPivotX > getWidth()) mPivotX = getWidth();

            if (mPivotY < 0) mPivotY = 0;
            if (mPivotY > getHeight()) mPivotY = getHeight();
            canvas.save();

            // The scale is applied before the translate, so translate units are multiplied by
            // mScaleFactor on screen; this is why translate divides finger movement by the scale.
            canvas.scale(mScaleFactor, mScaleFactor, mPivotX, mPivotY);

            canvas.translate(translateX, translateY);


            super.dispatchDraw(canvas);

            // Pairs with canvas.save so the zoom does not leak into drawing done after the
            // children.
            canvas.restore();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    public void scale(float s, float dx, float dy) {
        mScaleFactor = s;
        mPivotX = dx;
        mPivotY = dy;
        invalidate();
    }

    public void restore() {
        mScaleFactor = 1.0f;
        invalidate();
    }

    /**
     * The scale is multiplied first, so the check below tests the new value. In range, the pivot
     * moves toward (dx, dy) by the fraction 1 - 1/s: for s = 2 it moves halfway, for s = 1 it
     * stays.
     */
    public void relativeScale(float s, float dx, float dy) {
        mScaleFactor *= s;
        if (mScaleFactor >= minScale) {
            mPivotX = mPivotX + (dx - mPivotX) * (1 - 1 / s);
            mPivotY = mPivotY + (dy - mPivotY) * (1 - 1 / s);
        } else { // on something less than min scale
            // center of view becomes new pivot point
            dx = getWidth() / 2;
            dy = getHeight() / 2;
            // Below minScale the pivot moves toward the view centre by 1 - s instead; for s = 0.8
            // that is 20 percent of the way.
            mPivotX = mPivotX + (dx - mPivotX) * (1 - s);
            mPivotY = mPivotY + (dy - mPivotY) * (1 - s);
        }

        invalidate();
    }

    public void centerMap() {
        // Runs only when both beacon coordinates are non-zero, so a point on either axis line is
        // ignored.
        if (beaconY != 0 && beaconX != 0) {
            Log.d("zoom", "center map" + beaconX + "  " + beaconY);
            // Distance of the old pivot from the view centre, taken before the pivot is replaced
            // below.
            float dx = mPivotX - getWidth() / 2;
            float dy = mPivotY - getHeight() / 2;
            Log.d("GayLordApp", "dx " + mPivotX + "dy " + mPivotY);
            // calculate ratio based from given coordinates from plotmap
            // (since plotmap size is different)
            mPivotX = getWidth() * (beaconX/plotMapWidth);
            mPivotY = getHeight() * (beaconY/plotMapHeight);
            translateX -= dx;
            translateY -= dy;
            // The translation shifted by the old pivot distance is only the start value; the
            // animation below runs it to zero over 300 ms.
            final float dx_final = translateX;
            final float dy_final = translateY;
            Animation a = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    setTranslate(dx_final + (0 - dx_final) * interpolatedTime, dy_final + (0 - dy_final) * interpolatedTime);
                }
            };
            a.setDuration(300);
            ZoomableRelativeLayout.this.startAnimation(a);
            invalidate();
        }
    }

        /**
         * Handles three cases in order: scale below minScale, scale above maxScale, then pan out
         * of bounds. The scale animations call release again when they end, so the pan is clamped
         * only once the scale lies in range.
         */
        public void release() {

            final float old_scale = mScaleFactor;
            if (old_scale < minScale) {
                Animation a = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        // Zooms back to minScale around the view centre, passing that centre as
                        // the pivot on every frame.
                        scale(old_scale + (minScale - old_scale) * interpolatedTime, getWidth() / 2, getHeight() / 2);

                    }
                };
                a.setDuration(300);
                a.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        release();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                ZoomableRelativeLayout.this.startAnimation(a);
            } else if (old_scale > maxScale) {
                Animation a = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        // Zooms back to maxScale around the current pivot, so the point under the
                        // pivot stays put.
                        scale(old_scale + (maxScale - old_scale) * interpolatedTime, mPivotX, mPivotY);

                    }
                };
                a.setDuration(300);
                a.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        release();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                ZoomableRelativeLayout.this.startAnimation(a);
            } else {
                // snap the translation back inside the allowed bounds
                final float old_x = translateX;
                final float old_y = translateY;
                float dx = old_x;
                float dy = old_y;
                // Upper pan bound: pivot - start - half the view size in content units. With width
                // 1000, scale 2, pivot 500 and startX 0, it is 500 - 250 = 250.
                if (old_x > mPivotX - startX - getWidth() * 1.0f / 2.0f / mScaleFactor) {
                    dx = mPivotX - startX - getWidth() * 1.0f / 2.0f / mScaleFactor;
                }
                // Lower pan bound: same example gives 500 + 250 - 1000 = -250. At scale 1 with the
                // pivot centred both bounds are 0, so the pan is pinned. Being checked second,
                // this bound wins if the two ever cross.
                if (old_x < mPivotX + startX + getWidth() * 1.0f / 2.0f / mScaleFactor - getWidth()) {
                    dx = mPivotX + startX + getWidth() * 1.0f / 2.0f / mScaleFactor - getWidth();
                }
                if (old_y > mPivotY - startY - getHeight() * 1.0f / 2.0f / mScaleFactor) {
                    dy = mPivotY - startY - getHeight() * 1.0f / 2.0f / mScaleFactor;
                }
                if (old_y < mPivotY + startY + getHeight() * 1.0f / 2.0f / mScaleFactor - getHeight()) {
                    dy = mPivotY + startY + getHeight() * 1.0f / 2.0f / mScaleFactor - getHeight();
                }

                final float dx_final = dx;
                final float dy_final = dy;

                // An animation starts only when a bound actually moved a value.
                if (old_x != dx || old_y != dy) {

                    Animation a = new Animation() {
                        @Override
                        protected void applyTransformation(float interpolatedTime, Transformation t) {
                            setTranslate(old_x + (dx_final - old_x) * interpolatedTime, old_y + (dy_final - old_y) * interpolatedTime);

                        }
                    };
                    a.setDuration(300);
                    ZoomableRelativeLayout.this.startAnimation(a);
                }
        }

    }

    /**
     * Takes finger movement in screen pixels and adds it divided by the scale. Movement further
     * past a bound is also divided by 1 + overshoot/10: 30 units past the bound gives a factor of
     * 4, so a 40 px drag at scale 2 moves 40 / 2 / 4 = 5.
     */
    public void translate(float dx, float dy) {
        // dragging further past the bounds is damped the more it is already out of bounds
        float scale_x = 1f;
        float scale_y = 1f;
        if (translateX > mPivotX - startX - getWidth() * 1.0f / 2.0f / mScaleFactor && dx > 0) {
            scale_x = Math.abs(translateX - (mPivotX - startX - getWidth() * 1.0f / 2.0f / mScaleFactor)) / 10.0f + 1;
        }
        if (translateX < mPivotX + startX + getWidth() * 1.0f / 2.0f / mScaleFactor - getWidth() && dx < 0) {
            scale_x =Math.abs( translateX - (mPivotX + startX + getWidth() * 1.0f / 2.0f / mScaleFactor - getWidth())) / 10.0f + 1;
        }
        if (translateY > mPivotY - startY - getHeight() * 1.0f / 2.0f / mScaleFactor && dy > 0) {
            scale_y = Math.abs(translateY - (mPivotY - startY - getHeight() * 1.0f / 2.0f / mScaleFactor)) / 10.0f + 1;
        }
        if (translateY < mPivotY + startY + getHeight() * 1.0f / 2.0f / mScaleFactor - getHeight() && dy < 0) {
            scale_y = Math.abs(translateY - (mPivotY + startY + getHeight() * 1.0f / 2.0f / mScaleFactor - getHeight())) / 10.0f + 1;
        }
        translateX += dx / mScaleFactor / scale_x;
        translateY += dy / mScaleFactor / scale_y;

        invalidate();
    }

    /**
     * Absolute setter that the animations call on each frame.
     */
    public void setTranslate(float dx, float dy) {
        translateX = dx;
        translateY = dy;
        invalidate();
    }

    /**
     * With the pivot at the view centre, this translation draws content point (x + startX, y +
     * startY) at the centre. The following release then animates the pan back inside bounds if
     * that target lies outside them.
     */
    public void centerPoint(float x, float y) {
        Log.d("xx","point at zoom "+x+", "+y);
        mPivotX = getWidth() / 2;
        mPivotY = getHeight() / 2;
        translateX = mPivotX - startX - x;
        translateY = mPivotY - startY - y;
        Log.d("point",translateX+", "+translateY);
        invalidate();
        release();
    }

    /**
     * Same target as centerPoint, but the pan is animated over 300 ms with no bound clamp
     * afterwards. The pivot jumps to the centre at once.
     */
    public void centerPointAnimated(float x, float y) {
        mPivotX = getWidth() / 2;
        mPivotY = getHeight() / 2;
        final float x_final = mPivotX - startX - x;
        final float y_final = mPivotY - startY - y;
        final float x_origin = translateX;
        final float y_origin = translateY;
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                setTranslate(x_origin + (x_final - x_origin) * interpolatedTime, y_origin + (y_final - y_origin) * interpolatedTime);

            }
        };
        a.setDuration(300);
        ZoomableRelativeLayout.this.startAnimation(a);
    }
    /**
     * When the pivot is centred, this is the content x under the left edge minus startX. With
     * width 1000, scale 2, no pan and startX 0 it gives 500 - 250 = 250.
     */
    public float getX0() {
        return mPivotX - startX - translateX - getWidth() /2.0f/mScaleFactor;
    }

    public float getY0() {
        return mPivotY - startY - translateY - getHeight() /2.0f/mScaleFactor;
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        super.setOnTouchListener(l);
        listener=l;
        Log.d("zoom","listener is added");
    }

    /**
     * Calls deleteView first, so the stored details field only ever refers to the newest popup.
     */
    public void addView(String name, float x, float y, LocationParcelable location, String slug) {
        deleteView();
        isShowing=true;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        details = inflater.inflate(R.layout.testlay, ZoomableRelativeLayout.this, false);
        // A 500x300 box; its offsets below are half of these sizes.
        details.setLayoutParams(new LayoutParams(500, 300));


        details.setX(x - 250);
        details.setY(y - 150 -15);
        // The scale uses the default pivot at the popup's centre, so it shows as 50x30 centred at
        // (x, y - 15), with its bottom edge resting on (x, y).
        details.setScaleX(1 / 10f);
        details.setScaleY(1 / 10f);
        ((TextView) details.findViewById(R.id.tvName)).setText(name);



        Button btn = (Button) details.findViewById(R.id.btnDetails);
        clickListener=new OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no location the button does nothing; otherwise it opens LocationActivity
                // with the location and slug as extras.
                if (location !=null){
                    Intent intent = new Intent(getContext(), LocationActivity.class);
                    intent.putExtra("location", location);
                    intent.putExtra("slug",slug);
                    getContext().startActivity(intent);
                }
            }
        };
        btn.setOnClickListener(clickListener);

        addView(details);
        btn.requestFocus();
    }


    /**
     * Safe to call when no popup exists; it clears the flag and the field either way.
     */
    public void deleteView() {
        isShowing=false;
        if (details != null){
            removeView(details);
        }
        details=null;
    }

    /**
     * The target pan is moved down by offset / scale, so after the animation the point appears
     * offset screen pixels below the centre.
     */
    public void centerPointAnimatedOffset(final float x, final float y, float offset) {
        mPivotX =ZoomableRelativeLayout.this.getWidth() / 2;
        mPivotY = ZoomableRelativeLayout.this.getHeight() / 2;
        final float x_final = mPivotX - startX -x ;
        final float y_final = mPivotY  - startY  -y + offset/mScaleFactor;

        final float x_origin = translateX;
        final float y_origin = translateY;

        // When the property id equals 137, the pan is animated straight to the given x and y
        // rather than to the computed centre target.
        if(Const.PROPERTY_ID == 137) {
            Animation a = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    setTranslate(x_origin + (x - x_origin) * interpolatedTime, y_origin + (y - y_origin) * interpolatedTime);

                }
            };
            a.setDuration(300);
            ZoomableRelativeLayout.this.startAnimation(a);
        }else{
            Animation a = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    setTranslate(x_origin + (x_final - x_origin) * interpolatedTime, y_origin + (y_final - y_origin) * interpolatedTime);

                }
            };
            a.setDuration(300);
            ZoomableRelativeLayout.this.startAnimation(a);
        }
    }

    /**
     * Same as the overload above with an offset of zero, including the 137 branch.
     */
    public void centerPointAnimatedOffset(final float x, final float y) {
        mPivotX =ZoomableRelativeLayout.this.getWidth() / 2;
        mPivotY = ZoomableRelativeLayout.this.getHeight() / 2;
        final float x_final = mPivotX - startX -x ;
        final float y_final = mPivotY  - startY  -y;

        final float x_origin = translateX;
        final float y_origin = translateY;

        if(Const.PROPERTY_ID == 137) {
            Animation a = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    setTranslate(x_origin + (x - x_origin) * interpolatedTime, y_origin + (y - y_origin) * interpolatedTime);

                }
            };
            a.setDuration(300);
            ZoomableRelativeLayout.this.startAnimation(a);
        }else{
            Animation a = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    setTranslate(x_origin + (x_final - x_origin) * interpolatedTime, y_origin + (y_final - y_origin) * interpolatedTime);

                }
            };
            a.setDuration(300);
            ZoomableRelativeLayout.this.startAnimation(a);
        }
        }
}
