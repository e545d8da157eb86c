/*
 * Supplies the vertical parts of an over-scroll bounce effect built on
 * BaseOverScrollBounceBackEffect. Its factory methods return motion and animation attributes that
 * read the view's Y translation, and its translate methods move the view along Y.
 */
package com.huawei.story.view.ui;

import android.view.MotionEvent;
import android.view.View;

import com.huawei.base.utils.LogUtils;

/**
 * Vertical Overscroll bounce effect decorator
 */
public class VerticalOverScrollBounceEffectDecorator extends BaseOverScrollBounceBackEffect {
    private static final String TAG = "VerticalOverScrollBounceEffectDecorator";

    public VerticalOverScrollBounceEffectDecorator(OverScrollDecoratorAdapter adapter) {
        // Defaults are a drag ratio of 3, a bouncing ratio of 1 and a minimum velocity of -2.
        this(adapter, 3f, 1f, -2f);
    }

    public VerticalOverScrollBounceEffectDecorator(com.huawei.story.view.ui.OverScrollDecoratorAdapter adapter,
                                                   float dragRatio, float bouncingRatio, float minimumVelocity) {
        // The super constructor takes the minimum velocity second and the two ratios after it, in
        // a different order from this constructor's parameters.
        super(adapter, minimumVelocity, dragRatio, bouncingRatio);
    }

    public static String getTag() {
        return TAG;
    }

    @Override
    public AnimationAttributes createAnimationAttribute() {
        return new VerticalAnimationAttributes();
    }

    @Override
    public MotionAttributes createMotionAttribute() {
        return new VerticalMotionAttributes();
    }

    @Override
    public void translateViewEvent(final View view, final float xDirection, final MotionEvent event) {
        if (view == null || event == null) {
            LogUtils.error(TAG, "view or event is null");
            return;
        }
        // The parameter named xDirection carries the vertical offset. The event is shifted in y by
        // offset minus pointer 0's y, with x left as is, so the event and the translated view stay
        // in the same frame.
        view.setTranslationY(xDirection);
        event.offsetLocation(0f, xDirection - event.getY(0));
    }

    @Override
    public void translateViewYdirection(View view, float xDirection) {
        if (view == null) {
            LogUtils.error(TAG, "view is null");
            return;
        }
        view.setTranslationY(xDirection);
    }

    public static class VerticalMotionAttributes extends MotionAttributes {

        @Override
        public boolean init(final View view, final MotionEvent event) {
            if (view == null || event == null) {
                LogUtils.error(TAG, "view or event is null");
                return false;
            }
            // The change is measured from the oldest historical sample of pointer 0, so an event
            // with no history gives no direction and the gesture is not taken.
            if (event.getHistorySize() == 0) {
                return false;
            }
            float yChange = event.getY(0) - event.getHistoricalY(0, 0);
            float xChange = event.getX(0) - event.getHistoricalX(0, 0);
            // A mostly horizontal move is rejected, and equal magnitudes count as vertical. For
            // example, y going from 100 to 110 while x goes from 100 to 103 gives yChange 10 and
            // xChange 3, so it is accepted with isDir true, since Android's y grows downward.
            if (Math.abs(xChange) > Math.abs(yChange)) {
                return false;
            }
            mYaxisOffset = view.getTranslationY();
            mDeltaOffset = yChange;
            isDir = yChange > 0;
            return true;
        }
    }

    /**
     * VerticalOverScrollBounceEffectDecorator VerticalAnimationAttributes
     */
    public static class VerticalAnimationAttributes extends AnimationAttributes {
        private VerticalAnimationAttributes() {
            // This is set at construction, which only createAnimationAttribute can reach, so
            // animations on these attributes always drive TRANSLATION_Y.
            mProperty = View.TRANSLATION_Y;
        }

        @Override
        public void init(final View view) {
            if (view == null) {
                LogUtils.error(TAG, "view is null");
                return;
            }
            mYaxisOffset = view.getTranslationY();
            // The view's full height is stored as the maximum offset, together with its current Y
            // translation at init.
            mMaximumOffset = view.getHeight();
        }
    }
}
