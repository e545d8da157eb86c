/*
 * Morphs a single pill-shaped dialer button into the floating action button and back.
 * onDownAnimatorStart or onUpAnimatorStart sets the position, size and colour to one end.
 * onDialerAnimationUpdate interpolates them from the animator value and invalidates. onDraw
 * translates the canvas to the current position and paints the pill, the FAB snapshot and the
 * button snapshot. The button geometry comes from the inherited dialerButton fields.
 */
package com.huawei.contacts.dialpadfeature.dialpad.animator.transition;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.huawei.contacts.dialpadfeature.R;
import com.huawei.contacts.standardlib.log.Log;

public class RoundRectangleTransition extends DialerTransition {

    private static final String TAG = "RoundRectangleDialerTransitionView";
    private static final float DIVISOR_TWO = 2.0f;
    private static final long DURATION_DIALER_DOWN_ALPHA = 250;
    private static final long DURATION_DIALER_UP_ALPHA = 350;
    /**
     * The down FAB fade lasts 250 ms, and the same value serves as its start delay.
     */
    private static final long DURATION_FAB_DOWN_ALPHA = 250;
    private static final long DURATION_FAB_UP_ALPHA = 150;

    private Bitmap mDialerButtonBitmap;
    private float mRoundRectHeight;
    private float mRoundRectWidth;

    public RoundRectangleTransition(Context context) {
        super(context);
    }

    public RoundRectangleTransition(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public RoundRectangleTransition(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    @Override
    public void createTransitionAnimation() {
        hwFabUpAlphaAnimator.setDuration(DURATION_FAB_UP_ALPHA);
        hwFabDownAlphaAnimator.setDuration(DURATION_FAB_DOWN_ALPHA);
        dialerButtonUpAlphaAnimator.setDuration(DURATION_DIALER_UP_ALPHA);
        dialerButtonDownAlphaAnimator.setDuration(DURATION_DIALER_DOWN_ALPHA);

        try {
            startColor =
                    getResources().getColor(R.color.dial_fab_backgrounp, getContext().getTheme());
            endColor =
                    getResources().getColor(R.color.dial_fab_backgrounp, getContext().getTheme());
        } catch (Resources.NotFoundException e) {
            Log.warn(TAG, "color id NotFoundException");
        }
    }

    @Override
    public void onDialerAnimationUpdate(ValueAnimator animation) {
        if (animation == null) {
            return;
        }

        float animatedFraction = (Float) animation.getAnimatedValue();
        // At f = 0 the shape matches the button; at f = 1 it matches the FAB. Example: button top
        // 1200, FAB top 1500, f = 0.5 gives 1500 - 300 * 0.5 = 1350.
        transitionX =
                dialerButtonRect.left + (hwFabRect.left - dialerButtonRect.left) * animatedFraction;
        transitionY =
                hwFabRect.top + (dialerButtonRect.top - hwFabRect.top) * (1.0f - animatedFraction);
        mRoundRectWidth =
                hwFabWidth + (dialerButtonWidth - hwFabWidth) * (1.0f - animatedFraction);
        mRoundRectHeight =
                hwFabHeight + (dialerButtonHeight - hwFabHeight) * (1.0f - animatedFraction);
        invalidate();
    }

    @Override
    public void onDownAnimatorStart() {
        transitionX = dialerButtonRect.left;
        transitionY = dialerButtonRect.top;
        mRoundRectWidth = dialerButtonWidth;
        mRoundRectHeight = dialerButtonHeight;
        // Down starts from startColor, and up starts from endColor.
        currentColor = startColor;
        hwFabAlpha = 0;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Both axes are translated here, so every shape draws from local origin 0,0.
        canvas.translate(transitionX, transitionY - topInWindow);
        drawBackground(canvas);
        drawHwFabImage(canvas);
        drawDialerImage(canvas);
        canvas.restore();
    }

    @Override
    public void onTransitionAnimatorStart() {
        // A snapshot is taken only when the button exists and has a non-empty rect; otherwise
        // drawDialerImage retries on each frame.
        if (dialerButton != null && !dialerButtonRect.isEmpty()) {
            mDialerButtonBitmap = createNoBackgroundBitmapFromView(dialerButton,
                    dialerButtonWidth, dialerButtonHeight);
        }
        hwFab.setAlpha(0.0f);
    }

    @Override
    public void onUpAnimatorStart() {
        transitionX = hwFabRect.left;
        transitionY = hwFabRect.top;
        mRoundRectWidth = hwFabWidth;
        mRoundRectHeight = hwFabHeight;
        currentColor = endColor;
        hwFabAlpha = 255;
    }

    @Override
    public void startTransitionAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();
        // Type 1 runs the down group with the FAB fade delayed 250 ms. Type 0 runs the up group
        // with the button fade delayed 150 ms. Other values log and start an empty set.
        if (animationType == 1) {
            hwFabDownAlphaAnimator.setStartDelay(DURATION_FAB_DOWN_ALPHA);
            animatorSet.playTogether(animationDown, hwFabDownAlphaAnimator,
                    dialerButtonDownAlphaAnimator, colorDownAnimator);
        } else if (animationType == 0) {
            dialerButtonUpAlphaAnimator.setStartDelay(DURATION_FAB_UP_ALPHA);
            animatorSet.playTogether(animationUp, hwFabUpAlphaAnimator, dialerButtonUpAlphaAnimator,
                    colorUpAnimator);
        } else {
            Log.warn(TAG, "startTransitionAnimator animatorSet is unknown");
        }
        animatorSet.start();
    }

    private void drawBackground(Canvas canvas) {
        canvas.save();
        paint.setColor(currentColor);
        float right = mRoundRectWidth;
        float bottom = mRoundRectHeight;
        // A radius of half the height gives semicircular ends.
        canvas.drawRoundRect(0, 0, right, bottom, bottom / DIVISOR_TWO,
                mRoundRectHeight / DIVISOR_TWO, paint);
        // reset clears the colour and other settings, and the colour is set again at the start of
        // each call.
        paint.reset();
        canvas.restore();
    }

    private void drawHwFabImage(Canvas canvas) {
        // The frame that creates the snapshot draws nothing. Later frames draw it shifted left by
        // the hwFabDrawOffset passed when it was built.
        if (hwFabSrcBitmap == null) {
            hwFabSrcBitmap = createBitmapFromHwFab(hwFab, hwFabWidth + marginHorizontal,
                    hwFabHeight + marginVertical, hwFabDrawOffset);
        } else {
            canvas.save();
            hwFabPaint.setAlpha(hwFabAlpha);
            canvas.drawBitmap(hwFabSrcBitmap, -hwFabDrawOffset, 0, hwFabPaint);
            canvas.restore();
        }
    }

    private void drawDialerImage(Canvas canvas) {
        // Same lazy pattern as the FAB image: the frame that creates the snapshot does not draw
        // it.
        if (mDialerButtonBitmap == null) {
            mDialerButtonBitmap = createNoBackgroundBitmapFromView(dialerButton,
                    dialerButtonWidth, dialerButtonHeight);
        } else {
            canvas.save();
            dialerPaint.setAlpha(dialerButtonAlpha);
            canvas.drawBitmap(mDialerButtonBitmap, 0, 0, dialerPaint);
            canvas.restore();
        }
    }
}
