/*
 * Draws a Fresco drawee through a zoom matrix. onDraw concatenates mTransform onto the canvas, and
 * the scale gesture and zoomed drags change that matrix. After each change the offsets are clamped
 * and the view is invalidated. The current scale is always read back from the matrix rather than
 * stored apart. Tap, double tap and long press events are forwarded to mTapListener, which is
 * never null, because the setter replaces null with an empty listener.
 */
package com.huawei.preview.zoomable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A fresco drawee view that can be zoomed by pinching and moved while zoomed; taps go to the tap
 * listener set on it (for example a DoubleTapGestureListener).
 */
public class ZoomableDraweeView extends SimpleDraweeView {
    private static final float MIN_SCALE = 1.0f;
    private static final float MAX_SCALE = 4.0f;

    /**
     * mTransform is the only record of zoom and pan. mValues is a scratch buffer, overwritten by
     * every read of the matrix.
     */
    private final Matrix mTransform = new Matrix();
    private final float[] mValues = new float[9];
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mTapDetector;
    private GestureDetector.SimpleOnGestureListener mTapListener;
    private boolean mIsLongpressEnabled = true;
    private boolean mIsZoomingEnabled = true;
    private boolean mIsAllowTouchInterceptionWhileZoomed = true;

    public ZoomableDraweeView(Context context) {
        super(context);
        init(context);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        // Starts as a no-op listener, so the forwarding callbacks below never need a null check.
        mTapListener = new GestureDetector.SimpleOnGestureListener();
        mTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent event) {
                // Returning true from onDown makes the detector report the down event as handled.
                // The view then consumes the gesture and goes on receiving its later events.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent start, MotionEvent event, float distanceX, float distanceY) {
                // At fit scale a drag is not consumed and the matrix is left alone.
                if (getScaleFactor() <= MIN_SCALE) {
                    return false;
                }
                mTransform.postTranslate(-distanceX, -distanceY);
                limitTranslation();
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                return mTapListener.onSingleTapConfirmed(event);
            }

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                return mTapListener.onDoubleTap(event);
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent event) {
                return mTapListener.onDoubleTapEvent(event);
            }

            @Override
            public void onLongPress(MotionEvent event) {
                mTapListener.onLongPress(event);
                // The tap listener sees the long press first. performLongClick then runs only
                // while long press is enabled.
                if (mIsLongpressEnabled) {
                    performLongClick();
                }
            }
        });
    }

    public void setTapListener(GestureDetector.SimpleOnGestureListener tapListener) {
        // Null is replaced with an empty listener to keep mTapListener non-null.
        mTapListener = tapListener == null ? new GestureDetector.SimpleOnGestureListener() : tapListener;
    }

    public void setIsLongpressEnabled(boolean isLongpressEnabled) {
        mIsLongpressEnabled = isLongpressEnabled;
        // The detector is told as well, so it stops detecting long presses rather than only
        // ignoring them.
        mTapDetector.setIsLongpressEnabled(isLongpressEnabled);
    }

    public void setZoomingEnabled(boolean isZoomingEnabled) {
        mIsZoomingEnabled = isZoomingEnabled;
        if (!isZoomingEnabled) {
            // Turning zooming off also returns the picture to fit size, so it cannot stay stuck
            // zoomed.
            resetZoom();
        }
    }

    /**
     * Whether a parent (a pager) may take the touch while the picture is zoomed in.
     */
    public void setAllowTouchInterceptionWhileZoomed(boolean isAllowed) {
        mIsAllowTouchInterceptionWhileZoomed = isAllowed;
    }

    public float getScaleFactor() {
        // Only the X scale is read. Every scale here is posted with equal X and Y factors, so the
        // two always match.
        mTransform.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    /**
     * Zooms to the scale (kept between 1 and 4) around the point given in view coordinates.
     */
    public void zoomToPoint(float scale, float focusX, float focusY) {
        // Converts an absolute scale into a factor. For example, current 1 and scale 2 give a
        // factor of 2; current 2 and scale 2 give a factor of 1, so nothing changes.
        zoomBy(scale / getScaleFactor(), focusX, focusY);
    }

    public void resetZoom() {
        mTransform.reset();
        invalidate();
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        if (!mIsZoomingEnabled) {
            return;
        }
        float current = getScaleFactor();
        // Clamps the result and then posts the ratio. For example, current 3 and factor 2 give 6,
        // which is clamped to 4, so the posted factor is 4/3.
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, current * factor));
        mTransform.postScale(target / current, target / current, focusX, focusY);
        limitTranslation();
        invalidate();
    }

    private void limitTranslation() {
        mTransform.getValues(mValues);
        float scale = mValues[Matrix.MSCALE_X];
        // Keeps the scaled image covering the view. With width 100 and scale 2, minX is -100, so X
        // offsets stay within [-100, 0]. At scale 1 the range shrinks to [0, 0].
        float minX = getWidth() - getWidth() * scale;
        float minY = getHeight() - getHeight() * scale;
        mValues[Matrix.MTRANS_X] = Math.max(minX, Math.min(0, mValues[Matrix.MTRANS_X]));
        mValues[Matrix.MTRANS_Y] = Math.max(minY, Math.min(0, mValues[Matrix.MTRANS_Y]));
        mTransform.setValues(mValues);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mIsZoomingEnabled) {
            // When zooming is disabled, the scale detector gets no events at all.
            mScaleDetector.onTouchEvent(event);
        }
        boolean isHandled = mTapDetector.onTouchEvent(event);
        boolean isZoomed = getScaleFactor() > MIN_SCALE;
        ViewParent parent = getParent();
        // The parent is blocked from intercepting only while zoomed and when interception has been
        // disallowed through setAllowTouchInterceptionWhileZoomed.
        if (parent != null && isZoomed && !mIsAllowTouchInterceptionWhileZoomed) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        // The event is consumed if the tap detector handled it or the picture is zoomed; otherwise
        // the drawee's own handling decides.
        return isHandled || isZoomed || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Save and restore limit the zoom transform to the drawee's own drawing.
        int saveCount = canvas.save();
        canvas.concat(mTransform);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
