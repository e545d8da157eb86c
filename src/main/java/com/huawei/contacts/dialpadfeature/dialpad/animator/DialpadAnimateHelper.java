package com.huawei.contacts.dialpadfeature.dialpad.animator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.view.animation.PathInterpolator;

import com.huawei.contacts.dialpadfeature.dialpad.DialerView;

/**
 * Slides the smart search list when the digits header is shown or hidden: on show the list comes
 * down from the header's height above to its place, on hide it goes back up by that height. It
 * can play once a list and a height (the header's) are set.
 */
public class DialpadAnimateHelper {
    private static final long DURATION = 250L;

    private View mListContainer;

    private DialerView mDialerView;

    private int mTranslateHeight;

    private DialpadAnimatorListener mListener;

    private ObjectAnimator mAnimator;

    /** Told when a slide starts and ends. */
    public interface DialpadAnimatorListener {
        void onAnimationEnd();

        void onAnimationStart();
    }

    /** The dialpad and the list container that slides; a null container turns playing off. */
    public void initView(Activity activity, DialerView dialerView, View listContainer) {
        mDialerView = dialerView;
        mListContainer = listContainer;
    }

    public void setListener(DialpadAnimatorListener listener) {
        mListener = listener;
    }

    /** The distance of a slide: the height of the digits header. */
    public void setTranslateHeight(int height) {
        mTranslateHeight = height;
    }

    public boolean isCanPlay() {
        return mListContainer != null && mDialerView != null && mTranslateHeight > 0;
    }

    /** Slides the list down into place (isShow) or up by the header's height. */
    public void play(boolean isShow) {
        if (!isCanPlay()) {
            return;
        }
        cancel();
        float from = isShow ? -mTranslateHeight : 0.0f;
        float to = isShow ? 0.0f : -mTranslateHeight;
        mAnimator = ObjectAnimator.ofFloat(mListContainer, View.TRANSLATION_Y, from, to);
        mAnimator.setDuration(DURATION);
        mAnimator.setInterpolator(new PathInterpolator(0.2f, 0.0f, 0.2f, 1.0f));
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mListener != null) {
                    mListener.onAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mListContainer.setTranslationY(0.0f);
                if (mListener != null) {
                    mListener.onAnimationEnd();
                }
            }
        });
        mAnimator.start();
    }

    /** Stops a running slide; its end is still reported. */
    public void cancel() {
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.cancel();
        }
        mAnimator = null;
    }

    /** Stops any slide and puts the list back in place. */
    public void reset() {
        cancel();
        if (mListContainer != null) {
            mListContainer.setTranslationY(0.0f);
        }
    }
}
