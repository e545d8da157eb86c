/*
 * Morphs a circle between a floating action button and a dialer button, using position, alpha,
 * colour and animator fields held by DialerTransition. The start callbacks set the end state, and
 * onDialerAnimationUpdate moves between the two ends. onDraw then paints the circle, the fab
 * bitmap and the scaled dialer bitmap at the current position. createTransitionAnimation must run
 * before the dialer bitmap is first drawn, since it creates the matrix, and setupDialerButton
 * supplies the sizes and rect the later steps read.
 */
package com.huawei.contacts.dialpadfeature.dialpad.animator.transition;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.contacts.dialpadfeature.R;
import com.huawei.contacts.standardlib.log.Log;

/**
 * Dialer and fab round transition animation view.
 *
 */
public class RoundTransition extends DialerTransition {
    private static final String TAG = "OneSimDialerTransitionView";
    private static final float DIVISOR_TWO = 2.0f;
    private static final long DURATION_FAB_UP_ALPHA = 100L;
    private static final long DURATION_FAB_DOWN_ALPHA = 250L;
    private static final long DURATION_DIALER_UP_ALPHA = 500L;
    private static final long DURATION_DIALER_DOWN_ALPHA = 400L;

    /**
     * Radius of the background circle, which also sets the dialer bitmap's scale; it runs from
     * hwFabHeight / 2 at the fab end to dialerButtonHeight / 2 at the dialer end.
     */
    private float mCircleRadius;
    /**
     * Amount subtracted from the translation so that a circle drawn at the centre of a
     * dialer-sized box sits over the smaller fab rect.
     */
    private float mCircleRadiusDiff;
    private Matrix mMatrix;
    private Bitmap mDialerButtonBitmap;

    public RoundTransition(Context context) {
        super(context);
    }

