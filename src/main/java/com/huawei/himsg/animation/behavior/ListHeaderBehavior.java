/*
 * Behavior for a list header that lays its host view out raised by mConsumedOffsetAmount and
 * accepts only vertical nested scrolls. Other behaviors read getConsumedOffsetAmount to follow the
 * header. It also serves as the touch callback that a nested scroll view reports to, though in
 * this class the three touch callbacks do nothing.
 */
package com.huawei.himsg.animation.behavior;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.huawei.himsg.recyclerview.HiRecyclerView;

public class ListHeaderBehavior extends CoordinatorLayout.Behavior<View>
        implements HiRecyclerView.OnNestScrollTouchCallback {
    private static final String TAG = "StoryDetailListHeaderBehavior";
    protected OnHeaderPositionChangedListener mPositionChangedListener;
    /**
     * The view this behavior is attached to, recorded on each layout pass.
     */
    protected View mBehaviorHost;
    /**
     * offset
     */
    protected int mOffset;
    /**
     * How far the header has been scrolled up, in pixels; onLayoutChild here and
     * HeaderDecorationBehavior both read it.
     */
    protected int mConsumedOffsetAmount;

    public ListHeaderBehavior() {
        super();
    }

    public ListHeaderBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onTouchStart(MotionEvent event) {
    }

    @Override
    public void onTouchDoing(MotionEvent event) {
    }

    @Override
    public void onTouchFinished(MotionEvent event) {
    }

    public int getConsumedOffsetAmount() {
        return mConsumedOffsetAmount;
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull View child, int layoutDirection) {
        mBehaviorHost = child;
        Rect dependencyRect = new Rect();
        // Example: a consumed amount of 40 and a measured height of 300 give top -40 and bottom
        // 260, so the view is shifted up without changing its size.
        dependencyRect.set(0,
                -mConsumedOffsetAmount,
                child.getMeasuredWidth(),
                child.getMeasuredHeight() - mConsumedOffsetAmount);
        child.layout(dependencyRect.left, dependencyRect.top, dependencyRect.right, dependencyRect.bottom);
        return true;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child,
            @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        // Any vertical axis bit accepts the nested scroll; horizontal-only scrolls are refused.
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    /**
     * get Offset
     *
     * @return offset
     */
    public int getOffset() {
        return mOffset;
    }

    public void setPositionChangedListener(OnHeaderPositionChangedListener positionChangedListener) {
        this.mPositionChangedListener = positionChangedListener;
    }

    /**
     * Receives the header's translation and its moved offset as the header changes position.
     */
    public interface OnHeaderPositionChangedListener {
        /**
         * on header position changed
         */
        void onHeaderPositionChanged(float translationX, float translationY);

        /**
         * on header moved callback
         */
        void onHeaderMoved(float offset);
    }
}
