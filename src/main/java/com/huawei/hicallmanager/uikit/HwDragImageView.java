/*
 * A bottom sheet's indicator handle that draws animated drawables chosen by the sheet's state and
 * shifts its image while a drag is fed in. When bound to an HwBottomSheet whose indicator is not
 * user-supplied, touch down plays a scale-big drawable for the current state. Distances passed to
 * setIndicateImageViewTranslateDistance move the drawn image inside a small clamped box. Touch up
 * plays the normal-size drawable and eases the offset back to zero. The mIsStartScaleBigAnimation
 * flag links these steps: only a started down animation lets offsets build up and lets release
 * run. Hover positions are kept so hover can be cleared once the image settles.
 */
package com.huawei.hicallmanager.uikit;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.huawei.hicallmanager.R;

import java.util.Locale;

/**
 * Image view.
 */
public class HwDragImageView extends AppCompatImageView {
    /**
     * Marks the hover position as unset; because it is negative, it makes resetHoverState return
     * early.
     */
    private static final float INVALID = -1.0f;

    /**
     * Share of each horizontal drag distance added to the X offset; for example, a 50 px drag
     * moves the image 5 px.
     */
    private static final float DRAG_TRANSLATE_X_FACTOR = 0.1f;

    /**
     * Smaller vertical share: a 50 px vertical drag moves the image 2 px.
     */
    private static final float DRAG_TRANSLATE_Y_FACTOR = 0.04f;

    /**
     * Cap on the horizontal offset in dp; initialize turns it into pixels by display density, so
     * it becomes 36 px at density 3.
     */
    private static final int MAX_TRANSLATE_X = 12;

    /**
     * Vertical cap in dp, which becomes 15 px at density 3.
     */
    private static final int MAX_TRANSLATE_Y = 5;

    /**
     * Length of the array that getLocationOnScreen fills, with x first and y second.
     */
    private static final int POSITION_SIZE = 2;

    /**
     * Length in milliseconds of the ease back to zero offset after release.
     */
    private static final int MOVE_BACK_ANIMATION_DURATION = 250;

    /**
     * Stays null until bindBottomSheet is called; while it is null, or while the sheet reports a
     * user indicator, every custom behavior is skipped and the view acts as a plain image view.
     */
    private HwBottomSheet mBottomSheet;

    /**
     * Animated drawables per sheet state: the Up pair serves COLLAPSED, Middle serves ANCHORED and
     * Down serves EXPANDED; the Big one plays on press and the Normal one on release.
     */
    private Drawable mMiddleScaleBigDrawable;

    private Drawable mMiddleScaleNormalDrawable;

    private Drawable mDownScaleBigDrawable;

    private Drawable mDownScaleNormalDrawable;

    private Drawable mUpScaleBigDrawable;

    private Drawable mUpScaleNormalDrawable;

    /**
     * Easing curve for returning the offsets to zero.
     */
    private Interpolator mUpResetInterpolator;

    /**
     * Current pixel offset that draw applies to the canvas, kept within plus or minus the matching
     * edge value.
     */
    private float mTranslateX;

    private float mTranslateY;

    /**
     * Pixel limits for the offsets, set once in initialize.
     */
    private float mTranslateXEdge;

    private float mTranslateYEdge;

    /**
     * Format pattern for the content description; one of the state names below fills its
     * placeholder.
     */
    private String mIndicateImageView = "";

    private String mIndicateStateCollapsed = "";

    private String mIndicateStateAnchored = "";

    private String mIndicateStateExpanded = "";

    /**
     * Set only when a scale-big drawable actually started on press; it gates drag offsets and the
     * release animation.
     */
    private boolean mIsStartScaleBigAnimation = false;

    /**
     * Last hover position in screen coordinates, or INVALID after the pointer leaves.
     */
    private float mRawX;

    private float mRawY;

    public HwDragImageView(@NonNull Context context) {
        super(context);
        initialize(context);
    }

    public HwDragImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public HwDragImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    /**
     * Static accessors that the animator listeners use to read and write the enclosing view's
     * offsets.
     */
    public static float getTranslateX(HwDragImageView view) {
        return view.mTranslateX;
    }

    public static float getTranslateY(HwDragImageView view) {
        return view.mTranslateY;
    }

    public static void setTranslateX(HwDragImageView view, float translateX) {
        view.mTranslateX = translateX;
    }

