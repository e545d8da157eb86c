/*
 * Draws an answer button as a filled circle with a scaled icon on top and two stroked rings around
 * it, and pulses them with four looping value animators. Construction reads styled attributes,
 * then builds the paints, the icon bitmap and the animators, since the animators copy the radius
 * and ring width into their keyframes. Each animator writes one shared field (icon scale, solid
 * radius, inner or outer stroke width) and invalidates, and onDraw reads those fields. Ringer
 * decode callbacks replace the animators' timing and interpolator, attach and detach resume or
 * pause them, and a release outside the circle's box becomes a cancel.
 */
package com.huawei.hicallmanager.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;

import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.RingerDecodeUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hwwave.animator.RhythmInterpolator;

public class AnswerView extends ImageButton implements RingerDecodeUtil.DecodeListener {
    private static final String TAG = "AnswerView";
    /**
     * One pulse cycle in milliseconds, used by all four animators until onDataAvailable replaces
     * it with the decoded duration.
     */
    private static final int ANIMATION_DURATION = 1000;
    private static final float HALF_SIZE = 0.5F;
    private static final float DOUBLE_SIZE = 2.0F;
    /**
     * Shrink factor at the middle of a pulse, shared by the icon scale and the solid radius: a
     * radius of 84 dips to 75.6 and comes back.
     */
    private static final float COEFFICIENT = 0.9F;
    /**
     * Fallbacks passed straight to TypedArray.getDimension, so they are taken as pixels, not dp;
     * ICON_DEFAULT_VALUE is used as the default solid radius, not as an icon size.
     */
    private static final float RING_DEFAULT_WIDTH = 30.0F;
    private static final float ICON_DEFAULT_VALUE = 84.0F;
    /**
     * The start delays stagger the rings: the inner ring begins 50 ms and the outer ring 100 ms
     * after start is called.
     */
    private static final int INNER_RING_DELAY_TIME = 50;
    private static final int OUTER_RING_DELAY_TIME = 100;
    private static final int SILENCE_INTERPOLATION_VALUE = 1;
    /**
     * Length of the x/y array filled by getLocationOnScreen; X_Y_CENTER halves the view size to
     * find its centre.
     */
    private static final int INIT_LOCATION = 2;
    private static final int X_Y_CENTER = 2;
    private int mSolidCircleColor;
    /**
     * Current animated radius of the filled circle, while mRadius stays the configured resting
     * radius.
     */
    private float mSolidRadius;
    private int mInnerRingColor;
    private Paint mInnerRingPaint;
    /**
     * Current inner ring stroke width, mirrored into mInnerRingPaint; onDraw also adds it to the
     * outer ring's radius so the outer ring sits outside it.
     */
    private float mInnerStrokeWidth;
    private int mOuterRingColor;
    private Paint mOuterRingPaint;
    private float mOuterStrokeWidth;
    private float mRingWidth;

    private ValueAnimator mZoomIconAnim;
    private ValueAnimator mInnerValueAnim;
    private ValueAnimator mOuterValueAnim;
    private ValueAnimator mSolidCircleValueAnim;

    private float mRadius; // Default size of solid circle
    private Paint mPaint;

    private float mIconWidth;
    private float mIconHeight;
    private int mIconSrc;
    private Bitmap mBitmap;
    /**
     * Icon scale applied about the view centre, moving between COEFFICIENT and 1.
     */
    private float mScalingFactor = 1.0F;

    /**
     * Returns 1 for every fraction, so an animator using it shows its final keyframe: scale 1,
     * radius mRadius and ring stroke 0.
     */
    private TimeInterpolator mSilenceInterpolator = input -> 1.0F;

    private AnswerView(Context context) {
        this(context, null);
    }

