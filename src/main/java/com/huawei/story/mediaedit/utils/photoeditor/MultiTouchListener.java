/*
 * Gesture handler set on each view placed over the picture, tracking one gesture from down to up.
 * One finger moves the view by screen-space deltas kept inside bounds. Two fingers change its
 * scale and rotation from the change in distance and angle between the first two pointers. On
 * release, a view that was dragged and let go over a shown delete area is handed to
 * OnMultiTouchListener for removal. The first move of a gesture reports its start through
 * onViewVisibility(true), and endMove reports the end and resets state on up or cancel.
 */
package com.huawei.story.mediaedit.utils.photoeditor;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Moves, scales and rotates a view placed over the picture: one finger drags it, two fingers
 * pinch and turn it. While it moves the editor is told (its other controls hide); a view let go
 * over the delete area, when that area shows, is removed.
 */
public class MultiTouchListener implements View.OnTouchListener {
    private static final float MIN_SCALE = 0.5f;

    private static final float MAX_SCALE = 10.0f;

    private static final int INVALID_POINTER_ID = -1;

    private final View mDeleteView;

    private final RelativeLayout mParentView;

    private final ImageView mPhotoEditImageView;

    private final OnPhotoEditorListener mOnPhotoEditorListener;

    /**
     * Reused on each move so that dragging doesn't allocate.
     */
    private final int[] mLocation = new int[2];

    private final Rect mDeleteRect = new Rect();

    private OnMultiTouchListener mOnMultiTouchListener;

    private int mActivePointerId = INVALID_POINTER_ID;

    private float mPrevRawX;

    private float mPrevRawY;

    /**
     * Distance in pixels between the first two fingers at the last event; 0 until first measured.
     */
    private float mPrevSpan;

    /**
     * Angle in degrees of the line from the first to the second finger, in the -180 to 180 range
     * that atan2 gives.
     */
    private float mPrevAngle;

    private boolean mIsMoving;

    /**
     * Told by the listener of what happens to the view it moves.
     */
    public interface OnMultiTouchListener {
        void onRemoveViewListener(View removedView);

        void onViewVisibility(boolean isClicked);

        boolean isShowDeleteIcon();
    }

    /**
     * Creates the listener.
     *
     * @param deleteView area that removes a view dropped on it, may be null
     * @param parentView layout holding the views
     * @param photoEditImageView the picture, whose bounds a view's centre stays in
     * @param onPhotoEditorListener editor listener asked about the delete area when no multi touch
     *        listener is set, may be null
     */
    public MultiTouchListener(View deleteView, RelativeLayout parentView, ImageView photoEditImageView,
            OnPhotoEditorListener onPhotoEditorListener) {
        mDeleteView = deleteView;
        mParentView = parentView;
        mPhotoEditImageView = photoEditImageView;
        mOnPhotoEditorListener = onPhotoEditorListener;
    }

