/*
 * Drives press feedback and long-press-to-drag for a floating view through its touch listener.
 * Touch down raises the view's Z, lifts clipping on its ancestors, plays the press animation and
 * has LongClickHelper post a scale-up timed to finish at the drag trigger time, when dragRunnable
 * runs. Moving beyond touch slop, lifting or cancelling all go through touchUpAnimator: it cancels
 * the press animation, the scale-up and the pending long click, plays the release animation and
 * drops Z. Clipping comes back only when that release animation ends without being cancelled.
 * Three Optional fields hold the animator sets in play so each phase can cancel the others.
 */
package com.huawei.himsg.coordination.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.coordination.LongClickHelper;
import com.huawei.himsg.utils.HiLongClickListener;
import com.huawei.meetime.vendor.resource.Resource;
import com.huawei.uikit.hwclickanimation.anim.HwClickAnimationUtils;

import java.util.Optional;

/**
 * 拖拽悬浮球窗触摸动效
 *
 */
public class DragAnimationHelper extends HiLongClickListener {
    private static final String TAG = DragAnimationHelper.class.getSimpleName();

    private static final int FRICTION_INTERPOLATOR = Resource.Interpolator.CUBIC_BEZIER_INTERPOLATOR_TYPE_20_80;

    private static final float LONG_CLICK_ANIM_SCALE = 1.05f;

    private static final long LONG_CLICK_ANIM_DURATION = 150L;

    private static final long TIME_TRIGGER_START_DRAG = 1500L;

    /**
     * The scale-up is posted this much before the drag trigger so that it ends exactly on it: 1500
     * - 150 = 1350 ms after touch down.
     */
    private static final long TIME_TRIGGER_LONG_CLICK_ANIMATOR = TIME_TRIGGER_START_DRAG - LONG_CLICK_ANIM_DURATION;

    /**
     * Set on touch down and reset to LOWER_Z on every release path, so the pressed view draws
     * above siblings with a lower Z.
     */
    private static final float HIGHER_Z = 100.0f;

    private static final float LOWER_Z = 0.0f;

    // 缩放动画参数
    private static final String SCALE_X = "scaleX";

    private static final String SCALE_Y = "scaleY";

    private static final int TOUCH_EFFECT = 2;

    /**
     * An empty Optional means there is nothing to cancel for that phase.
     */
    private Optional<AnimatorSet> mTouchDownAnimator = Optional.empty();

    /**
     * Kept after release and cleared only by the next touch down, so repeated release calls in one
     * gesture start this same set again.
     */
    private Optional<AnimatorSet> mTouchUpAnimator = Optional.empty();

    private Optional<AnimatorSet> mLongClickAnimator = Optional.empty();

    private LongClickHelper mLongClickHelper;

    private int parentLayoutCountUntilAllPadding; // 悬浮球窗allScreenContainer外上层同大小的layout层数

    /**
     * Zero selects the default 1500 ms trigger; see getTimeTriggerStartDrag.
     */
    private long timeToTriggerDrag;

    /**
     * May be null; it runs only when the scale-up completes without being cancelled.
     */
    private final Runnable dragRunnable;

    public DragAnimationHelper(Context context, int parentLayoutCountUntilAllPadding, Runnable dragRunnable,
            long timeToTriggerDrag) {
        super(context);
        this.parentLayoutCountUntilAllPadding = parentLayoutCountUntilAllPadding;
        this.dragRunnable = dragRunnable;
        this.timeToTriggerDrag = timeToTriggerDrag;
    }

    public DragAnimationHelper(Context context, int parentLayoutCountUntilAllPadding, Runnable dragRunnable) {
        this(context, parentLayoutCountUntilAllPadding, dragRunnable, 0);
    }

    /**
     * Returns empty on a null context or a missing resource, and the callers then keep the
     * animators' default interpolator.
     */
    private Optional<Interpolator> getInterpolatorById(Context context, int id) {
        if (context == null) {
            LogUtils.error(TAG, "context null, create touch down animator fail.");
            return Optional.empty();
        }
        try {
            return Optional.of(AnimationUtils.loadInterpolator(context, id));
        } catch (Resources.NotFoundException e) {
            LogUtils.error(TAG, "invalid resource...");
            return Optional.empty();
        }
    }

