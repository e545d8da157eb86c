/*
 * Builds the fade-and-slide animators for the search box that sits on the app bar. One view fades
 * in while sliding 30 dp into place, and the action bar search box fades out while sliding away;
 * both play together. The open and close variants differ only in slide directions and in the
 * listeners that set visibility. Both factory methods log and return null when an argument is null
 * or the action bar box is not fully opaque, so callers must check the result before starting it.
 */
package com.huawei.uikit.hwsearchanimation.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.huawei.uikit.hwcommon.anim.HwCubicBezierInterpolator;

/**
 * Setting up opening searching or closing searching animation.
 *
 */
public class HwSearchAnimationUtils {
    /**
     * The enter half lasts 250 ms after a 50 ms delay, while the exit half lasts 100 ms with no
     * delay. The old box has therefore faded out before the new one is halfway in.
     */
    private static final int OPEN_ANIMATION_DURATION = 250;
    private static final int CLOSE_ANIMATION_DURATION = 100;
    private static final int ANIMATION_START_DELAY = 50;
    private static final int TRANSLATION_DISTANCE_DP = 30;
    /**
     * Control points of the cubic Bezier easing shared by every animator here.
     */
    private static final float BEZIER_X1 = 0.4f;
    private static final float BEZIER_Y1 = 0.0f;
    private static final float BEZIER_X2 = 0.2f;
    private static final float BEZIER_Y2 = 1.0f;
    private static final float MIN_ALPHA = 0.0f;
    private static final float MAX_ALPHA = 1.0f;
    private static final String logTag = "HwSearchAnimationUtils";

    private HwSearchAnimationUtils() {
    }

