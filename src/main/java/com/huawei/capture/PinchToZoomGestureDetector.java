package com.huawei.capture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Turns a two-finger pinch on the camera preview into a zoom ratio: 1 is no zoom, spreading the
 * fingers raises it, pinching lowers it back to 1. The capture manager maps the ratio onto the
 * camera's own zoom range.
 */
public class PinchToZoomGestureDetector {
    private static final float MIN_ZOOM_RATIO = 1.0f;
    /**
     * Above any digital zoom a phone camera offers; the manager limits the ratio to its camera.
     */
    private static final float MAX_ZOOM_RATIO = 10.0f;

    private final ScaleGestureDetector mDetector;
    private final ScaleListener mListener;
    private float mZoomRatio = MIN_ZOOM_RATIO;

    /**
     * Told the new zoom ratio while the fingers move.
     */
    public interface ScaleListener {
        void onScaleChange(float scaleFactor);
    }

    public PinchToZoomGestureDetector(Context context, ScaleListener listener) {
        mListener = listener;
        mDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float ratio = Math.max(MIN_ZOOM_RATIO,
                        Math.min(MAX_ZOOM_RATIO, mZoomRatio * detector.getScaleFactor()));
                if (ratio != mZoomRatio) {
                    mZoomRatio = ratio;
                    if (mListener != null) {
                        mListener.onScaleChange(mZoomRatio);
                    }
                }
                return true;
            }
        });
    }

    public boolean onTouchEvent(MotionEvent event) {
        return mDetector.onTouchEvent(event);
    }
}
