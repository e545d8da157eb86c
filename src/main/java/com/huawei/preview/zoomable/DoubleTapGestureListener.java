package com.huawei.preview.zoomable;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Tap listener of a ZoomableDraweeView: a double tap zooms in at the tapped point, or back out
 * when zoomed; a single tap goes to the single-click listener.
 */
public class DoubleTapGestureListener extends GestureDetector.SimpleOnGestureListener {
    private static final float DOUBLE_TAP_SCALE = 2.0f;

    private final ZoomableDraweeView mDraweeView;
    private OnSingleClickListener mOnSingleClick;

    /**
     * A single tap on the view.
     */
    public interface OnSingleClickListener {
        void onSingleClick();
    }

    public DoubleTapGestureListener(ZoomableDraweeView draweeView) {
        mDraweeView = draweeView;
    }

    public void setOnSingleClick(OnSingleClickListener onSingleClick) {
        mOnSingleClick = onSingleClick;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        if (mOnSingleClick != null) {
            mOnSingleClick.onSingleClick();
            return true;
        }
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        if (mDraweeView.getScaleFactor() > 1.0f) {
            mDraweeView.resetZoom();
        } else {
            mDraweeView.zoomToPoint(DOUBLE_TAP_SCALE, event.getX(), event.getY());
        }
        return true;
    }
}
