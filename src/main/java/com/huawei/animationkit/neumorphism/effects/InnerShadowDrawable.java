/*
 * Draws an inner shadow inside a rounded rectangle whose bounds, corner radius, blur and scale
 * come from BaseDrawable. Each draw clips the canvas to the rounded shape, then strokes the same
 * shape, shifted by the offset, with a wide blurred stroke, so only the part of the stroke inside
 * the edge shows. Settings come from a style or from the chained setters.
 */
package com.huawei.animationkit.neumorphism.effects;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.huawei.animationkit.neumorphism.R;

/**
 * A shadow cast inside a rounded rectangle, as if the shape were pressed in: a blurred stroke
 * along the edge, moved by the offset and clipped to the shape.
 */
public class InnerShadowDrawable extends BaseDrawable {
    private int mColor = Color.BLACK;

    private float mOffsetX;

    private float mOffsetY;

    private float mPaintBlurRadius;

    public InnerShadowDrawable() {
    }

    /**
     * Reads the shadow from a style.
     *
     * @param context Context
     * @param styleAttr style with the ShadowDrawableAttr attributes
     */
    public InnerShadowDrawable(Context context, int styleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(styleAttr, R.styleable.ShadowDrawableAttr);
        mColor = typedArray.getColor(R.styleable.ShadowDrawableAttr_shadowColor, Color.BLACK);
        // The style's blur goes to the base class, apart from mPaintBlurRadius; draw uses
        // whichever of the two is larger.
        setBlurRadius(typedArray.getDimension(R.styleable.ShadowDrawableAttr_shadowBlurValue, 0));
        mOffsetX = typedArray.getDimension(R.styleable.ShadowDrawableAttr_shadowOffsetX, 0);
        mOffsetY = typedArray.getDimension(R.styleable.ShadowDrawableAttr_shadowOffsetY, 0);
        // The TypedArray must be recycled once all attributes are read.
        typedArray.recycle();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        float scale = getScaleFactor();
        float radius = getCornerRadius() * scale;
        RectF rect = new RectF(getRectLeft(), getRectTop(), getRectRight(), getRectBottom());
        Path clip = new Path();
        clip.addRoundRect(rect, radius, radius, Path.Direction.CW);
        Paint paint = getPaint();
        paint.setColor(mColor);
        paint.setStyle(Paint.Style.STROKE);
        // Takes the larger blur and scales it, e.g. a base blur of 4 and a paint blur of 6 at
        // scale 2 give 12.
        float blur = Math.max(getBlurRadius(), mPaintBlurRadius) * scale;
        // The stroke is centred on the edge, so half of it lies inside the clip; a blur of 12
        // gives a width of 24, and no blur still gives 2.
        paint.setStrokeWidth(Math.max(blur, 1f) * 2);
        // A zero blur clears any mask filter left on the paint from an earlier draw.
        paint.setMaskFilter(blur > 0f ? new BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL) : null);
        // The clip is saved and later restored so that it does not carry over to later drawing on
        // this canvas.
        int save = canvas.save();
        canvas.clipPath(clip);
        // Only the stroke moves, because the clip path was built before the offset. For example,
        // an offset of (3, 3) at scale 2 shifts the stroke 6 px right and down, which thickens the
        // shadow along the top and left edges.
        rect.offset(mOffsetX * scale, mOffsetY * scale);
        canvas.drawRoundRect(rect, radius, radius, paint);
        canvas.restoreToCount(save);
    }

    public InnerShadowDrawable setColor(int color) {
        mColor = color;
        return this;
    }

    public InnerShadowDrawable setOffsetX(float offsetX) {
        mOffsetX = offsetX;
        return this;
    }

    public InnerShadowDrawable setOffsetY(float offsetY) {
        mOffsetY = offsetY;
        return this;
    }

    public InnerShadowDrawable setPaintBlurRadius(float paintBlurRadius) {
        mPaintBlurRadius = paintBlurRadius;
        return this;
    }
}