    /**
     * Builds the scale-up from the view's current scale, whatever the press animation left, to
     * 1.05 over 150 ms; its end listener is what starts the drag.
     */
    private Optional<AnimatorSet> getThumbLongClickAnimatorSet(Context context, View view) {
        if (context == null) {
            LogUtils.error(TAG, "context null, create touch down animator fail.");
            return Optional.empty();
        }
        if (view == null) {
            LogUtils.error(TAG, "view null, create touch down animator fail.");
            return Optional.empty();
        }
        ObjectAnimator downScaleX = ObjectAnimator.ofFloat(view, SCALE_X, view.getScaleX(), LONG_CLICK_ANIM_SCALE);
        ObjectAnimator downScaleY = ObjectAnimator.ofFloat(view, SCALE_Y, view.getScaleY(), LONG_CLICK_ANIM_SCALE);

        Optional<Interpolator> interpolator = getInterpolatorById(context, FRICTION_INTERPOLATOR);
        interpolator.ifPresent(timeInterpolator -> {
            downScaleX.setInterpolator(timeInterpolator);
            downScaleY.setInterpolator(timeInterpolator);
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(downScaleX, downScaleY);
        animatorSet.setDuration(LONG_CLICK_ANIM_DURATION);
        animatorSet.addListener(new Animator.AnimatorListener() {
            private boolean mIsCanceled;

            @Override
            public void onAnimationStart(Animator animation) {
                // Reset on each start, so a cancel from an earlier run never suppresses a later
                // completion.
                mIsCanceled = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // dragRunnable runs only when the scale-up ends. Cancelling this set on release or
                // move also reaches this callback, so a cancelled run is skipped.
                if (mIsCanceled) {
                    return;
                }
                Optional.ofNullable(dragRunnable).ifPresent(Runnable::run);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mIsCanceled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        return Optional.of(animatorSet);
    }

    private Optional<AnimatorSet> getThumbOnTouchDownAnimatorSet(Context context, View view) {
        if (context == null) {
            LogUtils.error(TAG, "context null, create touch down animator fail.");
            return Optional.empty();
        }
        if (view == null) {
            LogUtils.error(TAG, "view null, create touch down animator fail.");
            return Optional.empty();
        }

        // The library press animation is wrapped in a new set, so this phase is stored and
        // cancelled as an AnimatorSet like the other two.
        AnimatorSet downAnimatorSet = HwClickAnimationUtils.getActionDownAnimation(view, TOUCH_EFFECT);

        AnimatorSet touchDownAnimator = new AnimatorSet();
        touchDownAnimator.play(downAnimatorSet);
        return Optional.of(touchDownAnimator);
    }

    private Optional<AnimatorSet> getThumbOnTouchUpAnimatorSet(Context context, final View animView) {
        if (context == null) {
            LogUtils.error(TAG, "context null, create touch down animator fail.");
            return Optional.empty();
        }
        if (animView == null) {
            LogUtils.error(TAG, "view null, create touch down animator fail.");
            return Optional.empty();
        }
        Animator animator = HwClickAnimationUtils.getActionUpAnimation(animView, TOUCH_EFFECT);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator);
        // The listener sits on the inner animator, and cancelling the outer set reaches it. A
        // release interrupted by a new touch down therefore leaves the ancestors unclipped, which
        // is the state touch down has just set.
        animator.addListener(new Animator.AnimatorListener() {
            private boolean mIsCanceled;

            @Override
            public void onAnimationStart(final Animator animator) {
                mIsCanceled = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mIsCanceled) {
                    return;
                }
                setEnlargeAnimationCanExceedParentLayout(animView, false); // 恢复上层layout对内部view的裁剪
            }

            @Override
            public void onAnimationCancel(final Animator animator) {
                mIsCanceled = true;
            }

            @Override
            public void onAnimationRepeat(final Animator animator) {
            }
        });
        return Optional.of(animatorSet);
    }

    /**
     * Example: timeToTriggerDrag 1000 posts the scale-up at 850 ms, so it ends at 1000 ms; 0 gives
     * 1350 ms.
     */
    private long getTimeTriggerStartDrag() {
        if (timeToTriggerDrag == 0) {
            return TIME_TRIGGER_LONG_CLICK_ANIMATOR;
        }

        return timeToTriggerDrag - LONG_CLICK_ANIM_DURATION;
    }

    private void longClickAnimator(View view) {
        LogUtils.debug(TAG, "longclick animator");
        // Replacing the field makes touchUpAnimator cancel the set that is now running; with a
        // null context or view nothing starts, so dragRunnable never fires.
        mLongClickAnimator = getThumbLongClickAnimatorSet(mContext, view);
        mLongClickAnimator.ifPresent(AnimatorSet::start);
    }

    /**
     * 长按拖拽动画
     *
     */
    public class FloatViewDelayLongClick implements Runnable {
        private final View mFloatView;

        public FloatViewDelayLongClick(View floatView) {
            this.mFloatView = floatView;
        }

        @Override
        public void run() {
            longClickAnimator(mFloatView);
        }
    }

    /**
     * A cancelled gesture is unwound exactly like a release.
     */
    private void onTouchCancel(View view) {
        touchUpAnimator(view);
    }

    private void onTouchDown(View view) {
        view.setZ(HIGHER_Z); // 不继续下压时，Z轴升高，往上突出一点
        setEnlargeAnimationCanExceedParentLayout(view, true); // 窗口外上层同大小的layout允许内部view脱离自己绘制
        // The helper is created once and then re-pointed at each touch's view and delay, so a
        // single pending check exists for cancelLongClick to remove.
        if (mLongClickHelper == null) {
            mLongClickHelper = new LongClickHelper(view, getTimeTriggerStartDrag());
        } else {
            mLongClickHelper.setView(view);
            mLongClickHelper.setTriggerLongClickDelayTime(getTimeTriggerStartDrag());
        }
        // 延时触发长按动画
        mLongClickHelper.postCheckForLongClick(new FloatViewDelayLongClick(view));
        touchDownAnimator(view);
    }

    /**
     * The distance is measured from the superclass's stored motionX and motionY. Every move event
     * past slop calls touchUpAnimator again, which also removes the pending long click, so once
     * the finger has slid, holding still will not start a drag in this gesture.
     */
    private void onTouchMove(View view, MotionEvent event) {
        int touchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
        if (distance(event, super.motionX, super.motionY) > touchSlop) {
            LogUtils.info(TAG, "down x: " + super.motionX + " down y: " + super.motionY + " event: " + event.getRawX() + " "
                    + event.getRawY());
            touchUpAnimator(view);
        }
    }

    private void onTouchUp(View view) {
        touchUpAnimator(view);
    }

    /**
     * A count of 0 or 1 changes nothing. Otherwise the loop handles the touched view and then
     * climbs one parent per step; if a parent is not a View, the same view is handled again.
     */
    private void setEnlargeAnimationCanExceedParentLayout(View view, boolean enlargeAnimation) {
        if (parentLayoutCountUntilAllPadding == 0) {
            return;
        }

        // Example with a count of 3: index 1 uses the view itself, clearing clipToPadding on its
        // parent and clipChildren on its grandparent. Index 2 moves to the parent and clears those
        // flags one level higher.
        for (int index = 1; index < parentLayoutCountUntilAllPadding; index++) {
            if (index != 1) {
                ViewParent viewParent = view.getParent();
                if (viewParent instanceof View) {
                    view = (View) viewParent;
                }
            }
            setViewCanExceedItsParentLayout((view), !enlargeAnimation);
        }
    }

    /**
     * Passing true restores both clipping flags, and false lets the scaled view draw past its
     * parent's padding and bounds.
     */
    private void setViewCanExceedItsParentLayout(View view, boolean clipToPadding) {
        ViewParent parent = view.getParent();
        if (parent == null) {
            return;
        }
        ViewParent grandParent = parent.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).setClipToPadding(clipToPadding); // 控制view自己的children能越过padding绘制
        }
        if (grandParent instanceof ViewGroup) {
            ((ViewGroup) grandParent).setClipChildren(clipToPadding); // 控制view能越过其parent绘制
        }
    }

    /**
     * The release set is cancelled before the press starts so the two never animate scale at once;
     * its cancelled end then skips restoring the clipping.
     */
    private void touchDownAnimator(View view) {
        mTouchUpAnimator.ifPresent(animatorSet -> {
            LogUtils.debug(TAG, "touchUpAnimator running, cancel it");
            if (animatorSet.isRunning()) {
                animatorSet.cancel();
            }
        });
        LogUtils.debug(TAG, "touchdown animator");
        // Cleared so that the next release builds a fresh set bound to this touch's view.
        mTouchUpAnimator = Optional.empty();
        mTouchDownAnimator = getThumbOnTouchDownAnimatorSet(mContext, view);
        mTouchDownAnimator.ifPresent(AnimatorSet::start);
    }

    /**
     * Order matters. The press set, the scale-up and the pending long click are stopped first, so
     * a scale-up in progress is cancelled and dragRunnable does not run. Only after that does the
     * release start.
     */
    private void touchUpAnimator(View view) {
        mTouchDownAnimator.ifPresent(animatorSet -> {
            if (animatorSet.isRunning()) {
                animatorSet.cancel();
            }
        });
        mTouchDownAnimator = Optional.empty();
        mLongClickAnimator.ifPresent(animatorSet -> {
            if (animatorSet.isRunning()) {
                animatorSet.cancel();
            }
        });
        mLongClickAnimator = Optional.empty();
        Optional.ofNullable(mLongClickHelper).ifPresent(LongClickHelper::cancelLongClick);
        // A release set already built in this gesture is reused instead of rebuilt, for example
        // after several moves past slop followed by the lift.
        if (!mTouchUpAnimator.isPresent()) {
            mTouchUpAnimator = getThumbOnTouchUpAnimatorSet(mContext, view);
        }
        LogUtils.debug(TAG, "touchUp animator");
        mTouchUpAnimator.ifPresent(AnimatorSet::start);
        view.setZ(LOWER_Z); // 点击结束，取消Z轴提升
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent event) {
        // Returns false without calling the superclass; otherwise the superclass result is
        // returned after the animations are handled.
        if (event == null || view == null) {
            LogUtils.error(TAG, "null view or touch event");
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(view);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(view, event);
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(view);
                break;
            case MotionEvent.ACTION_CANCEL:
                onTouchCancel(view);
                break;
            default:
                break;
        }
        return super.onTouch(view, event);
    }

    /**
     * The count is read at each touch down and again when the release animation ends. A new value
     * applies from the next such call, so clipping can be restored on a different number of
     * ancestors than were changed.
     */
    public void setParentLayerCountUntilAllPadding(int parentLayoutCountUntilAllPadding) {
        this.parentLayoutCountUntilAllPadding = parentLayoutCountUntilAllPadding;
    }
}
