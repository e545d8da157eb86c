package com.huawei.moments.story.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SystemPropertiesF;
import com.huawei.himsg.recyclerview.HiRecyclerViewAdapter;

/**
 * Suspention view show animation control class, show expand and collpase suspention view  with shift action
 */
public class SuspentionScroller extends RelativeLayout {
    private static final String TAG = "SuspentionScroller";

    private static final int ANIMATION_TIME = 280;

    private static final boolean IS_ANIM_ENABLE = "default".equals(
            SystemPropertiesF.get("ro.feature.animation.style", "default"));

    private int mScrollState = RecyclerView.SCROLL_STATE_IDLE;

    private ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(-1, 0);

    private View mSuspentionView;

    private int mSuspentionViewHeight;

    private View mHeadView;

    private View mHeadDividerView;

    private LinearLayoutManager mLayoutManager;

    private HiRecyclerViewAdapter mHiRecyclerViewAdapter;

    /**
     * Scroll animation that expands or collapses the suspension view
     */
    public static class SuspentionAnimation extends Animation {
        /**
         * Suspension View Expand Type
         */
        public static final int EXPAND = 0;

        /**
         * Suspention View Collapse Type
         */
        public static final int COLLAPSE = 1;

        private View mAnimatedView;

        private int mAnimateViewHeight;

        private int mType;

        private int mDistance;

        /**
         * animation entity
         *
         * @param animatedView animation action view
         * @param type animation action type, collapse or expand
         * @param fromY animation shift start y action,include animation duration y distance
         * @param toY animation shift end y action, include the maximum offset distance
         */
        public SuspentionAnimation(View animatedView, int type, int fromY, int toY) {
            super();
            mAnimatedView = animatedView;
            // The field names are swapped against the parameter names: toY is the end offset and
            // fromY the start offset, so the constructor call must pass the current scroll first
            // and the height second.
            mAnimateViewHeight = toY;
            mType = type;
            mDistance = fromY;
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation transform) {
            super.applyTransformation(interpolatedTime, transform);
            if (interpolatedTime < 1.0f) {
                if (mType == EXPAND) {
                    // Expand scrolls linearly from the starting offset back to 0; with mDistance
                    // 200 at time 0.25 the offset is 200 - 50 = 150.
                    int offsetY = mDistance - (int) (mDistance * interpolatedTime);
                    mAnimatedView.scrollTo(0, offsetY);
                } else {
                    // Collapse blends linearly from the starting offset to the full height; from
                    // 40 toward 200 at time 0.5 the offset is (int) (100 + 20) = 120.
                    int offsetY = (int) (mAnimateViewHeight * interpolatedTime
                            + mDistance * (1f - interpolatedTime));
                    mAnimatedView.scrollTo(0, offsetY);
                }
            } else {
                // The last frame snaps to the exact end position so int truncation in earlier
                // frames cannot leave a residual offset.
                if (mType == EXPAND) {
                    mAnimatedView.scrollTo(0, 0);
                } else {
                    mAnimatedView.scrollTo(0, mAnimateViewHeight);
                }
            }
        }
    }

