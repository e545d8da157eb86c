package com.huawei.uikit.hwsearchanimation.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Toolbar;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Opening and closing animation of a search bar: on opening the app bar moves up and fades out,
 * the search bar and the list linked to it move up in its place and the mask fades in; closing
 * plays it back.
 */
public class HwSearchAnimation {
    /**
     * The views a search animation moves.
     */
    public static class AnimationParams {
        private final View mSearchView;

        private final View mMaskView;

        private final View mCustomView;

        private final View mBackButton;

        private final View mLinkedView;

        public AnimationParams(View searchView, View maskView, View customView, View backButton, View linkedView) {
            mSearchView = searchView;
            mMaskView = maskView;
            mCustomView = customView;
            mBackButton = backButton;
            mLinkedView = linkedView;
        }

        public View getSearchView() {
            return mSearchView;
        }

        public View getMaskView() {
            return mMaskView;
        }

        public View getCustomView() {
            return mCustomView;
        }

        public View getBackButton() {
            return mBackButton;
        }

        public View getLinkedView() {
            return mLinkedView;
        }
    }
    private static final long OPEN_DURATION = 250L;

    private static final long CLOSE_DURATION = 250L;

    private static final int DEFAULT_MARGIN_START = 0;

    private final Object mCurView;

    private final View mSearchButton;

    private final AnimationParams mParams;

    private AnimationCallBack mAnimationCallBack;

    private boolean mIsAnimating;

    private int mListOffset;

    /**
     * Told when the search mode has been entered or left.
     */
    public interface AnimationCallBack {
        void onAnimationEnd(boolean isEnterSearchMode);
    }

    public HwSearchAnimation(Object curView, View searchButton, AnimationParams params) {
        mCurView = curView;
        mSearchButton = searchButton;
        mParams = params;
    }

    public HwSearchAnimation(Toolbar toolbar, AnimationParams params) {
        this(toolbar, null, params);
    }

    public void setAnimationCallBack(AnimationCallBack callBack) {
        mAnimationCallBack = callBack;
    }

    public View getAnimationBackButton() {
        return mParams != null ? mParams.getBackButton() : null;
    }

    public View getInnerSearchLayout() {
        return mParams != null ? mParams.getSearchView() : null;
    }

    public int getSearchMarginStart() {
        return DEFAULT_MARGIN_START;
    }

    /**
     * The animation into or out of the search mode.
     *
     * @param isEnter true to enter the search mode
     * @return the animation, or null without a search bar
     */
    public Animator getAnimator(boolean isEnter) {
        if (getSearchView(this) == null) {
            return null;
        }
        View appbar = getDefaultView(this);
        int scrollRange = appbar != null ? appbar.getHeight() : 0;
        float translationRange = -scrollRange;
        ValueAnimator moveAnimator = isEnter ? ValueAnimator.ofFloat(0.0f, 1.0f) : ValueAnimator.ofFloat(1.0f, 0.0f);
        moveAnimator.setDuration(isEnter ? OPEN_DURATION : CLOSE_DURATION);
        if (isEnter) {
            moveAnimator.addUpdateListener(new OpenTranslationUpdateListener(this, scrollRange, translationRange));
            moveAnimator.addListener(new OpenAnimatorListener(this));
        } else {
            moveAnimator.addUpdateListener(new CloseTranslationUpdateListener(this, scrollRange, translationRange));
            moveAnimator.addListener(new CancelAnimatorListener(this));
        }
        AnimatorSet animatorSet = new AnimatorSet();
        View mask = mParams.getMaskView();
        if (mask != null) {
            ValueAnimator maskAnimator = isEnter ? ValueAnimator.ofFloat(0.0f, 1.0f) : ValueAnimator.ofFloat(1.0f, 0.0f);
            maskAnimator.setDuration(moveAnimator.getDuration());
            maskAnimator.addUpdateListener(new ViewAlphaUpdateListener(this, mask));
            animatorSet.playTogether(moveAnimator, maskAnimator);
        } else {
            animatorSet.play(moveAnimator);
        }
        return animatorSet;
    }

    /**
     * Called as the opening animation starts.
     */
    public void onOpenAnimationStart() {
        View mask = mParams != null ? mParams.getMaskView() : null;
        setViewAlpha(this, mask, 0.0f);
    }

    /**
     * Called as the opening animation ends: the search mode is entered.
     */
    public void onOpenAnimationEnd() {
        setAnimating(this, false);
        if (mAnimationCallBack != null) {
            mAnimationCallBack.onAnimationEnd(true);
        }
    }

    /**
     * Called as the closing animation starts.
     */
    public void onCancelAnimationStart() {
        mListOffset = 0;
    }

    /**
     * Called as the closing animation ends: the search mode is left.
     */
    public void onCancelAnimationEnd() {
        if (mAnimationCallBack != null) {
            mAnimationCallBack.onAnimationEnd(false);
        }
    }

