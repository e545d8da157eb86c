package com.huawei.animationkit.neumorphism.view.shadowbtn;

import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

abstract class BaseDrawable extends Drawable {
    private static final float BLUR_EXPAND_RATIO = 1.2f;

    /**
     * Shape type of NeuButton.
     */
    public enum ShapeType {
        /**
         * Round shape type
         */
        Round,

        /**
         * Rectangle shape type
         */
        Rectangle;

        /**
         * ValueOf.
         *
         * @param item button type.
         * @return shape type
         */
        public static ShapeType valueOf(int item) {
            // The int is an index into the declaration order, 0 for Round and 1 for Rectangle; any
            // other value throws ArrayIndexOutOfBoundsException.
            return values()[item];
        }
    }

    private Rect mButtonBodyRect;

    private float mShadowBlurRadius;
    private float mShadowOffsetX;
    private float mShadowOffsetY;
    private float mPressedShadowBlurRadius;
    private float mPressedShadowOffsetX;
    private float mPressedShadowOffsetY;
    private float mHoveredShadowBlurRadius;
    private float mHoveredShadowOffsetX;
    private float mHoveredShadowOffsetY;

    private boolean mIsDirty;

    private ShapeType mShapeType = ShapeType.Round;

    private void updateButtonBodyRect() {
        Rect bounds = getBounds();
        // The inset reserves room for the largest shadow of any state, so the body does not move
        // when the state changes.
        int shadowSize = Math.max(getShadowSizeX(), getShadowSizeY());
        // The inset is capped at half the shorter side so the body never inverts; for 100x60
        // bounds with a shadow size of 40, the inset is 30.
        int inset = Math.min(Math.min(bounds.width(), bounds.height()) / 2, shadowSize);
        if (mShapeType == ShapeType.Round) {
            int cx = bounds.left + bounds.width() / 2;
            int cy = bounds.top + bounds.height() / 2;
            // Round bodies are squares centred in the bounds; for 100x60 bounds and an inset of
            // 10, the radius is 20 and the body is 40x40.
            int radius = Math.min(bounds.width(), bounds.height()) / 2 - inset;
            mButtonBodyRect = new Rect(cx - radius, cy - radius, cx + radius, cy + radius);
        } else {
            mButtonBodyRect = new Rect(bounds.left + inset,
                    bounds.top + inset,
                    bounds.right - inset,
                    bounds.bottom - inset);
        }
    }

    /**
     * Gets button's body rect, which is the button's shadow exclusive.
     *
     * @return body rect.
     */
    public Rect getButtonBodyRect() {
        // The body rect is rebuilt lazily only when the bounds, a shadow value or the shape
        // changed since the last read.
        if (mIsDirty) {
            updateButtonBodyRect();
            mIsDirty = false;
        }
        return mButtonBodyRect;
    }

    /**
     * Gets button's body RectF, which is the button's shadow exclusive.
     *
     * @return body RectF.
     */
    public RectF getButtonBodyRectF() {
        if (mIsDirty) {
            updateButtonBodyRect();
            mIsDirty = false;
        }
        // A new RectF is built on every call, so callers may modify it without affecting the
        // cached rect.
        return new RectF(mButtonBodyRect.left, mButtonBodyRect.top, mButtonBodyRect.right, mButtonBodyRect.bottom);
    }

    /**
     * Gets hoveredShadowBlurRadius.
     *
     * @return hovered shadow blur radius.
     */
    public float getHoveredShadowBlurRadius() {
        return mHoveredShadowBlurRadius;
    }

    /**
     * Gets hovered ShadowOffsetX.
     *
     * @return hovered shadow OffsetX.
     */
    public float getHoveredShadowOffsetX() {
        return mHoveredShadowOffsetX;
    }

