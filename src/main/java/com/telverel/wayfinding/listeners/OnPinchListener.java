package com.telverel.wayfinding.listeners;

import android.view.ScaleGestureDetector;

import com.telverel.wayfinding.views.ZoomableRelativeLayout;

/**
 * Pinch zoom for a ZoomableRelativeLayout: each scale step zooms around the fingers' focus, and
 * the end of the gesture lets the layout snap its scale and translation back into bounds.
 */
public class OnPinchListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    private ZoomableRelativeLayout zoomable;

    public OnPinchListener(ZoomableRelativeLayout zoomable) {
        this.zoomable = zoomable;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // The factor is relative to the previous step, which is what relativeScale expects.
        zoomable.relativeScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        zoomable.release();
    }
}
