/*
 * Morphs two pill-shaped dialer buttons into the floating action button and back.
 * configuratDialerButton stores the two button infos. onDownAnimatorStart or onUpAnimatorStart
 * then sets the shape state to the button end or the FAB end. onDialerAnimationUpdate interpolates
 * the left edges, top, widths and height from the animator value and invalidates. onDraw then
 * paints two rounded rectangles, the FAB snapshot and the button snapshots, all on a canvas
 * shifted only vertically. The two shapes share one top and one height, both taken from the first
 * button.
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
import android.view.View;

import com.huawei.contacts.dialpadfeature.R;
import com.huawei.contacts.standardlib.log.Log;

public class RoundDoubleRectangleTransition extends DialerTransition {
    private static final String TAG = "DoubleRoundRectangleTransition";
    private static final float DIVISOR_TWO = 2.0f;
    private static final long DURATION_DIALER_DOWN_ALPHA = 250;
    private static final long DURATION_DIALER_UP_ALPHA = 350;
    private static final long DURATION_FAB_DOWN_ALPHA = 200;
    private static final long DURATION_FAB_UP_ALPHA = 150;
    /**
     * Shared height of both shapes. Only the first button's height sets it, and half of it becomes
     * the corner radius.
     */
    private float mRoundRectHeight;
    private float mRoundRectWidth1;
    private float mRoundRectWidth2;
    private CardViewButtonInfo mCardViewButtonInfo1;
    private CardViewButtonInfo mCardViewButtonInfo2;
    /**
     * Background-free snapshots of the two button views, made in onTransitionAnimatorStart or,
     * failing that, on the first draw.
     */
    private Bitmap mDialerButtonBitmap1;
    private Bitmap mDialerButtonBitmap2;
    /**
     * Current left edges of the two shapes in view coordinates. onDraw translates only vertically,
     * so all horizontal motion is kept here.
     */
    private float mStartLeft1;
    private float mStartLeft2;

    public RoundDoubleRectangleTransition(Context context) {
        super(context);
    }

    public RoundDoubleRectangleTransition(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public RoundDoubleRectangleTransition(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    /**
     * Configuration information.
     */
    public void configuratDialerButton(CardViewButtonInfo cardViewButtonInfo1,
            CardViewButtonInfo cardViewButtonInfo2) {
        // Both infos must be set before onTransitionAnimatorStart or any animation update, because
        // those dereference them directly. createInfo returns null when the view or rect is
        // missing.
        mCardViewButtonInfo1 = cardViewButtonInfo1;
        mCardViewButtonInfo2 = cardViewButtonInfo2;
    }

    @Override
    public void createTransitionAnimation() {
        // Fade lengths in ms: FAB 150 up and 200 down; buttons 350 up and 250 down.
        hwFabUpAlphaAnimator.setDuration(DURATION_FAB_UP_ALPHA);
        hwFabDownAlphaAnimator.setDuration(DURATION_FAB_DOWN_ALPHA);
        dialerButtonUpAlphaAnimator.setDuration(DURATION_DIALER_UP_ALPHA);
        dialerButtonDownAlphaAnimator.setDuration(DURATION_DIALER_DOWN_ALPHA);

        try {
            // Both ends read the same colour resource. If the resource is missing, startColor and
            // endColor keep their prior values.
            startColor = getResources().getColor(R.color.dial_fab_backgrounp, getContext().getTheme());
            endColor = getResources().getColor(R.color.dial_fab_backgrounp, getContext().getTheme());
        } catch (Resources.NotFoundException e) {
            Log.warn(TAG, "color id NotFoundException");
        }
    }

    @Override
    public void onDialerAnimationUpdate(ValueAnimator animation) {
        if (animation == null) {
            return;
        }

        // The value f works as progress: f = 0 gives the button geometry, and f = 1 gives the FAB
        // geometry.
        float animatedFraction = (Float) animation.getAnimatedValue();

        float startLeft1 = CardViewButtonInfo.getCardViewButtonRect(mCardViewButtonInfo1).left;
        float startLeft2 = CardViewButtonInfo.getCardViewButtonRect(mCardViewButtonInfo2).left;
        float fabStartLeft = hwFabRect.left;
        // Example: button left 100, FAB left 400, f = 0.5 gives 100 + 300 * 0.5 = 250. Both left
        // edges converge on the same FAB left, so at f = 1 the two pills overlap.
        mStartLeft1 = startLeft1 + (fabStartLeft - startLeft1) * animatedFraction;
        mStartLeft2 = startLeft2 + (fabStartLeft - startLeft2) * animatedFraction;

        float startTop = CardViewButtonInfo.getCardViewButtonRect(mCardViewButtonInfo1).top;
        float endTop = hwFabRect.top;
        // Written from the FAB end with (1 - f), which traces the same linear path. The first
        // button's top is used for both shapes.
        transitionY = endTop + (startTop - endTop) * (1.0f - animatedFraction);

        float roundRectStartWidth1 = CardViewButtonInfo.getCardViewButtonWidth(mCardViewButtonInfo1);
        float roundRectStartWidth2 = CardViewButtonInfo.getCardViewButtonWidth(mCardViewButtonInfo2);
        float roundRectEndWidth = hwFabWidth;
        // Example: button width 600, FAB width 150, f = 0.25 gives 150 + 450 * 0.75 = 487.5.
        mRoundRectWidth1 = roundRectEndWidth + (roundRectStartWidth1 - roundRectEndWidth) * (1.0f - animatedFraction);
        mRoundRectWidth2 = roundRectEndWidth + (roundRectStartWidth2 - roundRectEndWidth) * (1.0f - animatedFraction);

        float roundRectStartHeight = CardViewButtonInfo.getCardViewButtonHeight(mCardViewButtonInfo1);
        float roundRectEndHeight = hwFabHeight;
        mRoundRectHeight = roundRectEndHeight + (roundRectStartHeight - roundRectEndHeight) * (1.0f - animatedFraction);
        invalidate();
    }

    @Override
    public void onDownAnimatorStart() {
        // Sets the down direction to the button geometry so a frame drawn before the first update
        // is already in place. The FAB image starts at alpha 0 of 255.
        transitionY = CardViewButtonInfo.getCardViewButtonRect(mCardViewButtonInfo1).top;
        mStartLeft1 = CardViewButtonInfo.getCardViewButtonRect(mCardViewButtonInfo1).left;
        mStartLeft2 = CardViewButtonInfo.getCardViewButtonRect(mCardViewButtonInfo2).left;
        mRoundRectWidth1 = CardViewButtonInfo.getCardViewButtonWidth(mCardViewButtonInfo1);
        mRoundRectWidth2 = CardViewButtonInfo.getCardViewButtonWidth(mCardViewButtonInfo2);
        mRoundRectHeight = CardViewButtonInfo.getCardViewButtonHeight(mCardViewButtonInfo1);
        hwFabAlpha = 0;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Subtracting topInWindow turns the window-space top into view space. Drawing order puts
        // the pills under the FAB snapshot, which sits under the button snapshots.
        canvas.translate(0, transitionY - topInWindow);
        drawBackground(canvas);
        drawHwFabImage(canvas);
        drawDialerImage(canvas);
        canvas.restore();
    }

    @Override
    public void onTransitionAnimatorStart() {
        // Snapshots are taken only for buttons with a view and a non-empty rect. The live FAB is
        // hidden so that only its drawn copy shows during the transition.
        paint.setColor(currentColor);
        if (mCardViewButtonInfo1.isEnable()) {
            mDialerButtonBitmap1 = createNoBackgroundBitmapFromView(
                    CardViewButtonInfo.getCardViewButton(mCardViewButtonInfo1),
                    CardViewButtonInfo.getCardViewButtonWidth(mCardViewButtonInfo1),
                    CardViewButtonInfo.getCardViewButtonHeight(mCardViewButtonInfo1));
        }
        if (mCardViewButtonInfo2.isEnable()) {
            mDialerButtonBitmap2 = createNoBackgroundBitmapFromView(
                    CardViewButtonInfo.getCardViewButton(mCardViewButtonInfo2),
                    CardViewButtonInfo.getCardViewButtonWidth(mCardViewButtonInfo2),
                    CardViewButtonInfo.getCardViewButtonHeight(mCardViewButtonInfo2));
        }
        hwFab.setAlpha(0.0f);
    }

    @Override
    public void onUpAnimatorStart() {
        // The up direction starts with both shapes stacked on the FAB rect and the FAB image fully
        // opaque.
        transitionY = hwFabRect.top;
        mStartLeft1 = hwFabRect.left;
        mStartLeft2 = hwFabRect.left;
        mRoundRectWidth1 = hwFabRect.width();
        mRoundRectWidth2 = hwFabRect.width();
        mRoundRectHeight = hwFabRect.height();
        hwFabAlpha = 255;
    }

    @Override
    public void startTransitionAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();
        // Type 1 runs the down group and type 0 the up group; any other value logs and starts an
        // empty set. Down delays the FAB fade by 200 + 100 = 300 ms; up delays the button fade by
        // 150 ms.
        if (animationType == 1) {
            hwFabDownAlphaAnimator.setStartDelay(DURATION_FAB_DOWN_ALPHA + 100);
            animatorSet.playTogether(animationDown, hwFabDownAlphaAnimator,
                    dialerButtonDownAlphaAnimator, colorDownAnimator);
        } else if (animationType == 0) {
            dialerButtonUpAlphaAnimator.setStartDelay(DURATION_FAB_UP_ALPHA);
            animatorSet.playTogether(animationUp, hwFabUpAlphaAnimator,
                    dialerButtonUpAlphaAnimator, colorUpAnimator);
        } else {
            Log.warn(TAG, "Start transition animator animator type is unknown");
        }
        animatorSet.start();
    }

    private void drawBackground(Canvas canvas) {
        canvas.save();
        paint.setColor(currentColor);
        float left = mStartLeft1;
        float right = mStartLeft1 + mRoundRectWidth1;
        float left2 = mStartLeft2;
        float right2 = mStartLeft2 + mRoundRectWidth2;
        // A radius of half the height makes each end a semicircle. Both pills span from local top
        // 0 to the shared height.
        canvas.drawRoundRect(left, 0, right, mRoundRectHeight, mRoundRectHeight / DIVISOR_TWO,
                mRoundRectHeight / DIVISOR_TWO, paint);
        canvas.drawRoundRect(left2, 0, right2, mRoundRectHeight, mRoundRectHeight / DIVISOR_TWO,
                mRoundRectHeight / DIVISOR_TWO, paint);
        canvas.restore();
    }

    private void drawHwFabImage(Canvas canvas) {
        // The first call only builds the FAB snapshot with margins, so that frame draws no FAB
        // image. Later frames draw it at the second shape's left, shifted left by the
        // hwFabDrawOffset passed when it was built.
        if (hwFabSrcBitmap == null) {
            hwFabSrcBitmap = createBitmapFromHwFab(hwFab, hwFabWidth + marginHorizontal,
                    hwFabHeight + marginVertical, hwFabDrawOffset);
        } else {
            canvas.save();
            hwFabPaint.setAlpha(hwFabAlpha);
            canvas.drawBitmap(hwFabSrcBitmap, mStartLeft2 - hwFabDrawOffset, 0, hwFabPaint);
            canvas.restore();
        }
    }

    private void drawDialerImage(Canvas canvas) {
        // Snapshots a button here when onTransitionAnimatorStart skipped it. If either snapshot is
        // still null, neither one is drawn.
        if (mDialerButtonBitmap1 == null) {
            mDialerButtonBitmap1 = createNoBackgroundBitmapFromView(
                    CardViewButtonInfo.getCardViewButton(mCardViewButtonInfo1),
                    CardViewButtonInfo.getCardViewButtonWidth(mCardViewButtonInfo1),
                    CardViewButtonInfo.getCardViewButtonHeight(mCardViewButtonInfo1));
        }

        if (mDialerButtonBitmap2 == null) {
            mDialerButtonBitmap2 = createNoBackgroundBitmapFromView(
                    CardViewButtonInfo.getCardViewButton(mCardViewButtonInfo2),
                    CardViewButtonInfo.getCardViewButtonWidth(mCardViewButtonInfo2),
                    CardViewButtonInfo.getCardViewButtonHeight(mCardViewButtonInfo2));
        }
        if (mDialerButtonBitmap1 == null || mDialerButtonBitmap2 == null) {
            return;
        }
        canvas.save();
        // Both snapshots share the current dialerButtonAlpha, so they fade together.
        dialerPaint.setAlpha(dialerButtonAlpha);
        canvas.drawBitmap(mDialerButtonBitmap1, mStartLeft1, 0, dialerPaint);
        dialerPaint.setAlpha(dialerButtonAlpha);
        canvas.drawBitmap(mDialerButtonBitmap2, mStartLeft2, 0, dialerPaint);
        canvas.restore();
    }

    /**
     * Pairs a button view with its window rect and measured size, as filled in by createInfo.
     */
    public static class CardViewButtonInfo {
        private int mCardViewButtonWidth;
        private int mCardViewButtonHeight;
        private View mCardViewButton;
        private Rect mCardViewButtonRect;

        public static CardViewButtonInfo createInfo(View cardViewButton, Rect cardViewButtonRect) {
            if (cardViewButton == null || cardViewButtonRect == null) {
                return null;
            }
            CardViewButtonInfo cardViewButtonInfo = new CardViewButtonInfo();
            cardViewButtonInfo.mCardViewButton = cardViewButton;
            cardViewButtonInfo.mCardViewButtonRect = cardViewButtonRect;
            // A view not yet measured is measured with UNSPECIFIED specs, so its width and height
            // reflect its natural size instead of 0.
            if (cardViewButton.getMeasuredWidth() == 0 || cardViewButton.getMeasuredHeight() == 0) {
                cardViewButton.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            }
            cardViewButtonInfo.mCardViewButtonWidth = cardViewButton.getMeasuredWidth();
            cardViewButtonInfo.mCardViewButtonHeight = cardViewButton.getMeasuredHeight();
            return cardViewButtonInfo;
        }

        public static View getCardViewButton(CardViewButtonInfo cardViewButtonInfo) {
            return cardViewButtonInfo.mCardViewButton;
        }

        public static Rect getCardViewButtonRect(CardViewButtonInfo cardViewButtonInfo) {
            return cardViewButtonInfo.mCardViewButtonRect;
        }

        public static int getCardViewButtonWidth(CardViewButtonInfo cardViewButtonInfo) {
            return cardViewButtonInfo.mCardViewButtonWidth;
        }

        public static int getCardViewButtonHeight(CardViewButtonInfo cardViewButtonInfo) {
            return cardViewButtonInfo.mCardViewButtonHeight;
        }

        public boolean isEnable() {
            // createInfo never stores a null rect, so this check is reached only with a rect
            // present.
            return mCardViewButton != null && !mCardViewButtonRect.isEmpty();
        }
    }
}