    public AnswerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnswerView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public AnswerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Runs after the super constructor because it needs the theme to read the attributes; it
        // also registers this view with the ringer decoder.
        initView(context, attrs);
    }

    /**
     * Clears the inner ring when its animator ends, so the zero-width check in onDraw skips it.
     */
    class InnerAnimatorListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            mInnerStrokeWidth = 0;
            mInnerRingPaint.setStrokeWidth(mInnerStrokeWidth);
        }
    }

    class OuterAnimatorListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            mOuterStrokeWidth = 0;
            mOuterRingPaint.setStrokeWidth(mOuterStrokeWidth);
        }
    }

    /**
     * Keyframes run ringWidth, 0, ringWidth and the stroke is ringWidth minus the value, so the
     * ring grows from 0 to full width and back each cycle; with a width of 30 the midpoint draws a
     * 30 px stroke. It is only configured here and started by startAnswerAnimation.
     */
    private void innerAnim() {
        mInnerValueAnim = ValueAnimator.ofFloat(mRingWidth, 0.0F, mRingWidth);
        mInnerValueAnim.setRepeatCount(ValueAnimator.INFINITE);
        mInnerValueAnim.setDuration(ANIMATION_DURATION);
        mInnerValueAnim.setInterpolator(new LinearInterpolator());
        mInnerValueAnim.addUpdateListener(valueAnimator -> {
            if (valueAnimator == null) {
                return;
            }
            float value = (Float) valueAnimator.getAnimatedValue();
            mInnerStrokeWidth = mRingWidth - value;
            mInnerRingPaint.setStrokeWidth(mInnerStrokeWidth);
            invalidate();
        });

        mInnerValueAnim.addListener(new InnerAnimatorListener());

        mInnerValueAnim.setStartDelay(INNER_RING_DELAY_TIME);
    }

    /**
     * All four must run after mRadius and mRingWidth are read, because those values are copied
     * into the keyframes.
     */
    private void initAnim() {
        initIconZoomAnim();
        initSolidCircleAnim();
        innerAnim();
        outerRingAnim();
    }

    private void initIconZoomAnim() {
        // Scales the icon from 1 to 0.9 and back each cycle; the end listener restores full size
        // after end is called.
        mZoomIconAnim = ValueAnimator.ofFloat(1.0F, COEFFICIENT, 1.0F);
        mZoomIconAnim.setRepeatCount(ValueAnimator.INFINITE);
        mZoomIconAnim.setDuration(ANIMATION_DURATION);
        mZoomIconAnim.setInterpolator(new LinearInterpolator());
        mZoomIconAnim.addUpdateListener(valueAnimator -> {
            if (valueAnimator == null || !(valueAnimator.getAnimatedValue() instanceof Float)) {
                Log.info(TAG, "valueAnimator.getAnimatedValue instanceof Float is fail");
                return;
            }
            mScalingFactor = (Float) valueAnimator.getAnimatedValue();
            invalidate();
        });
        mZoomIconAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mScalingFactor = 1.0F;
            }
        });
    }

    private void initSolidCircleAnim() {
        // Keyframes are taken from mRadius now, so later changes to mRadius do not change the
        // pulse.
        mSolidCircleValueAnim = ValueAnimator.ofFloat(mRadius, COEFFICIENT * mRadius, mRadius);
        mSolidCircleValueAnim.setRepeatCount(ValueAnimator.INFINITE);
        mSolidCircleValueAnim.setDuration(ANIMATION_DURATION);
        mSolidCircleValueAnim.setInterpolator(new LinearInterpolator());
        mSolidCircleValueAnim.addUpdateListener(valueAnimator -> {
            if (valueAnimator == null || !(valueAnimator.getAnimatedValue() instanceof Float)) {
                return;
            }
            mSolidRadius = (Float) valueAnimator.getAnimatedValue();
            invalidate();
        });
        mSolidCircleValueAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mSolidRadius = mRadius;
            }
        });
        // Unlike the other three animators, this one starts as soon as the view is built.
        mSolidCircleValueAnim.start();
    }

    private void outerRingAnim() {
        mOuterValueAnim = ValueAnimator.ofFloat(mRingWidth, 0.0F, mRingWidth);
        mOuterValueAnim.setRepeatCount(ValueAnimator.INFINITE);
        mOuterValueAnim.setDuration(ANIMATION_DURATION);
        mOuterValueAnim.setInterpolator(new LinearInterpolator());
        mOuterValueAnim.addUpdateListener(valueAnimator -> {
            if (valueAnimator == null || !(valueAnimator.getAnimatedValue() instanceof Float)) {
                return;
            }
            float value = (Float) valueAnimator.getAnimatedValue();
            // Same mapping as the inner ring: the stroke is the distance of the value from
            // ringWidth.
            mOuterStrokeWidth = mRingWidth - value;
            mOuterRingPaint.setStrokeWidth(mOuterStrokeWidth);
            invalidate();
        });
        mOuterValueAnim.addListener(new OuterAnimatorListener());
        mOuterValueAnim.setStartDelay(OUTER_RING_DELAY_TIME);
    }

    private void initPaint() {
        // mPaint fills the solid circle and is also the paint used to draw the icon bitmap.
        mPaint = new Paint();
        mPaint.setColor(mSolidCircleColor);
        mPaint.setAntiAlias(true);

        mInnerRingPaint = new Paint();
        mInnerRingPaint.setColor(mInnerRingColor);
        mInnerRingPaint.setStyle(Paint.Style.STROKE);
        // Both ring paints start at zero width, so onDraw draws no rings until their animators
        // update them.
        mInnerRingPaint.setStrokeWidth(0);
        mInnerRingPaint.setAntiAlias(true);

        mOuterRingPaint = new Paint();
        mOuterRingPaint.setColor(mOuterRingColor);
        mOuterRingPaint.setStrokeWidth(0);
        mOuterRingPaint.setStyle(Paint.Style.STROKE);
        mOuterRingPaint.setAntiAlias(true);
    }

    private void initBitmap() {
        // Renders the drawable at its intrinsic size into a bitmap, then rescales that bitmap to
        // mIconWidth by mIconHeight with filtering; a 48 by 48 drawable with a 168 px icon size
        // gets a scale of 3.5 on each axis.
        Drawable drawable = getContext().getDrawable(mIconSrc);
        if (drawable != null) {
            // Sets the layout direction to match the call UI before rendering, so an auto-mirrored
            // drawable is drawn facing the right way.
            drawable.setLayoutDirection(CallUtils.isRtl() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
            mBitmap = Bitmap.createBitmap(
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mBitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }

        // When the drawable is null, an existing mBitmap is kept and rescaled again.
        if (mBitmap != null) {
            int bitmapWidth = mBitmap.getWidth();
            int bitmapHeight = mBitmap.getHeight();

            float scaleWidth = mIconWidth / bitmapWidth; // Calculate width scaling rate
            float scaleHeight = mIconHeight / bitmapHeight; // Calculate height scaling rate
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight); // Set scaling rate

            // Change the bitmap size
            mBitmap = Bitmap.createBitmap(mBitmap, 0, 0,
                    bitmapWidth, bitmapHeight, matrix, true);
        }
    }

    /**
     * Rebuilds the bitmap at once from the new resource; its size stays mIconWidth by mIconHeight.
     */
    public void setIconSrc(int iconSrc) {
        this.mIconSrc = iconSrc;
        initBitmap();
    }

    private void initView(Context context, AttributeSet attrs) {
        // Each value falls back to a resource colour or a constant when the attribute is absent;
        // the icon size defaults to the solid circle's diameter, 168 for the default radius of 84.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.AnswerButton,
                0, 0);
        try {
            mSolidCircleColor = typedArray.getColor(
                    R.styleable.AnswerButton_solidCircleColor,
                    context.getResources().getColor(R.color.answer_nornal_color, null));

            mInnerRingColor = typedArray.getColor(
                    R.styleable.AnswerButton_innerRingCircleColor,
                    context.getResources()
                            .getColor(R.color.answer_nornal_color_alpha_eighteen, null));

            mOuterRingColor = typedArray.getColor(
                    R.styleable.AnswerButton_outerRingCircleColor,
                    context.getResources()
                            .getColor(R.color.answer_nornal_color_alpha_eight, null));

            mRingWidth = typedArray.getDimension(
                    R.styleable.AnswerButton_ringWidth,
                    RING_DEFAULT_WIDTH);

            mRadius = typedArray.getDimension(
                    R.styleable.AnswerButton_solidCircleRadius,
                    ICON_DEFAULT_VALUE);

            mIconWidth = typedArray.getDimension(
                    R.styleable.AnswerButton_iconWidth,
                    mRadius * DOUBLE_SIZE);

            mIconHeight = typedArray.getDimension(
                    R.styleable.AnswerButton_iconHeight,
                    mRadius * DOUBLE_SIZE);

            mIconSrc = typedArray.getResourceId(
                    R.styleable.AnswerButton_iconSrc,
                    R.drawable.ic_phone_incall_caas_voice_answer);
        } catch (Resources.NotFoundException e) {
            Log.error(TAG, "cannot find resources, need to check");
        } finally {
            typedArray.recycle();
        }

        // Set before any animator update so the first draw shows the circle at full size.
        mSolidRadius = mRadius;

        // The paints need the colours and the animators need the radius and ring width, so all
        // three steps follow the attribute read.
        initPaint();
        initBitmap();
        initAnim();
        RingerDecodeUtil.getInstance().setDecodeListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The detach path recycles and nulls the bitmap, so it is rebuilt here before the next
        // draw.
        if (mBitmap == null) {
            initBitmap();
        }
        // Animators that were never started ignore pause, and resume only affects paused ones.
        setAnimatorsPaused(false);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setAnimatorsPaused(true);
        // The bitmap is released on detach and rebuilt from the icon source on the next attach.
        recycleBitmap();
    }

    private void setAnimatorsPaused(boolean paused) {
        // Null entries are skipped, so the loop works even if an animator was never created.
        Animator[] animators = {mSolidCircleValueAnim, mZoomIconAnim, mInnerValueAnim, mOuterValueAnim};
        for (Animator animator : animators) {
            if (animator == null) {
                continue;
            }
            if (paused) {
                animator.pause();
            } else {
                animator.resume();
            }
        }
    }

    private void recycleBitmap() {
        // The isRecycled check keeps a second detach from recycling twice, and nulling the field
        // is what lets onAttachedToWindow rebuild it.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    private void drawRotateBitmap(Canvas canvas) {
        // Moves the bitmap's centre to the origin, then to the view centre, then scales about that
        // centre, so the icon shrinks in place rather than toward the top-left corner.
        Matrix matrix = new Matrix();
        matrix.postTranslate(-mBitmap.getWidth() * HALF_SIZE, -mBitmap.getHeight() * HALF_SIZE);
        matrix.postTranslate(getWidth() * HALF_SIZE, getHeight() * HALF_SIZE);
        matrix.postScale(mScalingFactor, mScalingFactor, getWidth() * HALF_SIZE, getHeight() * HALF_SIZE);
        canvas.drawBitmap(mBitmap, matrix, mPaint);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Each ring's radius points at the middle of its stroke, because strokes straddle the
        // path: with a solid radius of 84, an inner stroke of 20 and an outer stroke of 10, the
        // inner ring covers 84 to 104, and the outer ring, centred at 84 + 5 + 20 = 109, covers
        // 104 to 114.
        canvas.drawCircle(getWidth() * HALF_SIZE, getHeight() * HALF_SIZE, mSolidRadius, mPaint);
        // A stroke width of 0 would draw a hairline, so rings at rest are skipped.
        if (mInnerRingPaint.getStrokeWidth() != 0) {
            canvas.drawCircle(getWidth() * HALF_SIZE, getHeight() * HALF_SIZE,
                    mSolidRadius + mInnerStrokeWidth * HALF_SIZE, mInnerRingPaint);
        }
        if (mOuterRingPaint.getStrokeWidth() != 0) {
            canvas.drawCircle(getWidth() * HALF_SIZE, getHeight() * HALF_SIZE,
                    mSolidRadius + mOuterStrokeWidth * HALF_SIZE + mInnerStrokeWidth,
                    mOuterRingPaint);
        }
        drawRotateBitmap(canvas);
        canvas.restore();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Reserves the circle's diameter plus four ring widths, enough for both rings at full
        // width on each side: padding 0, radius 84 and ring width 30 give 168 + 120 = 288.
        int needSize = (int) (getPaddingLeft() + getPaddingRight() + mRadius * DOUBLE_SIZE +
                DOUBLE_SIZE * (mRingWidth * DOUBLE_SIZE));
        int width = needSize;
        needSize = (int) (getPaddingTop() + getPaddingBottom() + mRadius * DOUBLE_SIZE +
                DOUBLE_SIZE * (mRingWidth * DOUBLE_SIZE));
        setMeasuredDimension(
                resolveSizeAndState(width, widthMeasureSpec, 1),
                resolveSizeAndState(needSize, heightMeasureSpec, 0));
    }

    public void startAnswerAnimation() {
        Log.info(TAG, "startAnswerAnimation");
        // Animators that are already running are left alone, so a repeated call does not restart
        // them mid-cycle.
        if (mSolidCircleValueAnim != null && !mSolidCircleValueAnim.isRunning()) {
            mSolidCircleValueAnim.start();
        }
        if (mZoomIconAnim != null && !mZoomIconAnim.isRunning()) {
            mZoomIconAnim.start();
        }
        if (mInnerValueAnim != null && !mInnerValueAnim.isRunning()) {
            mInnerValueAnim.start();
        }
        if (mOuterValueAnim != null && !mOuterValueAnim.isRunning()) {
            mOuterValueAnim.start();
        }
    }

    public void stopAnswerAnimation() {
        Log.info(TAG, "stopAnswerAnimation");
        // end jumps each animator to its final value and fires the end listeners, which reset the
        // scale to 1, the radius to mRadius and the ring strokes to 0, leaving the button at rest.
        if (mSolidCircleValueAnim != null) {
            mSolidCircleValueAnim.end();
        }
        if (mZoomIconAnim != null) {
            mZoomIconAnim.end();
        }
        if (mInnerValueAnim != null) {
            mInnerValueAnim.end();
        }
        if (mOuterValueAnim != null) {
            mOuterValueAnim.end();
        }
    }

    /**
     * Applies the decoded timing to one animator, replacing the 1000 ms duration, the linear
     * interpolator and the ring stagger set at init.
     */
    private void setRingerInterpolator(RhythmInterpolator rhythmInterpolator, long duration, long delay, Animator animator) {
        animator.setDuration(duration);
        animator.setInterpolator(rhythmInterpolator);
        animator.setStartDelay(delay);
    }

    @Override
    public void onDataAvailable(float[] vibration, long totalDuration, long startDelay, boolean lastData) {
        Log.info(TAG, "onDataAvailable = " + vibration.length + " ; duration : " + totalDuration);
        // One interpolator built from the vibration samples is shared by all animators, so the
        // icon, the circle and the rings pulse on the same rhythm and timing.
        RhythmInterpolator rhythmInterpolator = new RhythmInterpolator(vibration);
        if (mZoomIconAnim != null) {
            setRingerInterpolator(rhythmInterpolator, totalDuration, startDelay, mZoomIconAnim);
        }
        if (mSolidCircleValueAnim != null) {
            setRingerInterpolator(rhythmInterpolator, totalDuration, startDelay, mSolidCircleValueAnim);
        }
        if (mInnerValueAnim != null) {
            setRingerInterpolator(rhythmInterpolator, totalDuration, startDelay, mInnerValueAnim);
        }
        if (mOuterValueAnim != null) {
            setRingerInterpolator(rhythmInterpolator, totalDuration, startDelay, mOuterValueAnim);
        }
        if (mSolidCircleValueAnim != null) {
            setRingerInterpolator(rhythmInterpolator, totalDuration, startDelay, mSolidCircleValueAnim);
        }
    }

    @Override
    public void noDecode() {
        Log.info(TAG, "noDecode");
        if (mZoomIconAnim != null) {
            mZoomIconAnim.setInterpolator(mSilenceInterpolator);
        }
        if (mSolidCircleValueAnim != null) {
            mSolidCircleValueAnim.setInterpolator(mSilenceInterpolator);
        }
        if (mInnerValueAnim != null) {
            mInnerValueAnim.setInterpolator(mSilenceInterpolator);
        }
        if (mOuterValueAnim != null) {
            mOuterValueAnim.setInterpolator(mSilenceInterpolator);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A null event is reported as consumed.
        if (event == null) {
            return true;
        }
        // Screen coordinates of the view centre, compared below against the event's raw screen
        // coordinates.
        int[] location = new int[INIT_LOCATION];
        getLocationOnScreen(location);
        int centerX = getWidth() / X_Y_CENTER;
        int centerY = getHeight() / X_Y_CENTER;
        int x = location[0] + centerX;
        int y = location[1] + centerY;
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            Log.info(TAG, "action_up");
            if (!UiUtils.isInMultiWindowMode(getContext())) {
                // outside multi-window mode, a release outside the solid circle's bounds is consumed without a click
                boolean responseClick1 = (event.getRawX() > x - mRadius
                        && event.getRawX() < x + mRadius);
                boolean responseClick2 = (event.getRawY() > y - mRadius
                        && event.getRawY() < y + mRadius);
                // The test is a square box of half-side mRadius around the centre: with the centre
                // at x 540 and a radius of 84, a release at raw x 630 falls outside 456 to 624.
                if (!(responseClick1 && responseClick2)) {
                    // A copy of the event marked ACTION_CANCEL lets the base class clear its
                    // pressed state without performing a click; the copy is recycled after use.
                    MotionEvent cancelEvent = MotionEvent.obtain(event);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                    return true;
                }
            }
        }
        // Other actions, and any release in multi-window mode, go through the normal click
        // handling.
        return super.onTouchEvent(event);
    }
}
