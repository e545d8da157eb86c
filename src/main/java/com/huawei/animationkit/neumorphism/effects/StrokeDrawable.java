/*
 * Draws a gradient outline by putting the shared paint into `STROKE` style and reusing
 * `FillDrawable`'s drawing. The caller's ("spec") width, height and corner radius are kept in this
 * class, while the base class receives sizes adjusted for the stroke type. Because Android centres
 * a stroke on its path, `INNER` shrinks the path so the stroke stays within the spec bounds,
 * `OUTER` grows it, and `CENTER` leaves it unchanged. The width, height and corner-radius getters
 * return the spec values. Any change to the stroke type, stroke width or size recomputes the
 * adjusted values from the spec values.
 */
package com.huawei.animationkit.neumorphism.effects;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;

import androidx.annotation.NonNull;

import com.huawei.animationkit.neumorphism.R;

import java.util.Arrays;
import java.util.Locale;

/**
 * StrokeDrawable
 */
public class StrokeDrawable extends FillDrawable {
    private static final String TAG = "NeumorphismEffects";

    private float mStrokeWidth;

    private StrokeType mStrokeType = StrokeType.INNER;

    private float mSpecWidth;

    private float mSpecHeight;

    private float mSpecCornerRadius;

    public StrokeDrawable() {
    }

