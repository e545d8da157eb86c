package com.huawei.message.animation;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.huawei.uikit.hwcommon.anim.HwCubicBezierInterpolator;

/**
 * AnimationHelper.
 *
 */
public class AnimationHelper {
    /**
     * Static holders shared across the whole process; each stays set until overwritten or cleared,
     * so a view stored here outlives the screen that set it unless onDestroyReset or a setter
     * clears it.
     */
    private static TextView sMessageTextView;
    private static TextView sAnimateView;
    /**
     * Starts true so that, before any animation has run, callers see no animation in progress.
     */
    private static boolean sIsAnimateEnd = true;
    private static long sMessageId;
    /**
     * One shared instance for the process; callers mutate it through setters rather than replacing
     * it, so values from a previous layout pass remain until overwritten.
     */
    private static MessageRecyclerViewParams sRecyclerViewParams = new MessageRecyclerViewParams();
    private static ViewGroup sAnimationLayerView;

    private AnimationHelper() {
    }

    /**
     * AnimationTime.
     * aim to provide unified animator's time
     */
    public static class AnimationTime {
        /**
         * time: 100ms.
         */
        public static final long DURATION_100 = 100L;

        /**
         * time: 150ms.
         */
        public static final long DURATION_150 = 150L;

        /**
         * time: 250ms.
         */
        public static final long DURATION_250 = 250L;

        /**
         * time: 300ms.
         */
        public static final long DURATION_300 = 300L;

        /**
         * time: 350ms.
         */
        public static final long DURATION_350 = 350L;

        /**
         * time: 50ms.
         */
        public static final long DELAY_50 = 50L;
    }

    /**
     * Property.
     * aim to mark the property of which object want to animate
     */
    public static class Property {
        /**
         * translationX.
         */
        public static final String TRANSLATION_X = "translationX";

        /**
         * translationY.
         */
        public static final String TRANSLATION_Y = "translationY";

        /**
         * alpha.
         */
        public static final String ALPHA = "alpha";
    }

    /**
     * Interpolator.
     * aim to mark which type interpolator will use
     */
    public static class Interpolator {
        /**
         * Standard curve， cubic-bezier(0.4, 0, 0.2, 1.0).
         * Objects in motion accelerate in a short time and then decelerate in a long time.
         */
        public static final HwCubicBezierInterpolator STANDARD_40_80 = new HwCubicBezierInterpolator(0.4f, 0f, 0.2f, 1f);

        /**
         * Friction curve， cubic-bezier(0.2, 0, 0.2, 1).
         * Objects with too much momentum to stop, or objects flying away after sliding.
         */
        public static final HwCubicBezierInterpolator FRICTION_20_80 = new HwCubicBezierInterpolator(0.2f, 0f, 0.2f, 1f);

        /**
         * Extreme deceleration curve, cubic-bezier(0, 0, 0, 1.0).
         * Final phase of object moving from outside to inside.
         */
        public static final HwCubicBezierInterpolator EXTREME_DECELERATION_0_100 = new HwCubicBezierInterpolator(
            0f, 0f, 0f, 1f);

        /**
         * Sharp curve, cubic-bezier(0.33, 0, 0.67, 1).
         * Objects exit the screen.
         */
        public static final HwCubicBezierInterpolator SHARP_33_33 = new HwCubicBezierInterpolator(0.33f, 0f, 0.67f, 1f);

        /**
         * Fast out slow in interpolator.
         */
        public static final FastOutSlowInInterpolator FAST_OUT_SLOW_IN_INTERPOLATOR = new FastOutSlowInInterpolator();
    }

    /**
     * MessageRecyclerViewParams.
     * aim to manage message item in RecyclerView item param
     */
    public static class MessageRecyclerViewParams {
        /**
         * Plain value holder for layout positions captured before an animation; all fields default
         * to false or 0 until set.
         */
        private boolean mIsCurrentItemTheFirst;
        private int mMessageListViewEndX;
        private int mAnimateTextViewEndX;
        private int mRecyclerViewBottomY;
        private boolean mIsVisibleTheLast;
        private int mLastVisibleItemBottomY;

        public int getAnimateTextViewEndX() {
            return mAnimateTextViewEndX;
        }

        public boolean getIsVisibleTheLast() {
            return mIsVisibleTheLast;
        }

        public int getLastVisibleItemBottomY() {
            return mLastVisibleItemBottomY;
        }

        public int getMessageListViewEndX() {
            return mMessageListViewEndX;
        }

        public int getRecyclerViewBottomY() {
            return mRecyclerViewBottomY;
        }

        public boolean isCurrentItemTheFirst() {
            return mIsCurrentItemTheFirst;
        }

        public void setAnimateTextViewEndX(int animateTextViewEndX) {
            mAnimateTextViewEndX = animateTextViewEndX;
        }

        public void setCurrentItemTheFirst(boolean currentItemTheFirst) {
            mIsCurrentItemTheFirst = currentItemTheFirst;
        }

        public void setIsVisibleTheLast(boolean visibleTheLast) {
            mIsVisibleTheLast = visibleTheLast;
        }

        public void setLastVisibleItemBottomY(int lastVisibleItemBottomY) {
            mLastVisibleItemBottomY = lastVisibleItemBottomY;
        }

        public void setMessageListViewEndX(int messageListViewEndX) {
            mMessageListViewEndX = messageListViewEndX;
        }

        public void setRecyclerViewBottomY(int recyclerViewBottomY) {
            mRecyclerViewBottomY = recyclerViewBottomY;
        }
    }

    /**
     * get AnimationLayerRoot.
     *
     * @return AnimationLayerRoot.
     */
    public static ViewGroup getAnimationLayerRoot() {
        return sAnimationLayerView;
    }

    /**
     * get AnimationTextView.
     *
     * @return AnimationTextView.
     */
    public static TextView getAnimationTextView() {
        return sAnimateView;
    }

    public static long getMessageId() {
        return sMessageId;
    }

    public static TextView getMessageTextView() {
        return sMessageTextView;
    }

    public static MessageRecyclerViewParams getRecyclerViewParams() {
        return sRecyclerViewParams;
    }

    public static boolean isAnimateEnd() {
        return sIsAnimateEnd;
    }

    /**
     * onDestroyReset.
     */
    public static void onDestroyReset() {
        // Clears only the input view and the animation layer root; the message text view, message
        // id, animate-end flag and recycler view params keep their last values.
        setInputView(null);
        setRootView(null);
    }

    /**
     * setInputView.
     *
     * @param view inputTextView
     */
    public static void setInputView(TextView view) {
        // Stored as the animation view and returned by getAnimationTextView, not by
        // getMessageTextView.
        sAnimateView = view;
    }

    public static void setIsAnimateEnd(boolean isAnimateEnd) {
        sIsAnimateEnd = isAnimateEnd;
    }

    public static void setMessageId(long messageId) {
        sMessageId = messageId;
    }

    public static void setMessageTextView(TextView messageTextView) {
        sMessageTextView = messageTextView;
    }

    /**
     * setRootView.
     *
     * @param parentView root view of the animation layer
     */
    public static void setRootView(ViewGroup parentView) {
        // Returned by getAnimationLayerRoot; null after onDestroyReset.
        sAnimationLayerView = parentView;
    }
}