    public RoundTransition(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundTransition(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.translate(transitionX, transitionY - topInWindow);
        // The order sets the layering: the circle at the bottom, the fab above it and the dialer
        // image on top.
        drawBackground(canvas);
        drawHwFabImage(canvas);
        drawDialerImage(canvas);
        canvas.restore();
    }

    private void drawBackground(Canvas canvas) {
        canvas.save();
        paint.setColor(currentColor);
        canvas.drawCircle(dialerButtonWidth / DIVISOR_TWO, dialerButtonHeight / DIVISOR_TWO,
                mCircleRadius, paint);
        canvas.restore();
    }

    private void drawDialerImage(Canvas canvas) {
        // The first call only captures the bitmap, so the dialer image is not drawn in that frame.
        if (mDialerButtonBitmap == null) {
            mDialerButtonBitmap = createBitmapFromView(dialerButton, dialerButtonWidth,
                    dialerButtonHeight);
        } else {
            canvas.save();
            dialerPaint.setAlpha(dialerButtonAlpha);
            // With a button height of 160 and a radius of 40, sy is 0.5, so the bitmap shrinks to
            // the circle's diameter around its own centre.
            float sx = mCircleRadius / (dialerButtonWidth / DIVISOR_TWO);
            float sy = mCircleRadius / (dialerButtonHeight / DIVISOR_TWO);
            mMatrix.postScale(sx, sy, mDialerButtonBitmap.getWidth() / DIVISOR_TWO,
                    mDialerButtonBitmap.getHeight() / DIVISOR_TWO);
            canvas.drawBitmap(mDialerButtonBitmap, mMatrix, dialerPaint);
            // postScale adds to the shared matrix, so it is cleared after each draw to stop scales
            // building up across frames.
            mMatrix.reset();
            canvas.restore();
        }
    }

    private void drawHwFabImage(Canvas canvas) {
        if (hwFabSrcBitmap == null) {
            hwFabSrcBitmap = createBitmapFromHwFab(hwFab, hwFabWidth + marginHorizontal,
                    hwFabHeight + marginVertical, hwFabDrawOffset);
        } else {
            canvas.save();
            hwFabPaint.setAlpha(hwFabAlpha);
            // Centres the fab bitmap in the dialer box and moves it left by hwFabDrawOffset, the
            // offset the bitmap was rendered with.
            float left = dialerButtonWidth / DIVISOR_TWO - hwFabWidth / DIVISOR_TWO -
                    hwFabDrawOffset;
            float top = dialerButtonHeight / DIVISOR_TWO - hwFabHeight / DIVISOR_TWO;
            canvas.drawBitmap(hwFabSrcBitmap, left, top, hwFabPaint);
            canvas.restore();
        }
    }

    @Override
    public void createTransitionAnimation() {
        hwFabUpAlphaAnimator.setDuration(DURATION_FAB_UP_ALPHA);
        hwFabDownAlphaAnimator.setDuration(DURATION_FAB_DOWN_ALPHA);
        dialerButtonUpAlphaAnimator.setDuration(DURATION_DIALER_UP_ALPHA);
        dialerButtonDownAlphaAnimator.setDuration(DURATION_DIALER_DOWN_ALPHA);

        // Both colours come from the same resource, so start and end match; if the lookup fails,
        // the earlier values are kept.
        try {
            startColor = getResources().getColor(R.color.dial_fab_backgrounp,
                    getContext().getTheme());
            endColor = getResources().getColor(R.color.dial_fab_backgrounp,
                    getContext().getTheme());
        } catch (Resources.NotFoundException exception) {
            Log.warn(TAG, "color id NotFoundException");
        }
        mMatrix = new Matrix();
    }

    @Override
    public void setupDialerButton(View dialerButton, int buttonWidth, int buttonHeight,
            Rect dialerButtonRect) {
        this.dialerButton = dialerButton;
        this.dialerButtonRect = dialerButtonRect;

        // Sizes passed in take priority; otherwise the view is measured unconstrained, but only
        // when no size is known yet.
        if (buttonWidth != 0 && buttonHeight != 0) {
            dialerButtonWidth = buttonWidth;
            dialerButtonHeight = buttonHeight;
        } else if (dialerButton != null && (dialerButtonWidth == 0 || dialerButtonHeight == 0)) {
            dialerButton.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            dialerButtonWidth = dialerButton.getMeasuredWidth();
            dialerButtonHeight = dialerButton.getMeasuredHeight();
        }

        // With a dialer height of 160 and a fab height of 112, the difference is 24.
        mCircleRadiusDiff = dialerButtonHeight / DIVISOR_TWO - hwFabHeight / DIVISOR_TWO;
    }

    @Override
    public void onTransitionAnimatorStart() {
        // Recaptures the dialer so the bitmap shows its current look, then hides the real fab so
        // only the drawn copy shows.
        if (dialerButton != null && !dialerButtonRect.isEmpty()) {
            mDialerButtonBitmap = createBitmapFromView(dialerButton, dialerButtonWidth,
                    dialerButtonHeight);
        }
        hwFab.setAlpha(0f);
    }

    @Override
    public void onUpAnimatorStart() {
        if (hwFabRect != null && !hwFabRect.isEmpty()) {
            // Starting at the fab: the radius is half the fab height and the box is moved up and
            // left by the difference so it stays centred on the fab.
            mCircleRadiusDiff = dialerButtonHeight / DIVISOR_TWO - hwFabHeight / DIVISOR_TWO;
            mCircleRadius = hwFabHeight / DIVISOR_TWO;
            transitionX = hwFabRect.left - mCircleRadiusDiff;
            transitionY = hwFabRect.top - mCircleRadiusDiff;
            dialerButtonAlpha = 0;
            hwFabAlpha = 255;
            paint.setColor(endColor);
        }
    }

    @Override
    public void onDownAnimatorStart() {
        if (dialerButtonRect != null && !dialerButtonRect.isEmpty()) {
            // Starting at the dialer: full radius and no shift, so the box lines up with
            // dialerButtonRect.
            mCircleRadiusDiff = 0f;
            mCircleRadius = dialerButtonHeight / DIVISOR_TWO;
            transitionX = dialerButtonRect.left - mCircleRadiusDiff;
            transitionY = dialerButtonRect.top - mCircleRadiusDiff;
            dialerButtonAlpha = 255;
            hwFabAlpha = 0;
            paint.setColor(startColor);
        }
    }

    @Override
    public void startTransitionAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();
        // 1: down animation, 0: up animation
        if (animationType == 1) {
            // The fab fade waits 250 ms after the set starts, the same as its own duration.
            hwFabDownAlphaAnimator.setStartDelay(DURATION_FAB_DOWN_ALPHA);
            animatorSet.playTogether(animationDown, hwFabDownAlphaAnimator,
                    dialerButtonDownAlphaAnimator, colorDownAnimator);
        } else if (animationType == 0) {
            animatorSet.playTogether(animationUp, hwFabUpAlphaAnimator,
                    dialerButtonUpAlphaAnimator, colorUpAnimator);
        } else {
            Log.warn(TAG, "startTransitionAnimator animatorSet is unknown");
        }
        // An unknown type still starts an empty set, so nothing animates.
        animatorSet.start();
    }

    @Override
    public void onDialerAnimationUpdate(ValueAnimator value) {
        if (value == null) {
            return;
        }
        float animatedValue = (float) value.getAnimatedValue();
        // With the value at 0.5, a height of 160 and a fab of 112, dimen is 12 and the radius is
        // 68. The box moves halfway toward the fab and shifts by 12. At 1.0 the radius is 56,
        // which is half the fab height.
        float dimen = (dialerButtonHeight / DIVISOR_TWO - hwFabHeight / DIVISOR_TWO)
                * animatedValue;
        mCircleRadiusDiff = dimen;
        mCircleRadius = dialerButtonHeight / DIVISOR_TWO - dimen;
        transitionX = dialerButtonRect.left + (hwFabRect.left - dialerButtonRect.left)
                * animatedValue - mCircleRadiusDiff;
        transitionY = dialerButtonRect.top + (hwFabRect.top - dialerButtonRect.top)
                * animatedValue - mCircleRadiusDiff;
        invalidate();
    }
}