    public StrokeDrawable(Context context, int styleAttr) {
        // The fill attributes are read first, then the stroke attributes overwrite the gradient
        // colours, positions, angle and blur.
        super(context, styleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(styleAttr, R.styleable.StrokeDrawableAttr);
        mStrokeWidth = typedArray.getDimension(R.styleable.StrokeDrawableAttr_strokeWidth, 0);
        setGradientStartColor(typedArray.getColor(R.styleable.StrokeDrawableAttr_strokeStartColor, Color.WHITE));
        // The centre colour is only set when the style defines it; otherwise whatever centre
        // colour the base already holds is kept.
        if (typedArray.hasValue(R.styleable.StrokeDrawableAttr_strokeCenterColor)) {
            setGradientCenterColor(
                    typedArray.getColor(R.styleable.StrokeDrawableAttr_strokeCenterColor, Color.WHITE));
        }
        setGradientEndColor(typedArray.getColor(R.styleable.StrokeDrawableAttr_strokeEndColor, Color.WHITE));
        // Gradient positions default to 0, 0.5 and 1, and the angle defaults to 0.
        setGradientStartPos(typedArray.getFloat(R.styleable.StrokeDrawableAttr_strokeStartPos, 0));
        setGradientCenterPos(typedArray.getFloat(R.styleable.StrokeDrawableAttr_strokeCenterPos, 0.5f));
        setGradientEndPos(typedArray.getFloat(R.styleable.StrokeDrawableAttr_strokeEndPos, 1));
        setGradientAngle(typedArray.getInteger(R.styleable.StrokeDrawableAttr_strokeGradientAngle, 0));
        setBlurRadius(typedArray.getDimension(R.styleable.StrokeDrawableAttr_strokeBlurValue, 0));
        typedArray.recycle();
    }

    /**
     * A stroke of width w reaches w/2 past its path, so `INNER` pulls the corner radius in by half
     * the width, e.g. radius 10 with stroke 4 gives 8. A result of 0 or less falls back to the
     * unadjusted radius.
     */
    private float calculateCornerRadiusAccordingToStrokeType(float cornerRadiusWithoutType) {
        switch (mStrokeType) {
            case INNER:
                float cornerRadius = cornerRadiusWithoutType - mStrokeWidth / 2;
                return cornerRadius > 0 ? cornerRadius : cornerRadiusWithoutType;
            case OUTER:
                return cornerRadiusWithoutType + mStrokeWidth / 2;
            case CENTER:
            default:
                return cornerRadiusWithoutType;
        }
    }

    /**
     * Both edges of the shape move, so the full stroke width is applied, e.g. width 100 with
     * stroke 4 gives 96 for `INNER` and 104 for `OUTER`. An `INNER` result of 0 or less keeps the
     * original size.
     */
    private float calculateSizeAccordingToStrokeType(float sizeWithoutType) {
        switch (mStrokeType) {
            case INNER:
                float size = sizeWithoutType - mStrokeWidth;
                return size > 0 ? size : sizeWithoutType;
            case OUTER:
                return sizeWithoutType + mStrokeWidth;
            case CENTER:
            default:
                return sizeWithoutType;
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Paint paint = getPaint();
        // The paint is shared with the fill drawing, so the `STROKE` style is set before
        // `super.draw` uses it.
        paint.setStyle(Paint.Style.STROKE);
        // A stroke width of zero or less draws nothing; otherwise the width is scaled like every
        // other dimension.
        if (mStrokeWidth > 0) {
            Log.d(TAG, String.format(Locale.ROOT, "Draw stroke, stroke width:%f", mStrokeWidth));
            paint.setStrokeWidth(mStrokeWidth * getScaleFactor());
            super.draw(canvas);
        }
    }

    /**
     * Returns the caller's radius, not the adjusted one handed to the base class.
     */
    @Override
    public float getCornerRadius() {
        return mSpecCornerRadius;
    }

    @Override
    public float getHeight() {
        return mSpecHeight;
    }

    /**
     * Pads the adjusted rectangle by 1.5 times the scaled blur on each side.
     */
    public RectF getStrokeBounds() {
        float boundWidth = getBlurRadius() * getScaleFactor() * 1.5f;
        return new RectF(getRectLeft() - boundWidth, getRectTop() - boundWidth,
                getRectRight() + boundWidth, getRectBottom() + boundWidth);
    }

    public FillType getStrokeFillType() {
        return getFillType();
    }

    public StrokeType getStrokeType() {
        return mStrokeType;
    }

    public float getStrokeWidth() {
        return mStrokeWidth;
    }

    @Override
    public float getWidth() {
        return mSpecWidth;
    }

    @Override
    public BaseDrawable setCornerRadius(float radius) {
        mSpecCornerRadius = radius;
        super.setCornerRadius(calculateCornerRadiusAccordingToStrokeType(radius));
        return this;
    }

    @Override
    public BaseDrawable setHeight(float height) {
        mSpecHeight = height;
        super.setHeight(calculateSizeAccordingToStrokeType(mSpecHeight));
        return this;
    }

    /**
     * Centres the adjusted size on the spec rectangle's centre, e.g. rect (0,0,100,50) with an
     * `INNER` stroke of 4 gives a 96×46 path centred at (50,25).
     */
    @Override
    public BaseDrawable setRect(RectF rect) {
        mSpecWidth = rect.width();
        mSpecHeight = rect.height();
        super.setWidth(calculateSizeAccordingToStrokeType(mSpecWidth));
        super.setHeight(calculateSizeAccordingToStrokeType(mSpecHeight));
        setCenterX(rect.left + mSpecWidth / 2);
        setCenterY(rect.top + mSpecHeight / 2);
        return this;
    }

    /**
     * Recomputes the base size and radius from the spec values, so the order in which type, width
     * and size are set does not matter.
     */
    public StrokeDrawable setStrokeType(StrokeType strokeType) {
        mStrokeType = strokeType;
        super.setWidth(calculateSizeAccordingToStrokeType(mSpecWidth));
        super.setHeight(calculateSizeAccordingToStrokeType(mSpecHeight));
        super.setCornerRadius(calculateCornerRadiusAccordingToStrokeType(mSpecCornerRadius));
        return this;
    }

    /**
     * Changing the width also shifts the adjusted path, e.g. going from stroke 4 to 6 with `INNER`
     * turns width 100 from 96 into 94.
     */
    public StrokeDrawable setStrokeWidth(float strokeWidth) {
        mStrokeWidth = strokeWidth;
        super.setWidth(calculateSizeAccordingToStrokeType(mSpecWidth));
        super.setHeight(calculateSizeAccordingToStrokeType(mSpecHeight));
        super.setCornerRadius(calculateCornerRadiusAccordingToStrokeType(mSpecCornerRadius));
        return this;
    }

    @Override
    public BaseDrawable setWidth(float width) {
        mSpecWidth = width;
        super.setWidth(calculateSizeAccordingToStrokeType(width));
        return this;
    }

    /**
     * Types of stroke
     */
    public enum StrokeType {
        /**
         * inner
         */
        INNER(0),
        /**
         * outer
         */
        OUTER(1),
        /**
         * center
         */
        CENTER(2);

        /**
         * The integer code matched by `fromValue`.
         */
        private final int mValue;

        StrokeType(int value) {
            mValue = value;
        }

        /**
         * get stroke type from its value, falling back to INNER
         *
         * @param value stroke type value
         * @return {@link com.huawei.animationkit.neumorphism.effects.StrokeDrawable.StrokeType}
         */
        public static StrokeType fromValue(int value) {
            // Any value that no constant has, such as 5, yields `INNER`.
            return Arrays.stream(values()).filter(strokeType -> strokeType.mValue == value).findAny().orElse(INNER);
        }
    }
}