    /**
     * Moves the list linked to the search bar along with it.
     *
     * @param fromTranslation the search bar's translation before this step
     * @param toTranslation its translation after this step
     * @param fraction how far the animation has run
     * @param isOpen true while opening
     */
    public void scrollListWithSearchView(float fromTranslation, float toTranslation, float fraction, boolean isOpen) {
        View list = getScrollTarget(this);
        if (list != null) {
            list.setTranslationY(list.getTranslationY() + toTranslation - fromTranslation);
        }
    }

    static View getSearchView(HwSearchAnimation animation) {
        return animation.mParams != null ? animation.mParams.getSearchView() : null;
    }

    static View getCustomView(HwSearchAnimation animation) {
        return animation.mParams != null ? animation.mParams.getCustomView() : null;
    }

    static View getDefaultView(HwSearchAnimation animation) {
        if (animation.mCurView instanceof View) {
            return (View) animation.mCurView;
        }
        return animation.mSearchButton;
    }

    static View getFirstLinkedView(HwSearchAnimation animation) {
        return getCustomView(animation);
    }

    static View getSecondLinkedView(HwSearchAnimation animation) {
        return getDefaultView(animation);
    }

    static View getScrollTarget(HwSearchAnimation animation) {
        return animation.mParams != null ? animation.mParams.getLinkedView() : null;
    }

    static void setCustomViewShown(HwSearchAnimation animation, boolean isShown) {
        View customView = getCustomView(animation);
        if (customView != null) {
            customView.setVisibility(isShown ? View.VISIBLE : View.INVISIBLE);
        }
    }

    static void setViewAlpha(HwSearchAnimation animation, View view, float alpha) {
        if (view != null) {
            view.setAlpha(alpha);
        }
    }

    static void setAnimating(HwSearchAnimation animation, boolean isAnimating) {
        animation.mIsAnimating = isAnimating;
    }

    static boolean isAnimating(HwSearchAnimation animation) {
        return animation.mIsAnimating;
    }

    /**
     * Fades the custom view in and the app bar out as the search mode opens (value 0 to 1).
     */
    static void updateLinkedViews(HwSearchAnimation animation, View first, View second, float value) {
        setViewAlpha(animation, first, value);
        setViewAlpha(animation, second, 1.0f - value);
    }

    /**
     * Moves the app bar up by the given distance.
     */
    static void moveAppbar(HwSearchAnimation animation, View searchView, float distance) {
        View appbar = getDefaultView(animation);
        if (appbar != null && appbar != searchView) {
            appbar.setTranslationY(-distance);
        }
    }

    static void moveSearchView(HwSearchAnimation animation, float translationY, float lastTranslationY) {
        View searchView = getSearchView(animation);
        if (searchView != null) {
            searchView.setTranslationY(translationY);
        }
    }

    static void updateViewOffset(HwSearchAnimation animation, View view, int offset) {
        if (view != null) {
            view.setTranslationY(offset);
        }
    }

    static int getListOffset(HwSearchAnimation animation) {
        return animation.mListOffset;
    }

    static boolean hasListOffset(HwSearchAnimation animation) {
        return animation.mListOffset != 0;
    }

    static boolean needsListScroll(HwSearchAnimation animation) {
        View list = getScrollTarget(animation);
        return list != null && list.canScrollVertically(-1);
    }

    static int getScrollState(HwSearchAnimation animation) {
        View list = getScrollTarget(animation);
        return list instanceof RecyclerView ? ((RecyclerView) list).getScrollState() : RecyclerView.SCROLL_STATE_IDLE;
    }

    static boolean isBeyondOffset(HwSearchAnimation animation, int scrollOffset, float translationY) {
        return Math.abs(translationY) > scrollOffset;
    }

    /**
     * Scrolls the linked list so that it stands the given distance from where the animation found it.
     */
    static void scrollList(HwSearchAnimation animation, int offset, boolean isSmooth) {
        View list = getScrollTarget(animation);
        int dy = offset - animation.mListOffset;
        animation.mListOffset = offset;
        if (list == null || dy == 0) {
            return;
        }
        if (list instanceof RecyclerView) {
            if (isSmooth) {
                ((RecyclerView) list).smoothScrollBy(0, dy);
            } else {
                ((RecyclerView) list).scrollBy(0, dy);
            }
        } else if (list instanceof AbsListView) {
            ((AbsListView) list).scrollListBy(dy);
        } else {
            list.scrollBy(0, dy);
        }
    }

    /**
     * Moves the search bar by the given translation while scrolling the list with it.
     */
    static void startScroll(HwSearchAnimation animation, View target, int scrollOffset, float translationOffset) {
        if (target == null) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(OPEN_DURATION);
        int translation = (int) translationOffset;
        animator.addUpdateListener(new ScrollLinkedUpdateListener(animation, translation, translation, scrollOffset, 0));
        animator.start();
    }
}
