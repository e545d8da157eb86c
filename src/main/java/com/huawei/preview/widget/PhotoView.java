/*
 * Zooms the picture by setting the view's own scale and translation, not by changing the image
 * matrix. mZoomMatrix holds the total scale and offset, and applyZoom copies them onto the view
 * after every change. mScale mirrors the matrix scale so that each zoom can be applied as a ratio.
 * Every touch is fed to both detectors. While zoomed, the view asks its parent not to take the
 * touch.
 */
package com.huawei.preview.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A picture of the preview that can be zoomed: pinch to scale, double tap to switch between fit and
 * double size, drag to move while zoomed. A single tap and a long press go to its action listener.
 */
public class PhotoView extends AppCompatImageView {
    /**
     * Scales stay between MIN_SCALE (fitted) and MAX_SCALE. Pinches are clamped to that range, and
     * a double tap toggles between MIN_SCALE and DOUBLE_TAP_SCALE.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float DOUBLE_TAP_SCALE = 2.0f;
    private static final float MAX_SCALE = 4.0f;

    /**
     * mZoomMatrix holds the total scale about the focus points plus the pan offsets. mScale must
     * always equal its scale, because zoomTo derives the next step from it.
     */
    private final Matrix mZoomMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;
    private DragViewPager.OnActionListener mActionListener;
    private float mScale = MIN_SCALE;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.FIT_CENTER);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the accumulated scale before applying it. For example, mScale 3 and a
                // pinch factor of 1.5 give 4.5, which is clamped to 4.
                float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, mScale * detector.getScaleFactor()));
                zoomTo(target, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                if (mActionListener != null) {
                    mActionListener.onTap(PhotoView.this);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                // The tap point becomes the zoom focus, so zooming in keeps the tapped spot under
                // the finger.
                zoomTo(isZoomed() ? MIN_SCALE : DOUBLE_TAP_SCALE, event.getX(), event.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent event) {
                if (mActionListener != null) {
                    mActionListener.onLongClick();
                }
            }

            @Override
            public boolean onScroll(MotionEvent first, MotionEvent second, float distanceX, float distanceY) {
                // At fit size a drag is not consumed, so it is not used to pan.
                if (!isZoomed()) {
                    return false;
                }
                mZoomMatrix.postTranslate(-distanceX, -distanceY);
                applyZoom();
                return true;
            }
        });
    }

    public void setActionListener(DragViewPager.OnActionListener actionListener) {
        mActionListener = actionListener;
    }

    /**
     * @return true while the picture is shown larger than it fits
     */
    public boolean isZoomed() {
        return mScale > MIN_SCALE;
    }

    /**
     * Shows the picture fitted again.
     */
    public void resetZoom() {
        mScale = MIN_SCALE;
        mZoomMatrix.reset();
        applyZoom();
    }

    private void zoomTo(float scale, float focusX, float focusY) {
        // Any target at or below fit clears the matrix, panning offset included, so the picture
        // returns exactly to its fitted place.
        if (scale <= MIN_SCALE) {
            resetZoom();
            return;
        }
        // Scales by the ratio to the current scale, since postScale multiplies. For example,
        // mScale 2 and a target of 4 post a factor of 2 about the focus.
        mZoomMatrix.postScale(scale / mScale, scale / mScale, focusX, focusY);
        mScale = scale;
        applyZoom();
    }

    private void applyZoom() {
        float[] values = new float[9];
        mZoomMatrix.getValues(values);
        // The matrix scales about the origin, so the pivot is moved to the top left corner. With
        // the default centre pivot the view's scale and translation would not match the matrix.
        setPivotX(0f);
        setPivotY(0f);
        setScaleX(values[Matrix.MSCALE_X]);
        setScaleY(values[Matrix.MSCALE_Y]);
        setTranslationX(values[Matrix.MTRANS_X]);
        setTranslationY(values[Matrix.MTRANS_Y]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // While zoomed, the parent is asked not to intercept, so a drag pans the picture instead
        // of being taken by the parent.
        if (isZoomed() && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Every touch stays here, so that taps, long presses and zoom gestures all arrive.
        return true;
    }
}
