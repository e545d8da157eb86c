package com.huawei.hicallmanager.widget.multiwaveview;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * One target of the glow pad: a state drawable drawn centred on its position plus its offset,
 * with an alpha that the pad's tweens animate.
 */
public class TargetDrawable {
    public static final int[] STATE_ACTIVE = {android.R.attr.state_enabled, android.R.attr.state_active};
    public static final int[] STATE_INACTIVE = {android.R.attr.state_enabled, -android.R.attr.state_active};
    public static final int[] STATE_FOCUSED = {android.R.attr.state_enabled, -android.R.attr.state_active,
        android.R.attr.state_focused};

    /**
     * Direction 1 draws the target mirrored, for right-to-left layouts.
     */
    private static final int DIRECTION_MIRRORED = 1;

    private final Drawable mDrawable;
    private final int mResourceId;
    private float mX;
    private float mY;
    private float mPositionX;
    private float mPositionY;
    private float mAlpha = 1.0f;
    private boolean mIsVisible = true;
    private int mDirection;

    /**
     * The drawable of resource id 0 is none; a target without a drawable is never enabled.
     * stateCount is the number of states that the drawable has (inactive, active, focused).
     */
    public TargetDrawable(Resources res, int resId, int stateCount) {
        mResourceId = resId;
        mDrawable = resId == 0 ? null : res.getDrawable(resId, null).mutate();
        setState(STATE_INACTIVE);
    }

    public void setState(int[] state) {
        if (mDrawable instanceof StateListDrawable) {
            mDrawable.setState(state);
        }
    }

    public boolean isEnabled() {
        return mDrawable != null && mIsVisible;
    }

    public void setVisible(boolean isVisible) {
        mIsVisible = isVisible;
    }

    public void setDrawableDirection(int direction) {
        mDirection = direction;
    }

    public int getResourceId() {
        return mResourceId;
    }

    public void setX(float x) {
        mX = x;
    }

    public void setY(float y) {
        mY = y;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public void setPositionX(float positionX) {
        mPositionX = positionX;
    }

    public void setPositionY(float positionY) {
        mPositionY = positionY;
    }

    public float getPositionX() {
        return mPositionX;
    }

    public float getPositionY() {
        return mPositionY;
    }

    /**
     * Animated by the pad's tweens through its property name "alpha".
     */
    public void setAlpha(float alpha) {
        mAlpha = alpha;
    }

    public float getAlpha() {
        return mAlpha;
    }

    public int getWidth() {
        return mDrawable != null ? mDrawable.getIntrinsicWidth() : 0;
    }

    public int getHeight() {
        return mDrawable != null ? mDrawable.getIntrinsicHeight() : 0;
    }

    public void draw(Canvas canvas) {
        if (!isEnabled()) {
            return;
        }
        canvas.save();
        canvas.translate(mX + mPositionX, mY + mPositionY);
        if (mDirection == DIRECTION_MIRRORED) {
            canvas.scale(-1.0f, 1.0f);
        }
        int width = getWidth();
        int height = getHeight();
        mDrawable.setBounds(-width / 2, -height / 2, width - width / 2, height - height / 2);
        mDrawable.setAlpha(Math.round(mAlpha * 255.0f));
        mDrawable.draw(canvas);
        canvas.restore();
    }
}