    public static void setTranslateY(HwDragImageView view, float translateY) {
        view.mTranslateY = translateY;
    }

    /**
     * Returns null when the view is unbound, when the sheet uses a user indicator, or when the
     * state is none of the three cases; startTouchScaleAnimation ignores a null drawable.
     */
    private Drawable findTouchImageViewScaleDrawable(boolean isScaleBig) {
        Drawable drawable = null;
        if (mBottomSheet == null || mBottomSheet.isIndicatorFromUser()) {
            return drawable;
        }
        HwBottomSheet.SheetState sheetState = mBottomSheet.getSheetState();
        switch (sheetState) {
            case COLLAPSED:
                // Indicator state scale big or normal
                drawable = isScaleBig ? mUpScaleBigDrawable : mUpScaleNormalDrawable;
                break;
            case ANCHORED:
                // Indicator state scale big or normal
                drawable = isScaleBig ? mMiddleScaleBigDrawable : mMiddleScaleNormalDrawable;
                break;
            case EXPANDED:
                // Indicator state scale big or normal
                drawable = isScaleBig ? mDownScaleBigDrawable : mDownScaleNormalDrawable;
                break;
            default:
                // do nothing
                break;
        }
        return drawable;
    }

    /**
     * Loads the accessibility pattern and the state names once, at construction.
     */
    private void initAccessibilityEventString(Context context) {
        mIndicateImageView = context.getString(R.string.indicate_button);
        mIndicateStateAnchored = context.getString(R.string.indicate_anchored);
        mIndicateStateCollapsed = context.getString(R.string.indicate_collapsed);
        mIndicateStateExpanded = context.getString(R.string.indicate_expanded);
    }

    private void initAnimationDrawable(@NonNull Context context) {
        mMiddleScaleBigDrawable = context.getDrawable(R.drawable.hwbottomsheet_indicate_middle_scale_big);
        mMiddleScaleNormalDrawable = context.getDrawable(R.drawable.hwbottomsheet_indicate_middle_scale_normal);
        mDownScaleBigDrawable = context.getDrawable(R.drawable.hwbottomsheet_indicate_down_scale_big);
        mDownScaleNormalDrawable = context.getDrawable(R.drawable.hwbottomsheet_indicate_down_scale_normal);
        mUpScaleBigDrawable = context.getDrawable(R.drawable.hwbottomsheet_indicate_up_scale_big);
        mUpScaleNormalDrawable = context.getDrawable(R.drawable.hwbottomsheet_indicate_up_scale_normal);
        mUpResetInterpolator = AnimationUtils
                .loadInterpolator(context, R.interpolator.cubic_bezier_interpolator_type_33_33);
    }

    /**
     * Every constructor calls this; scaling the dp caps by density keeps the offset limit the same
     * physical size on any screen.
     */
    private void initialize(@NonNull Context context) {
        initAccessibilityEventString(context);
        initAnimationDrawable(context);
        // 12 is used to set the max translate x distance.
        mTranslateXEdge = MAX_TRANSLATE_X * context.getResources().getDisplayMetrics().density;
        // 5 is used to set the max translate y distance.
        mTranslateYEdge = MAX_TRANSLATE_Y * context.getResources().getDisplayMetrics().density;
    }

    /**
     * The started flag is set only if an animated vector drawable was found; the offsets left by
     * an earlier drag are then cleared.
     */
    private void onActionDown() {
        startTouchScaleAnimation(findTouchImageViewScaleDrawable(true), true);
        mTranslateX = 0;
        mTranslateY = 0;
    }

    /**
     * A release without an accepted press plays nothing; otherwise the normal drawable plays, the
     * offset eases back and the flag is cleared.
     */
    private void onActionUp() {
        if (!mIsStartScaleBigAnimation) {
            return;
        }
        startTouchScaleAnimation(findTouchImageViewScaleDrawable(false), false);
        startTouchUpTranslateAnimation();
        mIsStartScaleBigAnimation = false;
    }

    /**
     * Bind the bottom sheet.
     *
     * @param bottomSheet bottom sheet
     */
    public void bindBottomSheet(@NonNull HwBottomSheet bottomSheet) {
        mBottomSheet = bottomSheet;
    }

