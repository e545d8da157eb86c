/*
 * Draws a rounded rectangle from the base class's scaled geometry, painted either with one colour
 * or with a clamped linear gradient of two or three colours at given positions. Each colour setter
 * also picks the fill type: setSolidColor picks solid and every gradient colour setter picks
 * gradient, while position and angle setters change only the gradient data. draw rebuilds the
 * shader and blur mask from the current state on each call, so a setter takes effect on the next
 * draw.
 */
package com.huawei.animationkit.neumorphism.effects;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.huawei.animationkit.neumorphism.R;

/**
 * A rounded rectangle filled with one colour or a linear gradient of two or three colours at an
 * angle.
 */
public class FillDrawable extends BaseDrawable {
    private static final int FULL_ANGLE = 360;

    /**
     * Solid by default, with mSolidColor 0, which is fully transparent, until a colour is set.
     */
    private FillType mFillType = FillType.SOLID;

    private int mSolidColor;

    private int mGradientStartColor = Color.WHITE;

    /**
     * Null means a two-colour gradient; when set, it adds a middle stop at mGradientCenterPos.
     */
    private Integer mGradientCenterColor;

    private int mGradientEndColor = Color.WHITE;

    private float mGradientStartPos;

    private float mGradientCenterPos = 0.5f;

    private float mGradientEndPos = 1f;

    private int mGradientAngle;

    public FillDrawable() {
    }

    /**
     * Reads the fill from a style.
     *
     * @param context Context
     * @param styleAttr style with the FillDrawableAttr attributes
     */
    public FillDrawable(Context context, int styleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(styleAttr, R.styleable.FillDrawableAttr);
        // Only a given fillColor switches to solid; without it the fill type and colour keep their
        // defaults.
        if (typedArray.hasValue(R.styleable.FillDrawableAttr_fillColor)) {
            setSolidColor(typedArray.getColor(R.styleable.FillDrawableAttr_fillColor, Color.WHITE));
        }
        setCornerRadius(typedArray.getDimension(R.styleable.FillDrawableAttr_fillCornerRadius, 0));
        typedArray.recycle();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Paint paint = getPaint();
        if (mFillType == FillType.GRADIENT) {
            paint.setShader(createGradient());
        } else {
            paint.setShader(null);
            paint.setColor(mSolidColor);
        }
        // The blur is scaled like the geometry; a zero or negative radius or scale clears the
        // mask, since BlurMaskFilter does not take a radius of zero or less.
        if (getBlurRadius() > 0f && getScaleFactor() > 0f) {
            paint.setMaskFilter(new BlurMaskFilter(getBlurRadius() * getScaleFactor(), BlurMaskFilter.Blur.NORMAL));
        } else {
            paint.setMaskFilter(null);
        }
        float radius = getCornerRadius() * getScaleFactor();
        canvas.drawRoundRect(getRectLeft(), getRectTop(), getRectRight(), getRectBottom(), radius, radius, paint);
    }

    private Shader createGradient() {
        // The angle is taken mod 360, keeping its sign, and the gradient line runs through the
        // centre: angle 0 on a 200x100 shape with its left top at (0, 0) runs from (0, 50) to
        // (200, 50), and 90 runs from (100, 0) to (100, 100).
        double radians = Math.toRadians(mGradientAngle % FULL_ANGLE);
        float halfWidth = (getRectRight() - getRectLeft()) / 2;
        float halfHeight = (getRectBottom() - getRectTop()) / 2;
        float centerX = getRectLeft() + halfWidth;
        float centerY = getRectTop() + halfHeight;
        float dx = (float) (Math.cos(radians) * halfWidth);
        float dy = (float) (Math.sin(radians) * halfHeight);
        return new LinearGradient(centerX - dx, centerY - dy, centerX + dx, centerY + dy, getGradientColors(),
            getGradientColorPos(), Shader.TileMode.CLAMP);
    }

    public FillType getFillType() {
        return mFillType;
    }

    public int getSolidColor() {
        return mSolidColor;
    }

    /**
     * Fills with one colour.
     *
     * @param color the colour
     * @return this
     */
    public FillDrawable setSolidColor(int color) {
        mSolidColor = color;
        mFillType = FillType.SOLID;
        return this;
    }

    /**
     * Colours and positions come back as arrays of the same length, two or three, as
     * LinearGradient needs them to match.
     */
    public int[] getGradientColors() {
        return mGradientCenterColor == null ? new int[] {mGradientStartColor, mGradientEndColor}
            : new int[] {mGradientStartColor, mGradientCenterColor, mGradientEndColor};
    }

    public float[] getGradientColorPos() {
        return mGradientCenterColor == null ? new float[] {mGradientStartPos, mGradientEndPos}
            : new float[] {mGradientStartPos, mGradientCenterPos, mGradientEndPos};
    }

    public FillDrawable setGradientColors(int startColor, int endColor) {
        mGradientStartColor = startColor;
        mGradientCenterColor = null;
        mGradientEndColor = endColor;
        mFillType = FillType.GRADIENT;
        return this;
    }

    /**
     * The two-colour form runs first, which clears the centre and picks gradient, and the centre
     * is set after it.
     */
    public FillDrawable setGradientColors(int startColor, int centerColor, int endColor) {
        setGradientColors(startColor, endColor);
        mGradientCenterColor = centerColor;
        return this;
    }

    public FillDrawable setGradientStartColor(int color) {
        mGradientStartColor = color;
        mFillType = FillType.GRADIENT;
        return this;
    }

    public FillDrawable setGradientCenterColor(int color) {
        mGradientCenterColor = color;
        mFillType = FillType.GRADIENT;
        return this;
    }

    public FillDrawable setGradientEndColor(int color) {
        mGradientEndColor = color;
        mFillType = FillType.GRADIENT;
        return this;
    }

    /**
     * Positions go to LinearGradient as given, where 0 and 1 are the two ends of the gradient
     * line; the centre position keeps its value.
     */
    public FillDrawable setGradientPos(float startPos, float endPos) {
        mGradientStartPos = startPos;
        mGradientEndPos = endPos;
        return this;
    }

    public FillDrawable setGradientPos(float startPos, float centerPos, float endPos) {
        setGradientPos(startPos, endPos);
        mGradientCenterPos = centerPos;
        return this;
    }

    public FillDrawable setGradientStartPos(float pos) {
        mGradientStartPos = pos;
        return this;
    }

    public FillDrawable setGradientCenterPos(float pos) {
        mGradientCenterPos = pos;
        return this;
    }

    public FillDrawable setGradientEndPos(float pos) {
        mGradientEndPos = pos;
        return this;
    }

    public int getGradientAngle() {
        return mGradientAngle;
    }

    public FillDrawable setGradientAngle(int angle) {
        mGradientAngle = angle;
        return this;
    }

    /**
     * How the shape is filled.
     */
    public enum FillType {
        SOLID,
        GRADIENT
    }
}
