/*
 * Stand-in for com.huawei.uikit.hwsearchanimation.anim.HwSearchAnimation (maker's UI widget library), which no registry serves:
 * the members the app calls, on plain Android.
 */
package com.huawei.uikit.hwsearchanimation.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.Toolbar;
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
    private static final long DURATION = 250L;

    private static final int DEFAULT_MARGIN_START = 0;

    private final Object mCurView;

    private final View mSearchButton;

    private final AnimationParams mParams;

    private AnimationCallBack mAnimationCallBack;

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
     * The animation into or out of the search mode: the mask fades in or out.
     *
     * @param isEnter true to enter the search mode
     * @return the animation
     */
    public Animator getAnimator(boolean isEnter) {
        ValueAnimator animator = ValueAnimator.ofFloat(isEnter ? 0f : 1f, isEnter ? 1f : 0f);
        animator.setDuration(DURATION);
        View mask = mParams != null ? mParams.getMaskView() : null;
        animator.addUpdateListener(animation -> {
            if (mask != null) {
                mask.setAlpha((float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mAnimationCallBack != null) {
                    mAnimationCallBack.onAnimationEnd(isEnter);
                }
            }
        });
        return animator;
    }
}