    /**
     * Gets search box always on appBar's opening animator. The search box fades in
     * while the action bar search box fades out and is hidden at the end.
     *
     * @param context           App context.
     * @param searchBox         New searchBox.
     * @param actionBarSearchBox actionbar searchBox.
     * @return Animator wanted.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static Animator getSearchBoxAlwaysOnAppbarOpenAnimator(final Context context,
        final View searchBox, final View actionBarSearchBox) {
        if (searchBox == null || context == null || actionBarSearchBox == null) {
            Log.e(logTag, "input parameters invalid.");
            return null;
        }

        // A partly transparent action bar box makes this return null; the exit animation always
        // starts from alpha 1.
        if (actionBarSearchBox.getAlpha() < MAX_ALPHA) {
            Log.e(logTag, "exit view's alpha is not 1, last animation has not end?");
            return null;
        }

        Animator enterAnimset = createEnterAnimator(searchBox, true);
        Animator exitAnimset = createExitAnimator(actionBarSearchBox, true);

        AnimatorSet hwSearchOpenAnimSet = new AnimatorSet();
        hwSearchOpenAnimSet.playTogether(enterAnimset, exitAnimset);
        // Listeners go on the sub-sets, not the outer set. The action bar box becomes INVISIBLE
        // when its fade-out ends, and the search box is set to alpha 0 and VISIBLE when its set
        // starts.
        exitAnimset.addListener(new HideViewOnEndListener(actionBarSearchBox));
        enterAnimset.addListener(new VisibleOnStartListener(searchBox));

        return hwSearchOpenAnimSet;
    }

    /**
     * Gets the search box always appear on the appbar for the close animator. The search box
     * fades in while the action bar search box fades out and is hidden at the end, moving
     * in the opposite direction to the opening animator.
     *
     * @param currentActivity   Initiates an operation activity.
     * @param searchBox         Indicates the search view to animate.
     * @param actionBarSearchBox Search box shown on the action bar.
     * @return Return to close search animation.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static Animator getSearchBoxAlwaysOnAppbarCloseAnimator(final Context currentActivity,
        final View searchBox, final View actionBarSearchBox) {
        if (searchBox == null || currentActivity == null || actionBarSearchBox == null) {
            Log.e(logTag, "input parameters invalid.");
            return null;
        }

        // Same opacity precondition as the open animator.
        if (actionBarSearchBox.getAlpha() < MAX_ALPHA) {
            Log.e(logTag, "exit view's alpha is not 1, last animation has not end?");
            return null;
        }

        Animator localAnimatorSet1 = createEnterAnimator(searchBox, false);
        Animator localAnimatorSet2 = createExitAnimator(actionBarSearchBox, false);

        AnimatorSet hwSearchCloseAnimSet = new AnimatorSet();
        hwSearchCloseAnimSet.playTogether(localAnimatorSet1, localAnimatorSet2);
        // As in the opening case, the search box is reset to alpha 0 and made VISIBLE on start,
        // and the action bar box turns INVISIBLE at the end.
        localAnimatorSet1.addListener(new AlphaResetOnStartListener(searchBox));
        localAnimatorSet2.addListener(new InvisibleOnEndListener(actionBarSearchBox));

        return hwSearchCloseAnimSet;
    }

    /**
     * Fades a view from alpha 0 to 1 while sliding translationY from the offset to 0. flag true
     * starts it 30 dp below its place, false 30 dp above.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static AnimatorSet createEnterAnimator(View localView, boolean flag) {
        ObjectAnimator localObjectAnimator1 = ObjectAnimator.ofFloat(localView, "alpha",
                MIN_ALPHA, MAX_ALPHA);
        localObjectAnimator1.setDuration(OPEN_ANIMATION_DURATION);
        localObjectAnimator1.setStartDelay(ANIMATION_START_DELAY);
        localObjectAnimator1.setInterpolator(new HwCubicBezierInterpolator(BEZIER_X1, BEZIER_Y1,
                BEZIER_X2, BEZIER_Y2));

        // E.g. at display density 3 this is 90 px, so the open animation slides from 90 to 0 and
        // the close one from -90 to 0.
        float localFloat = dpToPx(TRANSLATION_DISTANCE_DP);
        if (!flag) {
            localFloat = -localFloat;
        }
        ObjectAnimator localObjectAnimator2 = ObjectAnimator.ofFloat(localView, "translationY",
                localFloat, MIN_ALPHA);
        localObjectAnimator2.setDuration(OPEN_ANIMATION_DURATION);
        localObjectAnimator2.setStartDelay(ANIMATION_START_DELAY);
        localObjectAnimator2.setInterpolator(new HwCubicBezierInterpolator(BEZIER_X1, BEZIER_Y1,
                BEZIER_X2, BEZIER_Y2));

        AnimatorSet localAnimatorSet = new AnimatorSet();
        localAnimatorSet.play(localObjectAnimator1).with(localObjectAnimator2);
        return localAnimatorSet;
    }

    /**
     * Fades a view from 1 to 0 while sliding from 0 to the offset. flag true moves it 30 dp up,
     * false 30 dp down, so the leaving view travels the same way as the entering one.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static AnimatorSet createExitAnimator(View localView, boolean flag) {
        ObjectAnimator localObjectAnimator1 = ObjectAnimator.ofFloat(localView, "alpha",
                MAX_ALPHA, MIN_ALPHA);
        localObjectAnimator1.setDuration(CLOSE_ANIMATION_DURATION);
        localObjectAnimator1.setInterpolator(new HwCubicBezierInterpolator(BEZIER_X1, BEZIER_Y1,
                BEZIER_X2, BEZIER_Y2));

        float localFloat = dpToPx(TRANSLATION_DISTANCE_DP);
        if (flag) {
            localFloat = -localFloat;
        }
        ObjectAnimator localObjectAnimator2 = ObjectAnimator.ofFloat(localView, "translationY",
                MIN_ALPHA, localFloat);
        localObjectAnimator2.setDuration(CLOSE_ANIMATION_DURATION);
        localObjectAnimator2.setInterpolator(new HwCubicBezierInterpolator(BEZIER_X1, BEZIER_Y1,
                BEZIER_X2, BEZIER_Y2));

        AnimatorSet localAnimatorSet = new AnimatorSet();
        localAnimatorSet.play(localObjectAnimator1).with(localObjectAnimator2);
        return localAnimatorSet;
    }

    /**
     * Uses the system display metrics, not the passed context, and the cast truncates; e.g. 30 dp
     * at density 2.75 gives 82 px.
     */
    private static int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources
                .getSystem().getDisplayMetrics());
    }
}
