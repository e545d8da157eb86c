package com.huawei.preview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

import com.huawei.utils.VideoState;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager of full-screen media whose current page can be dragged down (or up) to close the
 * preview: while dragged the page follows the finger and shrinks, the backdrop fades; let go far
 * enough and the preview exits, else the page springs back.
 */
public class DragViewPager extends ViewPager {
    private static final int OPAQUE = 255;
    private static final float EXIT_DISTANCE_RATIO = 0.15f;
    private static final float MIN_DRAG_SCALE = 0.5f;
    private static final long RESET_DURATION = 200L;

    /**
     * Told when the preview should close, and which page is shown.
     */
    public interface DragListener {
        void onExitListener();

        void onPageSelected(int position);

        /**
         * Where the video of the page stopped and whether it is paused, so that it can go on from
         * there (after a rotation, for one).
         */
        default void onVideoPlayedPosition(int position, VideoState state) {
        }
    }

    /**
     * Told when the tool bars over the media should toggle or take a state.
     */
    public interface OnToolViewChangeListener {
        void onToolViewChange();

        void onToolViewChange(boolean isVisible);
    }

    /**
     * What happens on a page: the backdrop alpha while dragging, an exit, a long press, a tap.
     */
    public interface OnActionListener {
        void onAlphaChange(int alpha);

        void onExit();

        boolean onLongClick();

        void onTap(View view);
    }

    /**
     * Told the backdrop alpha (0 to 255) while a page is dragged.
     */
    public interface OnAlphaChangeListener {
        void onAlphaChange(int alpha);
    }

    /**
     * Told when a page starts and stops being dragged.
     */
    public interface OnMoveStatusChangeListener {
        void onMoveStatusChange(boolean isMoving);
    }

    private final List<OnAlphaChangeListener> mAlphaChangeListeners = new ArrayList<>();
    private final List<OnMoveStatusChangeListener> mMoveStatusChangeListeners = new ArrayList<>();
    private final int mTouchSlop;
    protected DragListener mDragListener;
    protected OnToolViewChangeListener mToolViewChangeListener;
    protected OnActionListener mActionListener;
    private float mDownX;
    private float mDownY;
    private boolean mIsDragging;

    public DragViewPager(Context context) {
        this(context, null);
    }

    public DragViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The page opened before the first layout is the one the caller asked for; its
                // views (such as the page counter) are not found yet, so only later turns are told.
                if (mDragListener != null && isLaidOut()) {
                    mDragListener.onPageSelected(position);
                }
            }
        });
    }

    public void setDragListener(DragListener dragListener) {
        mDragListener = dragListener;
    }

    public void setToolViewChangeListener(OnToolViewChangeListener listener) {
        mToolViewChangeListener = listener;
    }

    public void setDragViewPagerActionListener(OnActionListener listener) {
        mActionListener = listener;
    }

    public void addAlphaChangeListeners(OnAlphaChangeListener listener) {
        if (listener != null && !mAlphaChangeListeners.contains(listener)) {
            mAlphaChangeListeners.add(listener);
        }
    }

    public void addMoveStatusChangeListeners(OnMoveStatusChangeListener listener) {
        if (listener != null && !mMoveStatusChangeListeners.contains(listener)) {
            mMoveStatusChangeListeners.add(listener);
        }
    }

    /**
     * @return the view of the page shown, or null before the pages are laid out
     */
    protected View getCurrentPageView() {
        Integer current = getCurrentItem();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (current.equals(child.getTag())) {
                return child;
            }
        }
        return null;
    }

    /**
     * Whether the page shown may be dragged now; a zoomed picture or a failed video may not.
     */
    protected boolean canDragCurrentPage() {
        return getCurrentPageView() != null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                mIsDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownX;
                float dy = event.getRawY() - mDownY;
                if (event.getPointerCount() == 1 && Math.abs(dy) > mTouchSlop
                        && Math.abs(dy) > Math.abs(dx) && canDragCurrentPage()) {
                    startDrag();
                    return true;
                }
                break;
            default:
                break;
        }
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            // A pointer index that went stale during a multi-touch gesture.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mIsDragging) {
            try {
                return super.onTouchEvent(event);
            } catch (IllegalArgumentException e) {
                return false;
            }
        }
        float dx = event.getRawX() - mDownX;
        float dy = event.getRawY() - mDownY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                dragPage(dx, dy);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsDragging = false;
                if (Math.abs(dy) > getHeight() * EXIT_DISTANCE_RATIO) {
                    if (mActionListener != null) {
                        mActionListener.onExit();
                    } else {
                        onExitAnimate();
                    }
                } else {
                    resetDrag();
                }
                return true;
            default:
                return true;
        }
    }

    private void startDrag() {
        mIsDragging = true;
        for (OnMoveStatusChangeListener listener : mMoveStatusChangeListeners) {
            listener.onMoveStatusChange(true);
        }
    }

    private void dragPage(float dx, float dy) {
        View page = getCurrentPageView();
        if (page == null || getHeight() == 0) {
            return;
        }
        float fraction = Math.min(1f, Math.abs(dy) / getHeight());
        float scale = Math.max(MIN_DRAG_SCALE, 1f - fraction / 2f);
        page.setTranslationX(dx);
        page.setTranslationY(dy);
        page.setScaleX(scale);
        page.setScaleY(scale);
        notifyAlpha(Math.round(OPAQUE * (1f - fraction)));
    }

    /**
     * Puts the dragged page back in place and the backdrop back to opaque.
     */
    protected void resetDrag() {
        View page = getCurrentPageView();
        if (page != null) {
            page.animate().translationX(0f).translationY(0f).scaleX(1f).scaleY(1f).setDuration(RESET_DURATION)
                    .start();
        }
        notifyAlpha(OPAQUE);
        for (OnMoveStatusChangeListener listener : mMoveStatusChangeListeners) {
            listener.onMoveStatusChange(false);
        }
    }

    protected void notifyAlpha(int alpha) {
        for (OnAlphaChangeListener listener : mAlphaChangeListeners) {
            listener.onAlphaChange(alpha);
        }
        if (mActionListener != null) {
            mActionListener.onAlphaChange(alpha);
        }
    }

    /**
     * Lets the page shown fade out, then closes the preview.
     */
    public void onExitAnimate() {
        View page = getCurrentPageView();
        notifyAlpha(0);
        if (page == null) {
            notifyExit();
            return;
        }
        page.animate().alpha(0f).scaleX(MIN_DRAG_SCALE).scaleY(MIN_DRAG_SCALE).setDuration(RESET_DURATION)
                .withEndAction(this::notifyExit).start();
    }

    private void notifyExit() {
        if (mDragListener != null) {
            mDragListener.onExitListener();
        }
    }
}