    public void setMultiTouchListener(OnMultiTouchListener onMultiTouchListener) {
        mOnMultiTouchListener = onMultiTouchListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = event.getPointerId(0);
                mPrevRawX = event.getRawX();
                mPrevRawY = event.getRawY();
                mIsMoving = false;
                // Raises the touched view above its siblings so it draws over the other views
                // while it moves.
                view.bringToFront();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger sets the baseline; a third finger leaves it, and span and
                // angle keep using the first two pointers.
                if (event.getPointerCount() == 2) {
                    MotionEvent parentEvent = toParent(view, event);
                    mPrevSpan = span(parentEvent);
                    mPrevAngle = angle(parentEvent);
                    parentEvent.recycle();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                onMove(view, event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The drag goes on with the finger that stays; its position is taken afresh.
                int stayIndex = event.getActionIndex() == 0 ? 1 : 0;
                MotionEvent upEvent = toParent(view, event);
                // Offsets pointer 0's raw position by the gap between the staying pointer and
                // pointer 0 in transformed coordinates, e.g. raw x 500 with a gap of -120 gives
                // 380.
                mPrevRawX = event.getRawX() + upEvent.getX(stayIndex) - upEvent.getX(0);
                mPrevRawY = event.getRawY() + upEvent.getY(stayIndex) - upEvent.getY(0);
                upEvent.recycle();
                break;
            case MotionEvent.ACTION_UP:
                // Removal needs all three: the view moved, the delete area is on, and the finger
                // lifted inside the delete view's on-screen rectangle.
                if (mIsMoving && isDeleteAreaShown() && isOverDeleteView(event)) {
                    if (mOnMultiTouchListener != null) {
                        mOnMultiTouchListener.onRemoveViewListener(view);
                    }
                }
                endMove();
                break;
            case MotionEvent.ACTION_CANCEL:
                endMove();
                break;
            default:
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    private void onMove(View view, MotionEvent event) {
        // Moves after up or cancel are ignored until the next down.
        if (mActivePointerId == INVALID_POINTER_ID) {
            return;
        }
        if (!mIsMoving) {
            mIsMoving = true;
            if (mOnMultiTouchListener != null) {
                mOnMultiTouchListener.onViewVisibility(true);
            }
        }
        if (event.getPointerCount() >= 2) {
            MotionEvent parentEvent = toParent(view, event);
            float span = span(parentEvent);
            float angle = angle(parentEvent);
            parentEvent.recycle();
            if (mPrevSpan > 0) {
                // E.g. scale 1.0 with the span going from 100 to 200 gives 2.0, and the result is
                // kept between 0.5 and 10; the mPrevSpan check avoids dividing by zero when both
                // fingers started on one point.
                float scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, view.getScaleX() * span / mPrevSpan));
                view.setScaleX(scale);
                view.setScaleY(scale);
            }
            // Adds the change in finger angle, so turning the fingers 15 degrees turns the view 15
            // degrees.
            view.setRotation(view.getRotation() + angle - mPrevAngle);
            mPrevSpan = span;
            mPrevAngle = angle;
            return;
        }
        // Raw screen coordinates are used because the event's view-local coordinates shift as the
        // view moves under the finger.
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        moveWithinBounds(view, rawX - mPrevRawX, rawY - mPrevRawY);
        mPrevRawX = rawX;
        mPrevRawY = rawY;
        if (mDeleteView != null && isDeleteAreaShown()) {
            // Highlights the delete area while the finger is over it.
            mDeleteView.setSelected(isOverDeleteView(event));
        }
    }

    /**
     * Moves the view, keeping its centre over the picture (or the parent when there is no
     * picture).
     */
    private void moveWithinBounds(View view, float deltaX, float deltaY) {
        View bounds = mPhotoEditImageView != null ? mPhotoEditImageView : mParentView;
        float newX = view.getTranslationX() + deltaX;
        float newY = view.getTranslationY() + deltaY;
        if (bounds != null && bounds.getWidth() > 0 && bounds.getHeight() > 0) {
            float centerX = view.getLeft() + newX + view.getWidth() / 2f;
            float centerY = view.getTop() + newY + view.getHeight() / 2f;
            // E.g. left 100, width 200, translation 0 and delta 50 put the centre at 250; with a
            // bounds right edge of 220 it clamps to 220, and the translation becomes 50 - 30 = 20.
            // The bounds edges and getLeft/getTop are compared as given, each in its parent's
            // coordinates.
            float clampedX = Math.max(bounds.getLeft(), Math.min(bounds.getRight(), centerX));
            float clampedY = Math.max(bounds.getTop(), Math.min(bounds.getBottom(), centerY));
            newX += clampedX - centerX;
            newY += clampedY - centerY;
        }
        view.setTranslationX(newX);
        view.setTranslationY(newY);
    }

    private void endMove() {
        if (mIsMoving && mOnMultiTouchListener != null) {
            mOnMultiTouchListener.onViewVisibility(false);
        }
        if (mDeleteView != null) {
            mDeleteView.setSelected(false);
        }
        mIsMoving = false;
        mActivePointerId = INVALID_POINTER_ID;
    }

    private boolean isDeleteAreaShown() {
        if (mOnMultiTouchListener != null) {
            // A set multi touch listener takes precedence over the editor listener.
            return mOnMultiTouchListener.isShowDeleteIcon();
        }
        return mOnPhotoEditorListener != null && mOnPhotoEditorListener.isShowDeleteIconInImageFragment();
    }

    private boolean isOverDeleteView(MotionEvent event) {
        if (mDeleteView == null || mDeleteView.getVisibility() != View.VISIBLE) {
            return false;
        }
        mDeleteView.getLocationOnScreen(mLocation);
        mDeleteRect.set(mLocation[0], mLocation[1], mLocation[0] + mDeleteView.getWidth(),
                mLocation[1] + mDeleteView.getHeight());
        // Compares in screen coordinates to match the raw event position; a delete view that isn't
        // visible never matches.
        return mDeleteRect.contains((int) event.getRawX(), (int) event.getRawY());
    }

    private static MotionEvent toParent(View view, MotionEvent event) {
        MotionEvent copy = MotionEvent.obtain(event);
        // Applying the view's own scale and rotation gives coordinates that are not turned with
        // the view, so span and angle don't change just because the view has rotated; the caller
        // recycles the copy.
        copy.transform(view.getMatrix());
        return copy;
    }

    private static float span(MotionEvent event) {
        float dx = event.getX(1) - event.getX(0);
        float dy = event.getY(1) - event.getY(0);
        return (float) Math.hypot(dx, dy);
    }

    private static float angle(MotionEvent event) {
        float dx = event.getX(1) - event.getX(0);
        float dy = event.getY(1) - event.getY(0);
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }
}
