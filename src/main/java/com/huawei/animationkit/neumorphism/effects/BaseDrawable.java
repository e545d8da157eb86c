/*
 * Holds the geometry shared by the neumorphism shapes: a centre, an unscaled width, height and
 * corner radius, a blur radius and a scale factor, each set through chained setters that return
 * this. The edges are the centre plus or minus half the scaled size, so scaling grows or shrinks
 * the shape about its centre. Alpha and colour filter go to the one paint that subclasses draw
 * with.
 */
package com.huawei.animationkit.neumorphism.effects;

import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

/**
 * A rounded rectangle of the neumorphism effects: its centre, size and corner radius in design
 * units, scaled by the scale factor when drawn, and the blur of its edge.
 */
public abstract class BaseDrawable extends Drawable {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float mCenterX;

    private float mCenterY;

    private float mWidth;

    private float mHeight;

    private float mCornerRadius;

    private float mBlurRadius;

    /**
     * The default 1 draws the shape at its set size; 0 puts every edge on the centre.
     */
    private float mScaleFactor = 1f;

    public Paint getPaint() {
        return mPaint;
    }

    public float getCenterX() {
        return mCenterX;
    }

    public BaseDrawable setCenterX(float centerX) {
        mCenterX = centerX;
        return this;
    }

    public BaseDrawable setCenterY(float centerY) {
        mCenterY = centerY;
        return this;
    }

    public float getWidth() {
        return mWidth;
    }

    public BaseDrawable setWidth(float width) {
        mWidth = width;
        return this;
    }

    public float getHeight() {
        return mHeight;
    }

    public BaseDrawable setHeight(float height) {
        mHeight = height;
        return this;
    }

    public float getCornerRadius() {
        return mCornerRadius;
    }

    public BaseDrawable setCornerRadius(float cornerRadius) {
        mCornerRadius = cornerRadius;
        return this;
    }

    public float getBlurRadius() {
        return mBlurRadius;
    }

    public BaseDrawable setBlurRadius(float blurRadius) {
        mBlurRadius = blurRadius;
        return this;
    }

    public float getScaleFactor() {
        return mScaleFactor;
    }

    public BaseDrawable setScaleFactor(float scaleFactor) {
        mScaleFactor = scaleFactor;
        return this;
    }

    /**
     * Places the shape on a rectangle.
     *
     * @param rect the rectangle
     * @return this
     */
    public BaseDrawable setRect(RectF rect) {
        // The rectangle's size is kept unscaled, so with a scale other than 1 the drawn shape
        // differs from rect: a 100x40 rect centred at (50, 20) with scale 0.5 spans 25..75 across
        // and 10..30 down.
        setWidth(rect.width());
        setHeight(rect.height());
        setCenterX(rect.centerX());
        setCenterY(rect.centerY());
        return this;
    }

    public float getRectLeft() {
        // Half the scaled width left of the centre: centre 100, width 40 and scale 1.5 give 100 -
        // 30 = 70.
        return mCenterX - mWidth * mScaleFactor / 2;
    }

    public float getRectTop() {
        return mCenterY - mHeight * mScaleFactor / 2;
    }

    public float getRectRight() {
        return mCenterX + mWidth * mScaleFactor / 2;
    }

    public float getRectBottom() {
        return mCenterY + mHeight * mScaleFactor / 2;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent whatever the alpha or colour, as rounded corners and blur leave
        // pixels of the bounds uncovered.
        return PixelFormat.TRANSLUCENT;
    }
}