    public SuspentionScroller(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * set suspention view to recyclerview
     *
     * @param suspentionView suspention view
     */
    public void setSuspentionView(View suspentionView) {
        mSuspentionView = suspentionView;
    }

    /**
     * set suspention header view to recyclerview
     *
     * @param headView header view
     */
    public void setHeadView(View headView) {
        mHeadView = headView;
    }

    /**
     * initial recyclerview suspension scroller, add suspension view into scroller
     */
    public void init() {
        if (mSuspentionView != null) {
            addView(mSuspentionView);
        }
    }

    /**
     * set suspension view adapter to access the relative data
     *
     * @param hiRecyclerViewAdapter recyclerview adapter
     */
    public void setRecyclerViewAdapter(HiRecyclerViewAdapter hiRecyclerViewAdapter) {
        mHiRecyclerViewAdapter = hiRecyclerViewAdapter;
    }

    /**
     * when the suspension view scrolled along, head view should be transformed relative
     *
     * @param offsetY scrolled distance
     */
    public void applyTransformation(int offsetY) {
        if (mSuspentionView == null) {
            return;
        }
        // Only user-driven scrolling moves the view; offsets that arrive while the list is idle
        // are dropped.
        if (mScrollState == RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        // When every item fits on screen there is nothing to scroll past, so the suspension view
        // is left as it is.
        if (showTotalItem()) {
            return;
        }
        // At or past full collapse any nonzero offset pins the view at the height, and at or above
        // 0 an upward offset is ignored; only offsets inside the range reach the clamped scroll.
        if ((mSuspentionView.getScrollY() >= mSuspentionViewHeight && offsetY != 0)
                || (mSuspentionView.getScrollY() <= 0 && offsetY < 0)) {
            if (offsetY > 0) {
                mSuspentionView.scrollTo(0, mSuspentionViewHeight);
            } else {
                LogUtils.info(TAG, "suspention view invalid state");
            }
        } else {
            confineSuspentionViewScrollBy(offsetY);
            // The header height follows the visible part of the suspension view, height minus
            // scrollY, until the header already matches the full height.
            if (mLayoutParams.height != mSuspentionViewHeight) {
                setViewHeight(mSuspentionViewHeight - mSuspentionView.getScrollY());
            }
        }
    }

    /**
     * check whether suspension view is expanded
     *
     * @return true if the suspension view is expanded
     */
    public boolean isSuspensionViewExpanded() {
        // mSuspentionView must be set before this and the next two calls; they do not check for
        // null.
        return mSuspentionView.getScrollY() == 0;
    }

    /**
     * check whether suspension view is collapsed
     *
     * @return true if the suspension view is collapsed
     */
    public boolean isSuspensionViewCollapsed() {
        return mSuspentionView.getScrollY() >= mSuspentionViewHeight;
    }

    /**
     * adjust the suspension view according to left distance
     *
     * @param value left suspension view change distance
     */
    public void adjustSuspensionView(int value) {
        // value is the visible height left, so 0 means fully collapsed and the full height means
        // fully expanded.
        mSuspentionView.scrollTo(0, mSuspentionViewHeight - value);
    }

    /**
     * suspension scroller manager scroller state
     *
     * @param scrollState recyclerview scroll state, according to RecyclerView static state field
     */
    public void onScrollStateChanged(int scrollState) {
        mScrollState = scrollState;
    }

    /**
     * when the scroll bar moves to the top, starts the animation to show suspension view
     */
    public void showSuspensionWithAnimation() {
        startAnimation(SuspentionAnimation.EXPAND);
        setHeadDividerViewVisibility(View.VISIBLE);
    }

    /**
     * when the scroll bar moves to the top, show suspension view without animation
     */
    public void showSuspensionWithOutAnimation() {
        setViewHeight(mSuspentionViewHeight);
        if (mSuspentionView != null) {
            mSuspentionView.scrollTo(0, 0);
        }
        setHeadDividerViewVisibility(View.VISIBLE);
    }

    /**
     * when the scroll bar moves down, hide suspension view without animation
     */
    public void hideSuspention() {
        // The hidden state uses height 1 for the same reason as startAnimation.
        setViewHeight(1);
        if (mSuspentionView != null) {
            mSuspentionView.scrollTo(0, mSuspentionViewHeight);
        }
        setHeadDividerViewVisibility(View.GONE);
    }

    /**
     * when the scroll bar moves down, hide suspension view with animation
     */
    public void hideSuspensionWithAnimation() {
        if (mSuspentionView == null) {
            return;
        }
        // This path animates from the current scroll without shrinking the header, unlike
        // startAnimation with COLLAPSE.
        startAnimationInternal(SuspentionAnimation.COLLAPSE, mSuspentionView.getScrollY());

        if (!showTotalItem()) {
            setHeadDividerViewVisibility(View.GONE);
        }
    }

    /**
     * suspension view validation check
     *
     * @return true if suspension view is valid, otherwise false
     */
    public boolean hasValidHeaderHeight() {
        return mSuspentionViewHeight > 1;
    }

    /**
     * start shift animation to show expand or collapse suspention view
     *
     * @param type animation type, expand or collpase
     */
    public void startAnimation(int type) {
        if (mSuspentionView == null) {
            return;
        }
        int suspentionViewScrolledY = mSuspentionView.getScrollY();
        // A request to expand a view that is already expanded only restores a header that was
        // shrunk to 1 pixel, without animating.
        if (suspentionViewScrolledY == 0 && type == SuspentionAnimation.EXPAND) {
            LogUtils.info(TAG, "startAnimation.. already expanded");
            if (mLayoutParams.height == 1) {
                adjustHeaderHeight();
            }
            return;
        } else if (showTotalItem() && type == SuspentionAnimation.COLLAPSE) {
            return;
        }
        if (type == SuspentionAnimation.EXPAND) {
            setViewHeight(mSuspentionViewHeight);
        } else {
            // A header height of 1, not 0, marks the hidden state; startAnimation tests for 1 and
            // hasValidHeaderHeight treats 1 or less as not measured.
            setViewHeight(1);
        }
        startAnimationInternal(type, suspentionViewScrolledY);
    }

    private void startAnimationInternal(int type, int scrolled) {
        Animation animation = new SuspentionAnimation(mSuspentionView, type, scrolled,
                mSuspentionViewHeight);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation anim) {
            }

            @Override
            public void onAnimationEnd(Animation anim) {
            }

            @Override
            public void onAnimationRepeat(Animation anim) {
            }
        });
        // When the system animation style is not "default" the animation still runs but with zero
        // duration, so it jumps straight to the final frame.
        if (!IS_ANIM_ENABLE) {
            animation.setDuration(0);
        } else {
            animation.setDuration(ANIMATION_TIME);
        }
        mSuspentionView.startAnimation(animation);
    }

    /**
     * set suspension view sub-component related scroll divider view
     *
     * @param headDividerView scroll divider view
     */
    public void setHeadDividerView(View headDividerView) {
        mHeadDividerView = headDividerView;
    }

    private void adjustHeaderHeight() {
        setViewHeight(mSuspentionViewHeight);
        setHeadDividerViewVisibility(View.VISIBLE);
    }

    /**
     * check whether total item is fully shown on the screen
     *
     * @return true if total items are shown, otherwise false
     */
    public boolean showTotalItem() {
        if (mLayoutManager == null || mHiRecyclerViewAdapter == null) {
            LogUtils.info(TAG, "showTotalItem return invalid state");
            return false;
        }

        int firstPosition = mLayoutManager.findFirstVisibleItemPosition();
        int lastPosition = mLayoutManager.findLastVisibleItemPosition();

        // getItemCount() - 1 is compared to the visible span; with 5 items, positions 0 through 4
        // give 4 == 4.
        int adapterSize = mHiRecyclerViewAdapter.getItemCount() - 1;
        // An empty adapter gives -1, and with no visible items both positions are -1, giving a
        // span of 0, so this returns false.
        return (lastPosition - firstPosition) == adapterSize;
    }

    /**
     * check whether is head view visible
     *
     * @return true if head view is displayed
     */
    public boolean isHeadViewVisible() {
        return mLayoutParams.height == mSuspentionViewHeight;
    }

    /**
     * update header when there is operation on suspension view
     */
    public void updateHeaderHeight() {
        // This needs a completed measure pass, or the height read here is 0.
        mSuspentionViewHeight = mSuspentionView.getMeasuredHeight();
        setViewHeight(mSuspentionViewHeight);
    }

    /**
     * set recyclerview layout manager.
     *
     * @param layoutManager layout manager
     */
    public void setLayoutManager(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    private void confineSuspentionViewScrollBy(int offsetY) {
        if (mSuspentionView == null) {
            return;
        }
        // The target offset is clamped to [0, mSuspentionViewHeight] before scrolling, so a large
        // offset snaps to the nearest bound instead of overshooting.
        int scrolledY = mSuspentionView.getScrollY() + offsetY;
        // keep the scroll position within [0, mSuspentionViewHeight]
        if (scrolledY < 0) {
            mSuspentionView.scrollTo(0, 0);
        } else if (scrolledY > mSuspentionViewHeight) {
            mSuspentionView.scrollTo(0, mSuspentionViewHeight);
        } else {
            mSuspentionView.scrollBy(0, offsetY);
        }
    }

    private void setHeadDividerViewVisibility(int visibility) {
        if (mHeadDividerView != null) {
            mHeadDividerView.setVisibility(visibility);
        }
    }

    private void setViewHeight(int height) {
        if (mHeadView != null) {
            // This assumes the head view already has layout parameters, which it does once it is
            // attached to a parent.
            ViewGroup.LayoutParams param = mHeadView.getLayoutParams();
            param.height = height;
            mHeadView.setLayoutParams(param);
        }
        // mLayoutParams is never attached to a view; it only records the last height so the
        // visibility checks can read it.
        mLayoutParams.height = height;
    }
}
