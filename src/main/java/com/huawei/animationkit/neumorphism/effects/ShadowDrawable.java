/*
 * Draws a blurred, offset rounded rectangle as a drop shadow, using the rectangle, corner radius,
 * blur radius, scale factor and shared paint that `BaseDrawable` exposes through its getters.
 * Colour, blur and offsets come either from a style resource in the two-argument constructor or
 * from the chained setters. `draw` shifts the rectangle by the offsets times the scale factor,
 * then fills it with the shadow colour through a `BlurMaskFilter`. The two bounds methods return
 * rectangles padded by 1.5 times the scaled blur radius, so callers can size the area the shadow
 * may cover.
 */
package com.huawei.animationkit.neumorphism.effects;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;

import androidx.annotation.NonNull;

import com.huawei.animationkit.neumorphism.R;

import java.util.Locale;

/**
 * Shadow Drawable
 */
public class ShadowDrawable extends BaseDrawable {
    private static final String TAG = "NeumorphismEffects";

    private int mColor;

    private float mOffsetX;

    private float mOffsetY;

    public ShadowDrawable() {
    }

    public ShadowDrawable(Context context, int styleAttr) {
        // Reads the `ShadowDrawableAttr` attributes from the style, defaulting to white, no blur
        // and zero offsets; the `TypedArray` is recycled once every value has been read.
        TypedArray typedArray = context.obtainStyledAttributes(styleAttr, R.styleable.ShadowDrawableAttr);
        mColor = typedArray.getColor(R.styleable.ShadowDrawableAttr_shadowColor, Color.WHITE);
        setBlurRadius(typedArray.getDimension(R.styleable.ShadowDrawableAttr_shadowBlurValue, 0));
        mOffsetX = typedArray.getDimension(R.styleable.ShadowDrawableAttr_shadowOffsetX, 0);
        mOffsetY = typedArray.getDimension(R.styleable.ShadowDrawableAttr_shadowOffsetY, 0);
        typedArray.recycle();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Offsets are in unscaled units and are multiplied by the scale factor, e.g. offsetX 4 at
        // scale 2 moves the shadow 8 pixels right.
        float realLeft = getRectLeft() + mOffsetX * getScaleFactor();
        float realTop = getRectTop() + mOffsetY * getScaleFactor();
        float realRight = getRectRight() + mOffsetX * getScaleFactor();
        float realBottom = getRectBottom() + mOffsetY * getScaleFactor();
        Paint paint = getPaint();
        paint.setColor(mColor);
        // `BlurMaskFilter` needs a positive radius, so a zero blur or scale clears the filter;
        // clearing also drops any filter left on the shared paint by an earlier draw.
        if (getBlurRadius() > 0f && getScaleFactor() > 0f) {
            paint.setMaskFilter(new BlurMaskFilter(getBlurRadius() * getScaleFactor(), BlurMaskFilter.Blur.NORMAL));
        } else {
            paint.setMaskFilter(null);
        }
        canvas.drawRoundRect(realLeft, realTop, realRight, realBottom, getCornerRadius(),
                getCornerRadius(), paint);
        Log.d(TAG, String.format(Locale.ROOT, "Draw shadow, offsetX:%f, offsetY:%f", mOffsetX, mOffsetY));
    }

    public int getColor() {
        return mColor;
    }

    public float getOffsetX() {
        return mOffsetX;
    }

    public float getOffsetY() {
        return mOffsetY;
    }

    public RectF getShadowBounds() {
        // The blur spreads past the shape, so each side gets a margin of 1.5 times the scaled
        // blur, e.g. blur 10 at scale 1 pads by 15.
        float boundWidth = getBlurRadius() * getScaleFactor() * 1.5f;
        float roundLeft = getRectLeft() + mOffsetX * getScaleFactor() - boundWidth;
        float roundTop = getRectTop() + mOffsetY * getScaleFactor() - boundWidth;
        float roundRight = getRectRight() + mOffsetX * getScaleFactor() + boundWidth;
        float roundBottom = getRectBottom() + mOffsetY * getScaleFactor() + boundWidth;
        return new RectF(roundLeft, roundTop, roundRight, roundBottom);
    }

    public RectF getSymmetricalShadowBounds() {
        float boundWidth = getBlurRadius() * getScaleFactor() * 1.5f;
        // Grows the rectangle by the absolute offset on both sides, so it covers the shadow
        // whichever sign the offset has, e.g. offsetX -6 at scale 1 with no blur gives left -6 and
        // right +6 relative to the rectangle.
        float realLeft = getRectLeft() - Math.abs(mOffsetX) * getScaleFactor() - boundWidth;
        float realTop = getRectTop() - Math.abs(mOffsetY) * getScaleFactor() - boundWidth;
        float realRight = getRectRight() + Math.abs(mOffsetX) * getScaleFactor() + boundWidth;
        float realBottom = getRectBottom() + Math.abs(mOffsetY) * getScaleFactor() + boundWidth;
        return new RectF(realLeft, realTop, realRight, realBottom);
    }

    /**
     * Setters only store the value and return this for chaining; the new value is used on the next
     * `draw`.
     */
    public ShadowDrawable setColor(int color) {
        mColor = color;
        return this;
    }

    public ShadowDrawable setOffsetX(float offsetX) {
        mOffsetX = offsetX;
        return this;
    }

    public ShadowDrawable setOffsetY(float offsetY) {
        mOffsetY = offsetY;
        return this;
    }
}
