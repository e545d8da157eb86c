package com.huawei.contacts.dialpadfeature.dialpad.gravity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * Moves the dialpad between the normal and the single-hand modes: the dialer container is
 * animated to the width and shift that {@link #initAnimatorSet} sets, and when the move ends the
 * panel of the mode is shown (mode 1 the left panel, mode 2 the right one, other modes none).
 */
public class SingleHandAdapter {
    private static final long DURATION = 300L;

    private static final String PROPERTY_WIDTH = "viewWidth";

    private final Context mContext;

    private AnimatorListener mAnimatorListener;

    private RelativeLayout mRightHandLayout;

    private RelativeLayout mLeftHandLayout;

    private GravityView mGravityView;

    private FrameLayout mGravityParent;

    private int mTargetWidth;

    private int mTargetHeight;

    private float mTargetTranslationX;

    private ObjectAnimator mAnimator;

    /** Told when a mode change animation starts and ends. */
    public interface AnimatorListener {
        void onAnimatorEnd(ObjectAnimator anim);

        void onAnimatorStart(ObjectAnimator anim);
    }

    public SingleHandAdapter(Context context) {
        mContext = context;
    }

    public void setAnimatorListener(AnimatorListener listener) {
        mAnimatorListener = listener;
    }

    /** The two panels, the dialer container that moves, and the frame that holds it. */
    public void setAnimatedViews(RelativeLayout rightHandLayout, RelativeLayout leftHandLayout,
            GravityView gravityView, FrameLayout gravityParent) {
        mRightHandLayout = rightHandLayout;
        mLeftHandLayout = leftHandLayout;
        mGravityView = gravityView;
        mGravityParent = gravityParent;
    }

    /** The container's width, height and shift at the end of the next move. */
    public void initAnimatorSet(int width, int height, float translationX) {
        mTargetWidth = width;
        mTargetHeight = height;
        mTargetTranslationX = translationX;
    }

    /**
     * Moves the container to the set width and shift, animated when isAnimate and the user's
     * motion started the change, else at once, and then shows the panels of the mode.
     */
    public void startAnimatorUpdateView(boolean isAnimate, int mode, boolean initUserMotion) {
        if (mGravityView == null) {
            updatePanels(mode);
            return;
        }
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (mTargetHeight > 0 && mGravityParent != null) {
            ViewGroup.LayoutParams params = mGravityParent.getLayoutParams();
            if (params != null && params.height != ViewGroup.LayoutParams.MATCH_PARENT) {
                params.height = Math.max(params.height, mTargetHeight);
                mGravityParent.setLayoutParams(params);
            }
        }
        mAnimator = ObjectAnimator.ofPropertyValuesHolder(mGravityView,
                PropertyValuesHolder.ofInt(PROPERTY_WIDTH, mGravityView.getViewWidth(), mTargetWidth),
                PropertyValuesHolder.ofFloat(View.TRANSLATION_X, mGravityView.getTranslationX(),
                        mTargetTranslationX));
        mAnimator.setDuration(isAnimate && initUserMotion ? DURATION : 0L);
        mAnimator.setInterpolator(new PathInterpolator(0.2f, 0.0f, 0.2f, 1.0f));
        final ObjectAnimator animator = mAnimator;
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mAnimatorListener != null) {
                    mAnimatorListener.onAnimatorStart(animator);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                updatePanels(mode);
                if (mAnimatorListener != null) {
                    mAnimatorListener.onAnimatorEnd(animator);
                }
            }
        });
        animator.start();
    }

    private void updatePanels(int mode) {
        if (mLeftHandLayout != null) {
            mLeftHandLayout.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        }
        if (mRightHandLayout != null) {
            mRightHandLayout.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
        }
    }
}