    /**
     * Gets hovered ShadowOffsetY.
     *
     * @return hovered shadow OffsetY.
     */
    public float getHoveredShadowOffsetY() {
        return mHoveredShadowOffsetY;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    /**
     * Gets pressedShadowBlurRadius.
     *
     * @return pressed shadow blur radius.
     */
    public float getPressedShadowBlurRadius() {
        return mPressedShadowBlurRadius;
    }

    /**
     * Gets pressed ShadowOffsetX.
     *
     * @return pressed shadow OffsetX.
     */
    public float getPressedShadowOffsetX() {
        return mPressedShadowOffsetX;
    }

    /**
     * Gets pressed ShadowOffsetY.
     *
     * @return pressed shadow OffsetY.
     */
    public float getPressedShadowOffsetY() {
        return mPressedShadowOffsetY;
    }

    /**
     * Gets shadowBlurRadius.
     *
     * @return shadow blur radius.
     */
    public float getShadowBlurRadius() {
        return mShadowBlurRadius;
    }

    /**
     * Gets ShadowOffsetX.
     *
     * @return shadow OffsetX.
     */
    public float getShadowOffsetX() {
        return mShadowOffsetX;
    }

    /**
     * Gets ShadowOffsetY.
     *
     * @return shadow OffsetY.
     */
    public float getShadowOffsetY() {
        return mShadowOffsetY;
    }

    /**
     * Gets shadow Horizontal Size.
     *
     * @return shadow Horizontal Size.
     */
    public int getShadowSizeX() {
        // The blur is widened by 1.2 and the offset magnitude is added; for a blur of 10 and an
        // offset of -4, the size is 16. The largest of the three states is taken, then truncated
        // to int.
        float shadowSize = mShadowBlurRadius * BLUR_EXPAND_RATIO + Math.abs(mShadowOffsetX);
        float pressedShadowSize = mPressedShadowBlurRadius * BLUR_EXPAND_RATIO + Math.abs(mPressedShadowOffsetX);
        float hoveredShadowSize = mHoveredShadowBlurRadius * BLUR_EXPAND_RATIO + Math.abs(mHoveredShadowOffsetX);
        return (int) Math.max(Math.max(shadowSize, pressedShadowSize), hoveredShadowSize);
    }

    /**
     * Gets shadow Vertical Size.
     *
     * @return shadow Vertical.
     */
    public int getShadowSizeY() {
        float shadowSize = mShadowBlurRadius * BLUR_EXPAND_RATIO + Math.abs(mShadowOffsetY);
        float pressedShadowSize = mPressedShadowBlurRadius * BLUR_EXPAND_RATIO + Math.abs(mPressedShadowOffsetY);
        float hoveredShadowSize = mHoveredShadowBlurRadius * BLUR_EXPAND_RATIO + Math.abs(mHoveredShadowOffsetY);
        return (int) Math.max(Math.max(shadowSize, pressedShadowSize), hoveredShadowSize);
    }

    /**
     * Gets NeuButton's shpeType.
     *
     * @return shape type.
     */
    public ShapeType getShapeType() {
        return mShapeType;
    }

    /**
     * Show that this drawable has changed
     *
     * @return True if the drawable's appearance has changed, false if not.
     */
    public boolean isDirty() {
        return mIsDirty;
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // A bounds change only marks the body rect stale; it is recomputed on the next read.
        mIsDirty = true;
    }

    /**
     * Alpha and the color filter are ignored by this drawable.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
    }

    /**
     * Sets hoveredShadowBlurRadius.
     *
     * @param hoveredShadowBlurRadius hovered shadow blur Radius.
     */
    public void setHoveredShadowBlurRadius(float hoveredShadowBlurRadius) {
        mHoveredShadowBlurRadius = hoveredShadowBlurRadius;
        // Every shadow setter marks the drawable dirty because the shadow sizes feed the body
        // inset.
        mIsDirty = true;
    }

    /**
     * Sets hoveredShadowOffset.
     *
     * @param hoveredShadowOffsetX hovered shadow OffsetX.
     * @param hoveredShadowOffsetY hovered shadow OffsetY.
     */
    public void setHoveredShadowOffset(float hoveredShadowOffsetX, float hoveredShadowOffsetY) {
        mHoveredShadowOffsetX = hoveredShadowOffsetX;
        mHoveredShadowOffsetY = hoveredShadowOffsetY;
        mIsDirty = true;
    }

    /**
     * Sets pressedShadowBlurRadius.
     *
     * @param pressedShadowBlurRadius pressed shadow blur Radius.
     */
    public void setPressedShadowBlurRadius(float pressedShadowBlurRadius) {
        mPressedShadowBlurRadius = pressedShadowBlurRadius;
        mIsDirty = true;
    }

    /**
     * Sets pressedShadowOffset.
     *
     * @param pressedShadowOffsetX pressed shadow OffsetX.
     * @param pressedShadowOffsetY pressed shadow OffsetY.
     */
    public void setPressedShadowOffset(float pressedShadowOffsetX, float pressedShadowOffsetY) {
        mPressedShadowOffsetX = pressedShadowOffsetX;
        mPressedShadowOffsetY = pressedShadowOffsetY;
        mIsDirty = true;
    }

    /**
     * Sets shadowBlurRadius.
     *
     * @param shadowBlurRadius shadow blur Radius.
     */
    public void setShadowBlurRadius(float shadowBlurRadius) {
        mShadowBlurRadius = shadowBlurRadius;
        mIsDirty = true;
    }

    /**
     * Sets shadowOffset.
     *
     * @param shadowOffsetX shadow OffsetX.
     * @param shadowOffsetY shadow OffsetY.
     */
    public void setShadowOffset(float shadowOffsetX, float shadowOffsetY) {
        mShadowOffsetX = shadowOffsetX;
        mShadowOffsetY = shadowOffsetY;
        mIsDirty = true;
    }

    /**
     * Sets NeuButton's shpeType.
     *
     * @param shapeType shpeType
     */
    public void setShapeType(ShapeType shapeType) {
        mShapeType = shapeType;
        mIsDirty = true;
    }
}