    /**
     * Shifting the canvas before the superclass draws moves the whole rendered image; an unbound
     * view, or one with a user indicator, draws unshifted.
     */
    @Override
    public void draw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        if (mBottomSheet == null || mBottomSheet.isIndicatorFromUser()) {
            super.draw(canvas);
            return;
        }
        canvas.translate(mTranslateX, mTranslateY);
        super.draw(canvas);
    }

    /**
     * Find touch bottom sheet scale drawable.
     *
     * @param state Bottom sheet state
     * @return Touch drawable
     */
    public Drawable findTouchBottomSheetScaleDrawable(HwBottomSheet.SheetState state) {
        // Unlike the private lookup, this one takes the state from the caller and returns only
        // normal-size drawables, or null.
        if (state == null) {
            return null;
        }
        Drawable drawable = null;
        if (mBottomSheet == null || mBottomSheet.isIndicatorFromUser()) {
            return drawable;
        }
        switch (state) {
            case COLLAPSED:
                // Indicator state scale normal
                drawable = mUpScaleNormalDrawable;
                break;
            case ANCHORED:
                // Indicator state scale normal
                drawable = mMiddleScaleNormalDrawable;
                break;
            case EXPANDED:
                // Indicator state scale normal
                drawable = mDownScaleNormalDrawable;
                break;
            default:
                // do nothing
                break;
        }
        return drawable;
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        // Gives accessibility services an empty class name.
        return "";
    }

    /**
     * Return true if scaled down animation in started.
     *
     * @return True is scaled down animation in started
     */
    public boolean isStartScaleDownAnimation() {
        // Lets callers tell whether a press animation is active and a release animation is
        // pending.
        return mIsStartScaleBigAnimation;
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        // The superclass handles the event first; its result is returned unchanged after the
        // position is recorded.
        boolean result = super.onHoverEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_HOVER_ENTER:
            case MotionEvent.ACTION_HOVER_MOVE:
                mRawX = event.getRawX();
                mRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_HOVER_EXIT:
                // Storing INVALID makes resetHoverState do nothing until the pointer hovers again.
                mRawX = INVALID;
                mRawY = INVALID;
                break;
            default:
                // do nothing
                break;
        }
        return result;
    }

    @Override
    public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
        // Without a bound sheet, the event is left wholly unpopulated, even by the superclass.
        if (event == null || mBottomSheet == null) {
            return;
        }
        super.onPopulateAccessibilityEvent(event);
        if (mIndicateImageView == null) {
            return;
        }
        String indicateSheetState = mIndicateImageView;
        HwBottomSheet.SheetState sheetState = mBottomSheet.getSheetState();
        switch (sheetState) {
            case COLLAPSED:
                // Fills the pattern's placeholder with the state name using English formatting;
                // any other state keeps the raw pattern.
                indicateSheetState = String.format(
                        Locale.ENGLISH, mIndicateImageView, mIndicateStateCollapsed);
                break;
            case ANCHORED:
                indicateSheetState = String.format(
                        Locale.ENGLISH, mIndicateImageView, mIndicateStateAnchored);
                break;
            case EXPANDED:
                indicateSheetState = String.format(
                        Locale.ENGLISH, mIndicateImageView, mIndicateStateExpanded);
                break;
            default:
                // do nothing
                break;
        }
        // Setting it here keeps the description current with the sheet state each time an event is
        // populated.
        setContentDescription(indicateSheetState);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        if (mBottomSheet == null || mBottomSheet.isIndicatorFromUser()) {
            return super.onTouchEvent(event);
        }
        // This handling only adds effects, since the superclass still gets every event at the end.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Skips the press animation when the sheet reports it has obtained the touch
                // event.
                if (!mBottomSheet.isObtainTouchEvent()) {
                    onActionDown();
                }
                break;
            case MotionEvent.ACTION_UP:
                onActionUp();
                break;
            // A cancel during an active drag keeps the scaled state; any other cancel with a drag
            // helper present acts as a release.
            case MotionEvent.ACTION_CANCEL:
                // 1 is the dragging state of the drag helper
                if (mBottomSheet.getViewDragHelper() != null
                        && mBottomSheet.getViewDragHelper().getViewDragState() != 1) {
                    onActionUp();
                }
                break;
            default:
                // do nothing
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Reset hover state.
     */
    public void resetHoverState() {
        // Returns early while either stored coordinate is zero or below, which includes INVALID
        // after the pointer leaves.
        if (Float.compare(mRawX, 0) <= 0 || Float.compare(mRawY, 0) <= 0) {
            return;
        }
        if (isHovered()) {
            int[] location = new int[POSITION_SIZE];
            getLocationOnScreen(location);
            // Clears hover when the last pointer position lies outside the view's current screen
            // bounds; with location (100, 200) and width 40, a raw X of 150 is outside.
            if (Float.compare(mRawX, location[0]) < 0 || Float.compare(mRawX, location[0] + getWidth()) > 0
                    || Float.compare(mRawY, location[1]) < 0
                    || Float.compare(mRawY, location[1] + getHeight()) > 0) {
                setHovered(false);
            }
        }
    }

    /**
     * Reset start scale animation.
     */
    public void resetStartScaleAnimation() {
        // Clears the flag without any animation, so a later touch up plays no release.
        mIsStartScaleBigAnimation = false;
    }

    /**
     * Set indicates the distance the drawable moves.
     *
     * @param distanceX The distance for axis x
     * @param distanceY The distance for axis y
     */
    public void setIndicateImageViewTranslateDistance(float distanceX, float distanceY) {
        // Offsets build up only during an active press animation on a bound sheet.
        if (mBottomSheet == null || mBottomSheet.isIndicatorFromUser() || !mIsStartScaleBigAnimation) {
            return;
        }
        mTranslateX += DRAG_TRANSLATE_X_FACTOR * distanceX;
        mTranslateY += DRAG_TRANSLATE_Y_FACTOR * distanceY;

        // Clamps each offset to its edge while keeping the sign: with a 36 px edge, 40 becomes 36
        // and -40 becomes -36.
        mTranslateX = (Math.abs(mTranslateX) > mTranslateXEdge) ? (((Float.compare(mTranslateX, 0)) >= 0)
                ? mTranslateXEdge : -mTranslateXEdge) : mTranslateX;

        mTranslateY = (Math.abs(mTranslateY) > mTranslateYEdge) ? (((Float.compare(mTranslateY, 0)) >= 0)
                ? mTranslateYEdge : -mTranslateYEdge) : mTranslateY;

        // Redraws so that draw applies the new offset.
        invalidate();
    }

    /**
     * Starts touch scale animation.
     *
     * @param drawable       Touch drawable
     * @param isNeedSetSheetState Whether the scale big animation is marked as started
     */
    public void startTouchScaleAnimation(Drawable drawable, boolean isNeedSetSheetState) {
        // Only animated vector drawables can be played; anything else leaves the image and the
        // flag unchanged.
        if (mBottomSheet == null || mBottomSheet.isIndicatorFromUser() || drawable == null
                || !(drawable instanceof AnimatedVectorDrawable)) {
            return;
        }
        setImageDrawable(drawable);
        AnimatedVectorDrawable avd = (AnimatedVectorDrawable) drawable;
        avd.start();
        // The release path passes false, so only a press marks the animation as started.
        if (isNeedSetSheetState) {
            mIsStartScaleBigAnimation = true;
        }
    }

    /**
     * Start translate animation.
     */
    public void startTouchUpTranslateAnimation() {
        if (mBottomSheet == null || mBottomSheet.isIndicatorFromUser()) {
            return;
        }
        // Nothing to animate when both offsets are already zero.
        if (Float.compare(mTranslateX, 0) == 0 && Float.compare(mTranslateY, 0) == 0) {
            return;
        }
        // Animates a factor from 1 down to 0, which shrinks the offsets on each frame.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        valueAnimator.setDuration(MOVE_BACK_ANIMATION_DURATION);
        valueAnimator.setInterpolator(mUpResetInterpolator);
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Sets both offsets to zero at the end and rechecks hover against the settled
                // position.
                setTranslateX(HwDragImageView.this, 0);
                setTranslateY(HwDragImageView.this, 0);
                resetHoverState();
                invalidate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // On cancel, the offsets stay wherever the animation left them; only hover is
                // rechecked.
                resetHoverState();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation == null) {
                    return;
                }
                if (!(animation.getAnimatedValue() instanceof Float)) {
                    return;
                }
                float value = (float) animation.getAnimatedValue();
                // Multiplies the current offset rather than the starting one, so the shrink
                // compounds from frame to frame and reaches zero when the factor does.
                setTranslateX(HwDragImageView.this, getTranslateX(HwDragImageView.this) * value);
                setTranslateY(HwDragImageView.this, getTranslateY(HwDragImageView.this) * value);
                invalidate();
            }
        });
        valueAnimator.start();
    }
}
