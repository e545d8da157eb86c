/*
 * Drives the drag feedback between a dragged view and a trash view. setState turns each touch
 * update into a target pair (dragging, in hot zone), debounces it and appends it to a queue.
 * handleNextAnimation takes the queue head and drops it if it already matches the current
 * isEmojiDrag/isEmojiInHotZone pair; otherwise checkAndAnimate picks one of five animations from
 * the old and new pairs. The select, hot-zone enter and hot-zone exit animations update that pair
 * when they end, pop the head and pull the next entry, so transitions play one at a time in order.
 * Release and delete end in reset, which empties the queue, and delete also reports through
 * DeleteAnimationCallback.
 */
package com.huawei.story.mediaedit.utils.photoeditor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.PathInterpolator;

import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.story.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnimationHelper {
    /**
     * Touch coordinates from the latest accepted setState call, passed unchanged to
     * onDeleteAnimationComplete.
     */
    private int coordinateXaxis;
    private int coordinateYaxis;
    private static final int DURATION_300 = 300;
    private static final int DURATION_200 = 200;
    private static final int DURATION_150 = 150;
    private static final int DURATION_100 = 100;
    private static final int DURATION_50 = 50;
    private static final String SCALE_Y = "scaleY";
    private static final String SCALE_X = "scaleX";
    private static final String ALPHA = "alpha";
    /**
     * Together with isEmojiInHotZone, this is the state already animated to; handleNextAnimation
     * compares queue entries against it, and it changes only in animation end listeners, reset and
     * the static setters.
     */
    private boolean isEmojiDrag;

    private static final int DURATION_250 = 250;

    private static final int DURATION_450 = 450;
    private boolean isEmojiInHotZone;
    /**
     * View being animated, set through setEmojiView and cleared by reset; checkAndAnimate does
     * nothing while it or trashView is null.
     */
    private View emojiView;
    /**
     * Scale read in startSelectAnimation before enlarging, used by startReleaseAnimation to derive
     * its start value when no extra pointer went down.
     */
    private float currentScaleX;
    private float currentScaleY;
    private View trashView;
    private DeleteAnimationCallback mDeleteAnimationCallback;
    /**
     * Cubic-bezier curves shared by the fade animators (sharp) and the scale animators (friction).
     */
    private PathInterpolator sharpCurveInterpolator = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
    private PathInterpolator frictionCurveInterpolator = new PathInterpolator(0.2f, 0.0f, 0.2f, 1.0f);

    /**
     * Last time each state key was accepted, for example "truefalse" for dragging outside the hot
     * zone; setState drops a repeat of the same key within 200 ms, and reset never clears it.
     */
    private Map<String, Long> eventTimeMap;
    /**
     * Last accepted target pair, used by setState to ignore a repeat of the same target; unlike
     * isEmojiDrag and isEmojiInHotZone, it changes at once rather than when an animation finishes.
     */
    private boolean isIncomingDragState;
    private boolean isIncomingHotzoneState;
    /**
     * While true, setState ignores every update.
     */
    private boolean isMultitouch;
    private static final float SCALE_RATIO = 1.2f;
    /**
     * Set through setActionPointerDown; makes startReleaseAnimation start from the view's live
     * scale, and is cleared there.
     */
    private boolean isMultiTouchPointerDown;

    /**
     * Pending target pairs in arrival order; the head stays queued while its animation runs, so
     * size 1 after an add tells setState that nothing is running.
     */
    private List<AnimationState> animateStateQueue;

    public AnimationHelper(View trashState) {
        trashView = trashState;
        isEmojiDrag = false;
        isEmojiInHotZone = false;
        // The wrappers synchronize each single list or map call, but compound steps such as
        // size-then-remove still run as separate calls.
        animateStateQueue = Collections.synchronizedList(new ArrayList<AnimationState>());
        eventTimeMap = Collections.synchronizedMap(new HashMap<String, Long>());
    }

    /**
     * Maps the current pair and the target pair to one animation: drag starting gives select, a
     * drag crossing into or out of the hot zone gives enter or exit, and drag ending gives delete
     * if the target is in the hot zone, else release. For example, current (true,false) and target
     * (true,true) plays the enter animation; a pair matching no branch starts nothing.
     */
    private void checkAndAnimate(boolean newDragState, boolean newEmojiInHotZone) {
        if (trashView == null || emojiView == null) {
            return;
        }
        // newDragState true表示进入拖动状态，false不是拖动状态
        // newEmojiInHotZone true表示进入热区，false表示离开热区
        if (!isEmojiDrag && !isEmojiInHotZone && newDragState) {
            startSelectAnimation(emojiView);
        } else if (isEmojiDrag && newDragState && !isEmojiInHotZone && newEmojiInHotZone) {
            startHotzoneEnterAnimation(emojiView);
        } else if (isEmojiDrag && newDragState && isEmojiInHotZone && !newEmojiInHotZone) {
            startHotzoneExitAnimation(emojiView);
        } else if (isEmojiDrag && !newDragState) {
            if (newEmojiInHotZone) {
                startDeleteAnimation(emojiView);
            } else {
                startReleaseAnimation(emojiView);
            }
        }
    }

    /**
     * Plays the view and trash sets together, and separately slides the view with a
     * ViewPropertyAnimator so its centre meets the trash centre in 300 ms; for a trash at x=100
     * with width 80 and a view of width 40, the target x is 100 + 40 - 20 = 120.
     */
    private void playCompleteAnimation(View emojiViewState, AnimatorSet emojiAnimatorSet, AnimatorSet trashAnimatorSet) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(emojiAnimatorSet, trashAnimatorSet);
        emojiViewState.animate().x(trashView.getX() * 1.0f + trashView.getWidth() * 1.0f / 2 - emojiViewState.getWidth() * 1.0f / 2)
                .y(trashView.getY() * 1.0f + trashView.getHeight() * 1.0f / 2 - emojiViewState.getHeight() * 1.0f / 2)
                .setDuration(DURATION_300);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Forces the trash visible while the delete effect plays.
                trashView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Restores the normal trash background before the callback; reset then clears the
                // queue and both flags, so the delete ends the drag and discards any queued
                // entries.
                trashView.setBackgroundResource(R.drawable.st_view_delete_circle_bg);
                if (mDeleteAnimationCallback != null) {
                    mDeleteAnimationCallback.onDeleteAnimationComplete(emojiViewState, coordinateXaxis, coordinateYaxis);
                }
                reset();
            }
        });
        animatorSet.start();
    }

    /**
     * These static accessors expose private state to the anonymous listeners and other callers,
     * returning the live objects held in the fields.
     */
    public static List getAnimateStateQueue(AnimationHelper animationHelper) {
        return animationHelper.animateStateQueue;
    }

    public static int getCoordinateXaxis(AnimationHelper animationHelper) {
        return animationHelper.coordinateXaxis;
    }

    public static int getCoordinateYaxis(AnimationHelper animationHelper) {
        return animationHelper.coordinateYaxis;
    }

    public static DeleteAnimationCallback getDeleteAnimationCallback(AnimationHelper helper) {
        return helper.mDeleteAnimationCallback;
    }

    public static View getTrashView(AnimationHelper animationHelper) {
        return animationHelper.trashView;
    }

    /**
     * Builds the drop-into-trash effect: the view shrinks to a fifth of its current scale over 300
     * ms and fades from 0.38, the alpha the enter animation leaves, to 0 between 100 and 300 ms.
     * Meanwhile the trash bounces 1.2 to 1.3 to 1.0 and fades out between 200 and 300 ms. With a
     * starting scale of 0.5 the view ends at 0.1.
     */
    private void startDeleteAnimation(View emojiViewState) {
        float emojiViewScaleX = emojiViewState.getScaleX();
        float emojiViewScaleY = emojiViewState.getScaleY();
        ObjectAnimator scaleXObjectAnimator
            = ObjectAnimator.ofFloat(emojiViewState, SCALE_X, emojiViewScaleX, emojiViewScaleX / 5);
        ObjectAnimator scaleYObjectAnimator
            = ObjectAnimator.ofFloat(emojiViewState, SCALE_Y, emojiViewScaleY, emojiViewScaleY / 5);
        scaleXObjectAnimator.setDuration(DURATION_300);
        scaleYObjectAnimator.setDuration(DURATION_300);
        ObjectAnimator alphaObjectAnimator = ObjectAnimator.ofFloat(emojiViewState, ALPHA, 0.38f, 0.0f);
        alphaObjectAnimator.setDuration(DURATION_200);
        alphaObjectAnimator.setStartDelay(DURATION_100);

        // 贴纸或涂鸦在环形中心开始缩小缩小到1/5大小，开始100ms后，透明度变为0，持续时间200ms
        AnimatorSet emojiAnimatorSet = new AnimatorSet();
        // This set has no duration of its own, so each child keeps its 300 or 200 ms; the
        // accelerate curve makes the shrink speed up toward the end.
        emojiAnimatorSet.setInterpolator(new AccelerateInterpolator());
        emojiAnimatorSet.playTogether(scaleXObjectAnimator, scaleYObjectAnimator, alphaObjectAnimator);

        // 垃圾桶放大到1.3倍，持续时间150ms；从1.3倍缩小到1.0，持续时间为150ms
        ObjectAnimator trashXScaleUp = ObjectAnimator.ofFloat(trashView, SCALE_X, 1.2f, 1.3f);
        ObjectAnimator trashYScaleUp = ObjectAnimator.ofFloat(trashView, SCALE_Y, 1.2f, 1.3f);
        AnimatorSet scaleUpAnimatorSet = new AnimatorSet();
        // The negative second control value makes the curve dip below its start first, so each
        // trash scale step briefly moves the other way before settling.
        scaleUpAnimatorSet.setInterpolator(new PathInterpolator(0.79f, -1.55f, 0.48f, 1.0f));
        scaleUpAnimatorSet.setDuration(DURATION_150);
        scaleUpAnimatorSet.playTogether(trashXScaleUp, trashYScaleUp);

        ObjectAnimator trashXScaleDown = ObjectAnimator.ofFloat(trashView, SCALE_X, 1.3f, 1.0f);
        ObjectAnimator trashYScaleDown = ObjectAnimator.ofFloat(trashView, SCALE_Y, 1.3f, 1.0f);
        AnimatorSet scaleDownAnimatorSet = new AnimatorSet();
        scaleDownAnimatorSet.setInterpolator(new PathInterpolator(0.79f, -1.55f, 0.48f, 1.0f));
        scaleDownAnimatorSet.setDuration(DURATION_150);
        scaleDownAnimatorSet.playTogether(trashXScaleDown, trashYScaleDown);

        AnimatorSet scaleUpScaleDownSet = new AnimatorSet();
        // Scale-up then scale-down, 150 ms each, giving the 300 ms bounce.
        scaleUpScaleDownSet.playSequentially(scaleUpAnimatorSet, scaleDownAnimatorSet);

        // 垃圾桶透明度变为0，持续时间100ms，延迟时间200ms
        ObjectAnimator trashAlphaObjectAnimator = ObjectAnimator.ofFloat(trashView, ALPHA, 1.0f, 0.0f);
        trashAlphaObjectAnimator.setInterpolator(sharpCurveInterpolator);
        trashAlphaObjectAnimator.setDuration(DURATION_100);
        trashAlphaObjectAnimator.setStartDelay(DURATION_200);
        AnimatorSet trashAnimatorSet = new AnimatorSet();
        trashAnimatorSet.playTogether(scaleUpScaleDownSet, trashAlphaObjectAnimator);
        playCompleteAnimation(emojiViewState, emojiAnimatorSet, trashAnimatorSet);
    }

    /**
     * Halves the view's current scale and fades it to 0.38, while the trash grows to 1.2 and turns
     * red after 50 ms; only when both finish is the view marked as in the hot zone and the queue
     * continued.
     */
    private void startHotzoneEnterAnimation(View emojiViewState) {
        float emojiViewScaleX = emojiViewState.getScaleX();
        float emojiViewScaleY = emojiViewState.getScaleY();
        // 贴纸或涂鸦缩小
        ObjectAnimator scaleXAnimator
            = ObjectAnimator.ofFloat(emojiViewState, SCALE_X, emojiViewScaleX, emojiViewScaleX / 2);

        ObjectAnimator scaleYAnimator
            = ObjectAnimator.ofFloat(emojiViewState, SCALE_Y, emojiViewScaleY, emojiViewScaleY / 2);

        scaleXAnimator.setInterpolator(frictionCurveInterpolator);
        scaleYAnimator.setInterpolator(frictionCurveInterpolator);

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(emojiViewState, ALPHA, 1.0f, 0.38f);
        alphaAnimator.setInterpolator(sharpCurveInterpolator);

        // 贴纸或涂鸦从原始大小缩小到1/2大小，同时透明度变为0.38，持续时间DURATION_150ms
        AnimatorSet emojiViewAnimatorSet = new AnimatorSet();
        emojiViewAnimatorSet.playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator);
        // A duration on the set overrides its children, so all three run for 150 ms.
        emojiViewAnimatorSet.setDuration(DURATION_150);

        // 垃圾桶放大到1.2倍，放大过程持续DURATION_200ms
        ObjectAnimator trashXScaleUp = ObjectAnimator.ofFloat(trashView, SCALE_X, 1.0f, 1.2f);
        ObjectAnimator trashYScaleUp = ObjectAnimator.ofFloat(trashView, SCALE_Y, 1.0f, 1.2f);
        trashXScaleUp.setInterpolator(frictionCurveInterpolator);
        trashYScaleUp.setInterpolator(frictionCurveInterpolator);
        trashXScaleUp.setDuration(DURATION_200);
        trashYScaleUp.setDuration(DURATION_200);

        // 垃圾桶透明度保持1.0，持续DURATION_50ms后背景变为红色
        ObjectAnimator trashAlphaAnimator = ObjectAnimator.ofFloat(trashView, ALPHA, 1.0f, 1.0f);
        trashAlphaAnimator.setDuration(DURATION_50);
        trashAlphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                getTrashView(AnimationHelper.this).setBackgroundResource(R.drawable.st_view_delete_circle_bg_red);
            }
        });

        AnimatorSet trashViewAnimatorSet = new AnimatorSet();
        trashViewAnimatorSet.playTogether(trashXScaleUp, trashYScaleUp, trashAlphaAnimator);

        AnimatorSet playTogetherAnimatorSet = new AnimatorSet();
        //贴纸宽高缩小到1/2持续DURATION_150ms，垃圾桶背景变为红色
        playTogetherAnimatorSet.playTogether(emojiViewAnimatorSet, trashViewAnimatorSet);
        playTogetherAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Pops the entry this animation served before updating the state, so
                // handleNextAnimation looks at the following entry.
                if (animateStateQueue.size() > 0) {
                    animateStateQueue.remove(0);
                }
                isEmojiInHotZone = true;
                handleNextAnimation();
            }
        });
        playTogetherAnimatorSet.start();
    }

    /**
     * Doubles the current scale, undoing the enter animation's halving (for example 0.6 back to
     * 1.2), restores alpha to 1.0 and shrinks the trash from 1.2 to 1.0, switching its background
     * back after 50 ms.
     */
    private void startHotzoneExitAnimation(View emojiViewState) {
        float emojiViewScaleX = emojiViewState.getScaleX();
        float emojiViewScaleY = emojiViewState.getScaleY();
        // 贴纸或涂鸦放大，从1/2倍到原始大小
        Animator emojiScaleUpXAnimator = ObjectAnimator.ofFloat(emojiViewState, SCALE_X, emojiViewScaleX,
            emojiViewScaleX * 2);
        Animator emojiScaleUpYAnimator = ObjectAnimator.ofFloat(emojiViewState, SCALE_Y, emojiViewScaleY,
            emojiViewScaleY * 2);
        emojiScaleUpXAnimator.setInterpolator(frictionCurveInterpolator);
        emojiScaleUpYAnimator.setInterpolator(frictionCurveInterpolator);

        Animator emojiAlphaAnimator = ObjectAnimator.ofFloat(emojiViewState, ALPHA, 0.38f, 1.0f);
        emojiAlphaAnimator.setInterpolator(sharpCurveInterpolator);

        AnimatorSet emojiViewAnimatorSet = new AnimatorSet();
        // 贴纸或涂鸦复原大小，透明度恢复为1.0
        emojiViewAnimatorSet.playTogether(emojiScaleUpXAnimator, emojiScaleUpYAnimator, emojiAlphaAnimator);
        emojiViewAnimatorSet.setDuration(DURATION_150);

        // 垃圾桶缩小到1.0倍
        Animator trashXScaleDownAnimator = ObjectAnimator.ofFloat(trashView, SCALE_X, 1.2f, 1.0f);
        Animator trashYScaleDownAnimator = ObjectAnimator.ofFloat(trashView, SCALE_Y, 1.2f, 1.0f);
        trashXScaleDownAnimator.setInterpolator(frictionCurveInterpolator);

        trashYScaleDownAnimator.setInterpolator(frictionCurveInterpolator);
        trashXScaleDownAnimator.setDuration(DURATION_200);

        trashYScaleDownAnimator.setDuration(DURATION_200);

        // 垃圾桶透明度DURATION_50ms由1.0到1.0
        ObjectAnimator trashAlphaAnimator = ObjectAnimator.ofFloat(trashView, ALPHA, 1.0f, 1.0f);
        trashAlphaAnimator.setDuration(DURATION_50);
        trashAlphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                getTrashView(AnimationHelper.this).setBackgroundResource(R.drawable.st_view_delete_circle_bg);
            }
        });

        AnimatorSet trashViewAnimatorSet = new AnimatorSet();
        trashViewAnimatorSet.playTogether(trashXScaleDownAnimator, trashYScaleDownAnimator, trashAlphaAnimator);

        AnimatorSet animatorSet = new AnimatorSet();
        //贴纸涂鸦恢复大小，垃圾桶恢复默认背景
        animatorSet.playTogether(emojiViewAnimatorSet, trashViewAnimatorSet);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Same pop-then-continue step as the enter animation, with the hot-zone flag
                // cleared instead.
                if (animateStateQueue.size() > 0) {
                    animateStateQueue.remove(0);
                }
                isEmojiInHotZone = false;
                handleNextAnimation();
            }
        });
        animatorSet.start();
    }

    /**
     * Skips head entries that already match the animated pair, recursing until one differs or the
     * queue empties, then starts that entry's animation. The entry stays queued until the
     * animation's end listener removes it.
     */
    public void handleNextAnimation() {
        if (animateStateQueue.size() > 0) {
            AnimationState animationState = animateStateQueue.get(0);
            if (animationState != null) {
                if (isEmojiDrag == animationState.isNewDragState
                    && isEmojiInHotZone == animationState.isNewEmojiInHotZone) {
                    animateStateQueue.remove(0);
                    handleNextAnimation();
                } else {
                    checkAndAnimate(animationState.isNewDragState, animationState.isNewEmojiInHotZone);
                }
            }
        }
    }

    /**
     * Returns to idle: clears the incoming and animated pairs, drops queued targets and the view,
     * and restores the trash's normal background; eventTimeMap and the multi-touch flags are kept.
     */
    public void reset() {
        isIncomingDragState = false;
        isIncomingHotzoneState = false;
        animateStateQueue.clear();
        emojiView = null;
        isEmojiDrag = false;
        isEmojiInHotZone = false;
        trashView.setBackgroundResource(R.drawable.st_view_delete_circle_bg);
    }

    /**
     * Shrinks the view by SCALE_RATIO from one of two start values. With an extra pointer down it
     * uses the view's live scale; otherwise it uses a value derived through
     * UiUtils.getMultiplyValue from the scale saved by startSelectAnimation and SCALE_RATIO. A
     * live scale of 1.2 ends at 1.0. The trash fades out in 100 ms, and reset runs at the end.
     */
    private void startReleaseAnimation(View emojiViewState) {
        float scaleX;
        float scaleY;
        if (isMultiTouchPointerDown) {
            scaleX = emojiViewState.getScaleX();
            scaleY = emojiViewState.getScaleY();
        } else {
            scaleX = UiUtils.getMultiplyValue(currentScaleX, SCALE_RATIO);
            scaleY = UiUtils.getMultiplyValue(currentScaleY, SCALE_RATIO);
        }
        // Cleared here, so the next release uses the saved scale unless the flag is set again.
        setActionPointerDown(false);

        // 贴纸或涂鸦由1.2倍回到1倍
        Animator emojiScaleDownXAnimator = ObjectAnimator.ofFloat(emojiViewState, SCALE_X, scaleX, scaleX / SCALE_RATIO);
        Animator emojiScaleDownYAnimator = ObjectAnimator.ofFloat(emojiViewState, SCALE_Y, scaleY, scaleY / SCALE_RATIO);
        emojiScaleDownXAnimator.setInterpolator(frictionCurveInterpolator);
        emojiScaleDownYAnimator.setInterpolator(frictionCurveInterpolator);

        AnimatorSet emojiViewAnimatorSet = new AnimatorSet();
        emojiViewAnimatorSet.playTogether(emojiScaleDownXAnimator, emojiScaleDownYAnimator);
        emojiViewAnimatorSet.setDuration(DURATION_150);

        ObjectAnimator trashViewAnimator = ObjectAnimator.ofFloat(trashView, ALPHA, 1.0f, 0.0f);
        trashViewAnimator.setInterpolator(sharpCurveInterpolator);
        trashViewAnimator.setDuration(DURATION_100);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(emojiViewAnimatorSet, trashViewAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                reset();
            }
        });
        animatorSet.start();
    }

    /**
     * Saves the pre-drag scale, shows the trash and enlarges the view 1.2 times over 150 ms while
     * the trash fades in over 100 ms; a scale of 1.0 grows to 1.2. Its end marks the drag as
     * started and continues the queue.
     */
    private void startSelectAnimation(View emojiViewState) {
        currentScaleX = emojiViewState.getScaleX();
        currentScaleY = emojiViewState.getScaleY();
        trashView.setVisibility(View.VISIBLE);
        Animator emojiViewXAnimator
            = ObjectAnimator.ofFloat(emojiViewState, SCALE_X, currentScaleX, currentScaleX * SCALE_RATIO);
        Animator emojiViewYAnimator
            = ObjectAnimator.ofFloat(emojiViewState, SCALE_Y, currentScaleY, currentScaleY * SCALE_RATIO);
        emojiViewXAnimator.setInterpolator(frictionCurveInterpolator);
        emojiViewYAnimator.setInterpolator(frictionCurveInterpolator);

        // 贴纸或涂鸦放大1.2倍
        AnimatorSet emojiViewAnimatorSet = new AnimatorSet();
        emojiViewAnimatorSet.playTogether(emojiViewXAnimator, emojiViewYAnimator);
        emojiViewAnimatorSet.setDuration(DURATION_150);

        // 垃圾桶显示持续100ms
        ObjectAnimator trashViewAnimator = ObjectAnimator.ofFloat(trashView, ALPHA, 0.0f, 1.0f);
        trashViewAnimator.setInterpolator(sharpCurveInterpolator);
        trashViewAnimator.setDuration(DURATION_100);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(emojiViewAnimatorSet, trashViewAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animateStateQueue.size() > 0) {
                    animateStateQueue.remove(0);
                }
                isEmojiDrag = true;
                handleNextAnimation();
            }
        });
        animatorSet.start();
    }

    public void setActionPointerDown(boolean actionPointerDown) {
        isMultiTouchPointerDown = actionPointerDown;
    }

    public void setCallback(DeleteAnimationCallback deleteAnimationCallback) {
        mDeleteAnimationCallback = deleteAnimationCallback;
    }

    /**
     * Switching to a different view resets first, so queued targets and flags from the previous
     * view cannot drive animations on the new one; passing the same view keeps its state.
     */
    public void setEmojiView(View emojiViewState) {
        if (emojiView != emojiViewState) {
            reset();
            emojiView = emojiViewState;
        }
    }

    /**
     * Fades the trash out whenever multi-touch turns on, and fades it back in when multi-touch
     * turns off only if a view is attached. Each call starts a new 100 ms fade from its fixed
     * starting alpha, even if the trash is already at the end value.
     */
    public void setMultiTouch(boolean multiTouch) {
        isMultitouch = multiTouch;
        if (isMultitouch) {
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(trashView, ALPHA, 1.0f, 0.0f);
            alphaAnimator.setInterpolator(sharpCurveInterpolator);
            alphaAnimator.setDuration(DURATION_100);
            alphaAnimator.start();
        } else {
            if (emojiView == null) {
                return;
            }
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(trashView, ALPHA, 0.0f, 1.0f);
            alphaAnimator.setInterpolator(sharpCurveInterpolator);
            alphaAnimator.setDuration(DURATION_100);
            alphaAnimator.start();
        }
    }

    /**
     * These write the animated pair directly without touching the queue, so the next
     * handleNextAnimation compares entries against the new values.
     */
    public static void setEmojiDrag(AnimationHelper animationHelper, boolean emojiDrag) {
        animationHelper.isEmojiDrag = emojiDrag;
    }

    public static void setEmojiInHotZone(AnimationHelper animationHelper, boolean emojiInHotZone) {
        animationHelper.isEmojiInHotZone = emojiInHotZone;
    }

    /**
     * Entry point for each touch update. It rejects the update when multi-touch is on, when the
     * target equals the last accepted one, or when the same pair was accepted less than 200 ms
     * ago. Otherwise it records the coordinates and time, attaches the view and enqueues the
     * target. Processing starts only if the queue was empty; if not, an animation is running and
     * its end listener continues the queue.
     */
    public void setState(boolean newDragState, boolean newEmojiInHotZone, View emojiView, int coordinateXaxis, int coordinateYaxis) {
        // Concatenates the two booleans into keys such as "truetrue" or "falsefalse", four values
        // in all.
        final String state = newDragState + "" + newEmojiInHotZone;
        // && binds tighter than ||, so multi-touch alone is enough to return.
        if (isIncomingDragState == newDragState && isIncomingHotzoneState == newEmojiInHotZone || isMultitouch) {
            return;
        }
        if (eventTimeMap.containsKey(state)) {
            long previousTime = eventTimeMap.get(state);
            if (System.currentTimeMillis() - previousTime < DURATION_200) {
                return;
            }
        }

        this.coordinateXaxis = coordinateXaxis;
        this.coordinateYaxis = coordinateYaxis;
        eventTimeMap.put(state, System.currentTimeMillis());
        setEmojiView(emojiView);
        isIncomingDragState = newDragState;
        isIncomingHotzoneState = newEmojiInHotZone;
        AnimationState animationState = new AnimationState(newDragState, newEmojiInHotZone);
        animateStateQueue.add(animationState);
        if (animateStateQueue.size() == 1) {
            handleNextAnimation();
        }
    }

    /**
     * One queued target pair; its fields are package-visible, so handleNextAnimation reads them
     * directly.
     */
    public static class AnimationState {
        boolean isNewDragState;
        boolean isNewEmojiInHotZone;

        public AnimationState(boolean newDragState, boolean newEmojiInHotZone) {
            isNewDragState = newDragState;
            isNewEmojiInHotZone = newEmojiInHotZone;
        }
    }

    /**
     * Called once the delete animation ends, with the animated view and the coordinates from the
     * last accepted setState call, before reset runs.
     */
    public interface DeleteAnimationCallback {
        void onDeleteAnimationComplete(View emojiView, int coordinateXaxis, int coordinateYaxis);
    }
}
