/*
 * Inflates a call-state label with three dots, choosing the layout from the share, mirror-link and
 * cover states, and adds it to the given ViewGroup. The dots fade in one after another: three 200
 * ms alpha animations played in sequence. When the sequence ends, a listener posts a delayed
 * message to UiHandler, which restarts it, so one cycle is 600 ms of fading plus a 600 ms gap.
 * startAnimation begins the loop, pause and resume act on the running set, and dismiss cancels the
 * set, hides the dots and drops the handler, ending the loop.
 */
package com.huawei.hicallmanager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.base.utils.HiCarUtils;
import com.huawei.hicallmanager.cover.CoverConstants;

import java.lang.ref.WeakReference;

public class DialingPoint {
    private static final String TAG = "DialingPoint";
    private static final int DEFAULT_DURATION = 200;
    private static final float START_ALPHA = 0f;
    private static final float END_ALPHA = 1f;
    private static final int MSG_REPEAT_ANIMATION = 1;
    private static final int MSG_REPEAT_DURING = 600;
    /**
     * While it is non-null, each end of the animation set schedules the next repeat. dismiss sets
     * it to null to end the loop.
     */
    private UiHandler mHandler = null;
    private TextView mCallStateLabel;
    private TextView mPoint1;
    private TextView mPoint2;
    private TextView mPoint3;
    private ObjectAnimator animator;
    private ObjectAnimator animator2;
    private ObjectAnimator animator3;
    private AnimatorSet animatorSet;

    /**
     * Neither context nor coverLayout is checked here, so both must be non-null.
     */
    public DialingPoint(Context context, ViewGroup coverLayout, boolean isShareLayout) {
        View view;
        if (isShareLayout) {
            view = LayoutInflater.from(context).inflate(R.layout.share_point, null);
        } else if (HiCarUtils.isMirrorLink()) {
            view = LayoutInflater.from(context).inflate(HiCarUtils.isHiCarScreenPortrait()
                    ? R.layout.dailing_point_layout_mirrorlink
                    : R.layout.dailing_point_layout_mirrorlink_land, null);
        } else {
            if (CallUtils.isCoverOpen()) {
                view = LayoutInflater.from(context).inflate(R.layout.dailing_point_layout, null);
            } else {
                view = LayoutInflater.from(context)
                        .inflate(R.layout.cover_dailing_point_layout, null);
            }
        }
        mCallStateLabel = view.findViewById(R.id.callStateLable);
        mPoint1 = view.findViewById(R.id.point1);
        mPoint2 = view.findViewById(R.id.point2);
        mPoint3 = view.findViewById(R.id.point3);
        initAnimationSet();
        coverLayout.addView(view);
    }

    /**
     * With a null context it returns before any view is created. The dot fields then stay null,
     * and every animation method becomes a no-op through isNullPointTextView.
     */
    public DialingPoint(Context context, ViewGroup coverLayout) {
        if (context == null) {
            return;
        }
        View view;
        if (HiCarUtils.isMirrorLink()) {
            view = LayoutInflater.from(context).inflate(HiCarUtils.isHiCarScreenPortrait()
                    ? R.layout.dailing_point_layout_mirrorlink
                    : R.layout.dailing_point_layout_mirrorlink_land, null);
        } else if (CallUtils.isCoverOpen()) {
            // When the cover is open, a white variant replaces the cover layout only when
            // CoverConstants.IS_WORD_LAND_COVER_SCREEN is set.
            int layout = R.layout.cover_dailing_point_layout;
            int splayout = CoverConstants.IS_WORD_LAND_COVER_SCREEN
                    ? R.layout.cover_dailing_point_white_layout
                    : layout;
            view = LayoutInflater.from(context).inflate(splayout, null);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.cover_dailing_point_layout, null);
        }
        mCallStateLabel = view.findViewById(R.id.callStateLable);
        mPoint1 = view.findViewById(R.id.point1);
        mPoint2 = view.findViewById(R.id.point2);
        mPoint3 = view.findViewById(R.id.point3);
        initAnimationSet();
        if (coverLayout != null) {
            coverLayout.addView(view);
        }
    }

    /**
     * Cancelling the set fires its onAnimationEnd, which posts a repeat message while mHandler is
     * still set. dismiss removes that message afterwards.
     */
    private void clearAnimations() {
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        mPoint1.setVisibility(View.GONE);
        mPoint2.setVisibility(View.GONE);
        mPoint3.setVisibility(View.GONE);
    }

    private void initAnimationSet() {
        if (isNullPointTextView()) {
            return;
        }
        // Animators are rebuilt only when the set is null, as it is at first use and after
        // dismiss. Each one fades a dot from 0 to 1, and the dots start at alpha 0.
        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
            animator = ObjectAnimator.ofFloat(mPoint1, "alpha", START_ALPHA, END_ALPHA);
            animator.setDuration(DEFAULT_DURATION);
            animator2 = ObjectAnimator.ofFloat(mPoint2, "alpha", START_ALPHA, END_ALPHA);
            animator2.setDuration(DEFAULT_DURATION);
            animator3 = ObjectAnimator.ofFloat(mPoint3, "alpha", START_ALPHA, END_ALPHA);
            animator3.setDuration(DEFAULT_DURATION);
            mPoint1.setAlpha(START_ALPHA);
            mPoint2.setAlpha(START_ALPHA);
            mPoint3.setAlpha(START_ALPHA);
        }
        if (mHandler == null) {
            mHandler = new UiHandler(this);
        }
        animatorSet.playSequentially(animator, animator2, animator3);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(MSG_REPEAT_ANIMATION, MSG_REPEAT_DURING);
                }
            }
        });
    }

    private boolean isNullPointTextView() {
        return mPoint1 == null || mPoint2 == null || mPoint3 == null;
    }

    /**
     * The order matters: clearAnimations cancels the set first, which may post a repeat, and
     * removeMessages then drops it before the handler is released.
     */
    public void dismiss() {
        if (!isNullPointTextView()) {
            clearAnimations();
            animatorSet = null;
            if (mHandler != null) {
                mHandler.removeMessages(MSG_REPEAT_ANIMATION);
                mHandler = null;
            }
        }
    }

    public TextView getStateLable() {
        return mCallStateLabel;
    }

    public void pause() {
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.pause();
        }
    }

    public void resume() {
        if (animatorSet != null && animatorSet.isPaused()) {
            animatorSet.resume();
        }
    }

    /**
     * The dots are made visible again here because clearAnimations hid them. A set or handler
     * released by dismiss is rebuilt before start.
     */
    public void startAnimation() {
        if (isNullPointTextView()) {
            return;
        }
        mPoint1.setVisibility(View.VISIBLE);
        mPoint2.setVisibility(View.VISIBLE);
        mPoint3.setVisibility(View.VISIBLE);
        if (animatorSet == null || mHandler == null) {
            initAnimationSet();
        }
        animatorSet.start();
    }

    /**
     * Holds the DialingPoint only through a weak reference, so a queued repeat message does not
     * keep it reachable. If it has been collected, the message is ignored.
     */
    public static class UiHandler extends Handler {
        private final WeakReference<DialingPoint> mRef;

        public UiHandler(DialingPoint dialingPoint) {
            mRef = new WeakReference<>(dialingPoint);
        }

        @Override
        public void handleMessage(@NonNull Message message) {
            DialingPoint dialingPoint = mRef.get();
            if (dialingPoint == null) {
                return;
            }
            // A null animatorSet means dismiss already ran, so no further repeat starts.
            if (message.what == MSG_REPEAT_ANIMATION
                    && dialingPoint.animatorSet != null) {
                dialingPoint.animatorSet.start();
            }
        }
    }
}
