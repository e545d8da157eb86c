package com.huawei.animationkit.neumorphism.view.shadowbtn;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.huawei.animationkit.neumorphism.effects.FillDrawable;
import com.huawei.animationkit.neumorphism.effects.ShadowDrawable;
import com.huawei.animationkit.neumorphism.effects.StrokeDrawable;

import java.util.Arrays;
import java.util.List;

/**
 * Button background Drawable, which can switch effect by button states.
 */
public class StateDrawable extends BaseDrawable {
    static final String TAG = "StateDrawable";

    /**
     * Starts empty so that the state checks see the default state before any state set arrives.
     */
    private int[] mStates = new int[0];

    private final ShadowState mShadowState;

    /**
     * A null state falls back to a fresh state with default layers, so mShadowState is never null.
     */
    public StateDrawable(ShadowState shadowState) {
        super();
        // The initial state set is the default one, so the first draw uses the default layers.
        this.mShadowState = shadowState != null ? shadowState : new ShadowState();
    }

    /**
     * Sets gradient colors for button.
     *
     * @param startColor gradient start color.
     * @param centerColor gradient center color.
     * @param endColor gradient end color.
     */
    public void setGradientColors(int startColor, int centerColor, int endColor) {
        mShadowState.mDefaultFill.setGradientColors(startColor, centerColor, endColor);
    }

    /**
     * Sets gradient colors for button's hovered effect.
     *
     * @param startColor hovered gradient start color.
     * @param centerColor hovered gradient center color.
     * @param endColor hovered gradient end color.
     */
    public void setHoveredGradientColors(int startColor, int centerColor, int endColor) {
        mShadowState.mHoverFill.setGradientColors(startColor, centerColor, endColor);
    }

    /**
     * Sets stroke gradient colors for button's hovered effect.
     *
     * @param startColor hovered gradient start color.
     * @param centerColor hovered gradient center color.
     * @param endColor hovered gradient end color.
     */
    public void setHoveredStrokeGradientColors(int startColor, int centerColor, int endColor) {
        mShadowState.mHoverStroke.setGradientColors(startColor, centerColor, endColor);
    }

    /**
     * Sets gradient colors for button's pressed effect.
     *
     * @param startColor gradient start color.
     * @param centerColor gradient center color.
     * @param endColor gradient end color.
     */
    public void setPressedGradientColors(int startColor, int centerColor, int endColor) {
        mShadowState.mPressedFill.setGradientColors(startColor, centerColor, endColor);
    }

    /**
     * Sets stroke gradient colors for button's pressed effect.
     *
     * @param startColor gradient start color.
     * @param centerColor gradient center color.
     * @param endColor gradient end color.
     */
    public void setPressedStrokeGradientColors(int startColor, int centerColor, int endColor) {
        mShadowState.mPressedStroke.setGradientColors(startColor, centerColor, endColor);
    }

    /**
     * Sets stroke gradient colors for button.
     *
     * @param startColor gradient start color.
     * @param centerColor gradient center color.
     * @param endColor gradient end color.
     */
    public void setStrokeGradientColors(int startColor, int centerColor, int endColor) {
        mShadowState.mDefaultStroke.setGradientColors(startColor, centerColor, endColor);
    }

    /**
     * Sets gradient color positions for button.
     *
     * @param startPos gradient start position.
     * @param centerPos gradient center position.
     * @param endPos gradient end position.
     */
    public void setGradientColorPos(float startPos, float centerPos, float endPos) {
        mShadowState.mDefaultFill.setGradientPos(startPos, centerPos, endPos);
    }

    /**
     * Sets gradient color positions for button's hovered effect.
     *
     * @param startPos gradient start position.
     * @param centerPos gradient center position.
     * @param endPos gradient end position.
     */
    public void setHoveredGradientColorPos(float startPos, float centerPos, float endPos) {
        mShadowState.mHoverFill.setGradientPos(startPos, centerPos, endPos);
    }

    /**
     * Sets stroke gradient color positions for button's hovered effect.
     *
     * @param startPos gradient start position.
     * @param centerPos gradient center position.
     * @param endPos gradient end position.
     */
    public void setHoveredStrokeGradientColorPos(float startPos, float centerPos, float endPos) {
        mShadowState.mHoverStroke.setGradientPos(startPos, centerPos, endPos);
    }

    /**
     * Sets gradient color positions for button's pressed effect.
     *
     * @param startPos gradient start position.
     * @param centerPos gradient center position.
     * @param endPos gradient end position.
     */
    public void setPressedGradientColorPos(float startPos, float centerPos, float endPos) {
        mShadowState.mPressedFill.setGradientPos(startPos, centerPos, endPos);
    }

    /**
     * Sets stroke gradient color positions for button's pressed effect.
     *
     * @param startPos gradient start position.
     * @param centerPos gradient center position.
     * @param endPos gradient end position.
     */
    public void setPressedStrokeGradientColorPos(float startPos, float centerPos, float endPos) {
        mShadowState.mPressedStroke.setGradientPos(startPos, centerPos, endPos);
    }

    /**
     * Sets stroke gradient color positions for button.
     *
     * @param startPos gradient start position.
     * @param centerPos gradient center position.
     * @param endPos gradient end position.
     */
    public void setStrokeGradientColorPos(float startPos, float centerPos, float endPos) {
        mShadowState.mDefaultStroke.setGradientPos(startPos, centerPos, endPos);
    }

    /**
     * Sets gradient colors for button.
     *
     * @param startColor gradient start color.
     * @param endColor gradient end color.
     */
    public void setGradientColors(int startColor, int endColor) {
        mShadowState.mDefaultFill.setGradientColors(startColor, endColor);
    }

    /**
     * Sets gradient colors for button's hovered effect.
     *
     * @param startColor gradient start color.
     * @param endColor gradient end color.
     */
    public void setHoveredGradientColors(int startColor, int endColor) {
        mShadowState.mHoverFill.setGradientColors(startColor, endColor);
    }

    /**
     * Sets stroke gradient colors for button's hovered effect.
     *
     * @param startColor gradient start color.
     * @param endColor gradient end color.
     */
    public void setHoveredStrokeGradientColors(int startColor, int endColor) {
        mShadowState.mHoverStroke.setGradientColors(startColor, endColor);
    }

    /**
     * Sets gradient colors for button's pressed effect.
     *
     * @param startColor gradient start color.
     * @param endColor gradient end color.
     */
    public void setPressedGradientColors(int startColor, int endColor) {
        mShadowState.mPressedFill.setGradientColors(startColor, endColor);
    }

    /**
     * Sets stroke gradient colors for button's pressed effect.
     *
     * @param startColor gradient start color.
     * @param endColor gradient end color.
     */
    public void setPressedStrokeGradientColors(int startColor, int endColor) {
        mShadowState.mPressedStroke.setGradientColors(startColor, endColor);
    }

    /**
     * Sets stroke gradient colors for button.
     *
     * @param startColor gradient start color.
     * @param endColor gradient end color.
     */
    public void setStrokeGradientColors(int startColor, int endColor) {
        mShadowState.mDefaultStroke.setGradientColors(startColor, endColor);
    }

    /**
     * Sets gradient color positions for button.
     *
     * @param startPos gradient start position.
     * @param endPos gradient end position.
     */
    public void setGradientColorPos(float startPos, float endPos) {
        mShadowState.mDefaultFill.setGradientPos(startPos, endPos);
    }

    /**
     * Sets gradient color positions for button's hovered effect.
     *
     * @param startPos gradient start position.
     * @param endPos gradient end position.
     */
    public void setHoveredGradientColorPos(float startPos, float endPos) {
        mShadowState.mHoverFill.setGradientPos(startPos, endPos);
    }

    /**
     * Sets stroke gradient color positions for button's hovered effect.
     *
     * @param startPos gradient start position.
     * @param endPos gradient end position.
     */
    public void setHoveredStrokeGradientColorPos(float startPos, float endPos) {
        mShadowState.mHoverStroke.setGradientPos(startPos, endPos);
    }

    /**
     * Sets gradient color positions for button's pressed effect.
     *
     * @param startPos gradient start position.
     * @param endPos gradient end position.
     */
    public void setPressedGradientColorPos(float startPos, float endPos) {
        mShadowState.mPressedFill.setGradientPos(startPos, endPos);
    }

    /**
     * Sets stroke gradient color positions for button's pressed effect.
     *
     * @param startPos gradient start position.
     * @param endPos gradient end position.
     */
    public void setPressedStrokeGradientColorPos(float startPos, float endPos) {
        mShadowState.mPressedStroke.setGradientPos(startPos, endPos);
    }

    /**
     * Sets stroke gradient color positions for button.
     *
     * @param startPos gradient start position.
     * @param endPos gradient end position.
     */
    public void setStrokeGradientColorPos(float startPos, float endPos) {
        mShadowState.mDefaultStroke.setGradientPos(startPos, endPos);
    }

    /**
     * Constructor.
     */
    public StateDrawable() {
        // Each drawable built this way gets its own state, not shared with any other drawable.
        mShadowState = new ShadowState();
    }

    /**
     * {@link android.graphics.drawable.Drawable.ConstantState} of {@link StateDrawable}.
     */
    public static class ShadowState extends ConstantState {
        FillDrawable mDefaultFill = new FillDrawable();
        ShadowDrawable mDefaultShadow = new ShadowDrawable();
        StrokeDrawable mDefaultStroke = new StrokeDrawable();
        FillDrawable mPressedFill = new FillDrawable();
        ShadowDrawable mPressedShadow = new ShadowDrawable();
        StrokeDrawable mPressedStroke = new StrokeDrawable();
        FillDrawable mPressedCover = new FillDrawable();
        FillDrawable mHoverFill = new FillDrawable();
        ShadowDrawable mHoverShadow = new ShadowDrawable();
        StrokeDrawable mHoverStroke = new StrokeDrawable();
        /**
         * The list holds the same instances as the fields above, and updateRect reaches every
         * layer through it. A layer added as a field but left out of this list would never receive
         * bounds or a corner radius.
         */
        List<com.huawei.animationkit.neumorphism.effects.BaseDrawable> mDrawables = Arrays.asList(mDefaultFill,
            mDefaultShadow, mDefaultStroke, mPressedFill, mPressedShadow, mPressedStroke, mPressedCover, mHoverFill,
            mHoverShadow, mHoverStroke);
        ShapeType mShapeType = ShapeType.Round;
        /**
         * Used only when the shape is not Round, and capped at half the shorter body side when
         * applied.
         */
        float mCornerRadius;
        /**
         * A value of zero or below disables height-based radius derivation, and the default of -1
         * is in that range.
         */
        float mCornerRadiusFactor = -1;
        /**
         * Set by the radius and shape setters so that the next draw recomputes geometry even when
         * the bounds are unchanged.
         */
        boolean mIsDirty;

        @Override
        public int getChangingConfigurations() {
            // Reports no configuration dependencies, so the framework may reuse this state across
            // configuration changes.
            return 0;
        }

        @Override
        public Drawable newDrawable() {
            return newShadowButtonDrawable();
        }

        /**
         * Create a new drawable.
         *
         * @return the drawable.
         */
        public StateDrawable newShadowButtonDrawable() {
            // The new drawable shares this state object rather than a copy, so fill, stroke and
            // color changes made through either drawable are seen by both.
            StateDrawable shadowButtonDrawable = new StateDrawable(this);
            // Blur radius and offsets are pushed again through the setters so that the base
            // class's own copies match this state. The fill, stroke and color values are not
            // re-set here because the shared layers already hold them.
            shadowButtonDrawable.setShadowBlurRadius(mDefaultShadow.getBlurRadius());
            shadowButtonDrawable.setShadowOffset(mDefaultShadow.getOffsetX(), mDefaultShadow.getOffsetY());
            shadowButtonDrawable.setPressedShadowBlurRadius(mPressedShadow.getBlurRadius());
            shadowButtonDrawable.setPressedShadowOffset(mPressedShadow.getOffsetX(), mPressedShadow.getOffsetY());
            shadowButtonDrawable.setHoveredShadowBlurRadius(mHoverShadow.getBlurRadius());
            shadowButtonDrawable.setHoveredShadowOffset(mHoverShadow.getOffsetX(), mHoverShadow.getOffsetY());
            shadowButtonDrawable.setShapeType(mShapeType);
            return shadowButtonDrawable;
        }
    }

    /**
     * Pressed takes priority over hovered, and hovered over default, so a pressed and hovered
     * button draws only the pressed layers.
     */
    private void drawCurrentState(Canvas canvas) {
        if (isPressed()) {
            drawPressed(canvas);
        } else if (isHovered()) {
            drawHovered(canvas);
        } else {
            drawDefault(canvas);
        }
    }

    /**
     * Layer order is shadow, then fill, then stroke, so the fill covers the inner part of the
     * shadow and the stroke sits on top. A shadow is skipped when its blur radius is zero or less,
     * and a stroke when its width is zero or less. The fill is always drawn.
     */
    private void drawDefault(Canvas canvas) {
        if (mShadowState.mDefaultShadow.getBlurRadius() > 0) {
            mShadowState.mDefaultShadow.draw(canvas);
        }
        mShadowState.mDefaultFill.draw(canvas);
        if (mShadowState.mDefaultStroke.getStrokeWidth() > 0) {
            mShadowState.mDefaultStroke.draw(canvas);
        }
    }

    /**
     * Uses the same layer order and skip rules as the default state, but with the hovered layers.
     */
    private void drawHovered(Canvas canvas) {
        if (mShadowState.mHoverShadow.getBlurRadius() > 0) {
            mShadowState.mHoverShadow.draw(canvas);
        }
        mShadowState.mHoverFill.draw(canvas);
        if (mShadowState.mHoverStroke.getStrokeWidth() > 0) {
            mShadowState.mHoverStroke.draw(canvas);
        }
    }

    /**
     * The cover is drawn last, over the stroke. It is skipped only when its color int is exactly
     * 0, so any other color, including one with zero alpha but nonzero color bits, is still drawn.
     */
    private void drawPressed(Canvas canvas) {
        if (mShadowState.mPressedShadow.getBlurRadius() > 0) {
            mShadowState.mPressedShadow.draw(canvas);
        }
        mShadowState.mPressedFill.draw(canvas);
        if (mShadowState.mPressedStroke.getStrokeWidth() > 0) {
            mShadowState.mPressedStroke.draw(canvas);
        }
        if (mShadowState.mPressedCover.getSolidColor() != 0) {
            mShadowState.mPressedCover.draw(canvas);
        }
    }

    /**
     * Matches the framework's pressed attribute anywhere in the last state set received. An empty
     * set means not pressed.
     */
    private boolean isPressed() {
        return Arrays.stream(mStates).anyMatch(value -> value == android.R.attr.state_pressed);
    }

    /**
     * Gives every layer the same body rect and corner radius, so shadow, fill, stroke and cover
     * stay aligned in every state. This must run before any layer is drawn after a size or shape
     * change.
     */
    private void updateRect() {
        RectF bounds = getButtonBodyRectF();
        mShadowState.mDrawables.forEach(shadowDrawable -> shadowDrawable.setRect(bounds));
        if (mShadowState.mCornerRadiusFactor > 0) {
            // The radius derived here is stored before the corner radii are set below, so the
            // layers get it in this same pass. Example: factor 2 and body height 64 give 32.
            mShadowState.mCornerRadius = bounds.height() / mShadowState.mCornerRadiusFactor;
        }
        // Round shapes always use half the shorter side. Example: a 200 x 64 body gets a radius of
        // 32, which makes a capsule.
        if (mShadowState.mShapeType == ShapeType.Round) {
            float rRound = Math.min(bounds.width(), bounds.height()) / 2;
            mShadowState.mDrawables.forEach(shadowDrawable -> shadowDrawable.setCornerRadius(rRound));
        } else {
            float rRound = Math.min(bounds.width(), bounds.height()) / 2;
            // Other shapes use the configured radius, capped at half the shorter side so opposite
            // corners never overlap. Example: radius 40 on a 200 x 64 body is drawn as 32. Zero or
            // negative values are passed through unchanged.
            if (mShadowState.mCornerRadius <= rRound) {
                mShadowState.mDrawables.forEach(shadowDrawable -> shadowDrawable.setCornerRadius(mShadowState.mCornerRadius));
            } else {
                mShadowState.mDrawables.forEach(shadowDrawable -> shadowDrawable.setCornerRadius(rRound));
            }
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Layer geometry is rebuilt lazily on draw, only when the base class reports dirty bounds
        // or a setter here changed the shape or radius. The flag sits in the shared state, so
        // clearing it also affects other drawables that share that state.
        if (super.isDirty() || this.mShadowState.mIsDirty) {
            updateRect();
            this.mShadowState.mIsDirty = false;
        }
        drawCurrentState(canvas);
    }

    /**
     * Get button color.
     *
     * @return button color.
     */
    public int getColor() {
        return mShadowState.mDefaultFill.getSolidColor();
    }

    /**
     * Gets corner factor.
     *
     * @return corner factor.
     */
    public float getCornerRadiusFactor() {
        return mShadowState.mCornerRadiusFactor;
    }

    /**
     * Gets gradient direction angle.
     *
     * @return angle
     */
    public int getGradientAngle() {
        return mShadowState.mDefaultFill.getGradientAngle();
    }

    /**
     * Returns gradient color positions.
     *
     * @return position.
     */
    public float[] getGradientColorPos() {
        return mShadowState.mDefaultFill.getGradientColorPos();
    }

    /**
     * Returns gradient colors.
     *
     * @return colors.
     */
    public int[] getGradientColors() {
        return mShadowState.mDefaultFill.getGradientColors();
    }

    /**
     * Get button hovered color.
     *
     * @return button hover color.
     */
    public int getHoveredColor() {
        return mShadowState.mHoverFill.getSolidColor();
    }

    /**
     * Gets hovered gradient direction angle.
     *
     * @return angle
     */
    public int getHoveredGradientAngle() {
        return mShadowState.mHoverFill.getGradientAngle();
    }

    /**
     * Returns hovered gradient color positions.
     *
     * @return position.
     */
    public float[] getHoveredGradientColorPos() {
        return mShadowState.mHoverFill.getGradientColorPos();
    }

    /**
     * Returns hovered gradient colors.
     *
     * @return colors.
     */
    public int[] getHoveredGradientColors() {
        return mShadowState.mHoverFill.getGradientColors();
    }

    /**
     * Get hovered shadow color.
     *
     * @return the hovered shadow color.
     */
    public int getHoveredShadowColor() {
        return mShadowState.mHoverShadow.getColor();
    }

    /**
     * Get hover stroke color.
     *
     * @return hover stroke color.
     */
    public int getHoveredStrokeColor() {
        return mShadowState.mHoverStroke.getSolidColor();
    }

    /**
     * Gets hovered stroke gradient direction angle.
     *
     * @return angle
     */
    public int getHoveredStrokeGradientAngle() {
        return mShadowState.mHoverStroke.getGradientAngle();
    }

    /**
     * Returns hovered stroke gradient color positions.
     *
     * @return position.
     */
    public float[] getHoveredStrokeGradientColorPos() {
        return mShadowState.mHoverStroke.getGradientColorPos();
    }

    /**
     * Returns hovered stroke gradient colors.
     *
     * @return colors.
     */
    public int[] getHoveredStrokeGradientColors() {
        return mShadowState.mHoverStroke.getGradientColors();
    }

    /**
     * Get hover stroke width.
     *
     * @return the hover stroke width.
     */
    public float getHoveredStrokeWidth() {
        return mShadowState.mHoverStroke.getStrokeWidth();
    }

    /**
     * Get button press color.
     *
     * @return button pressed color.
     */
    public int getPressedColor() {
        return mShadowState.mPressedFill.getSolidColor();
    }

    /**
     * Get pressed cover color.
     *
     * @return cover color.
     */
    public int getPressedCoverColor() {
        return mShadowState.mPressedCover.getSolidColor();
    }

    /**
     * Gets pressed gradient direction angle.
     *
     * @return angle
     */
    public int getPressedGradientAngle() {
        return mShadowState.mPressedFill.getGradientAngle();
    }

    /**
     * Returns pressed gradient color positions.
     *
     * @return position.
     */
    public float[] getPressedGradientColorPos() {
        return mShadowState.mPressedFill.getGradientColorPos();
    }

    /**
     * Returns pressed gradient colors.
     *
     * @return colors.
     */
    public int[] getPressedGradientColors() {
        return mShadowState.mPressedFill.getGradientColors();
    }

    /**
     * Get press shadow color.
     *
     * @return the shadow color.
     */
    public int getPressedShadowColor() {
        return mShadowState.mPressedShadow.getColor();
    }

    /**
     * Get pressed stroke color.
     *
     * @return stroke color.
     */
    public int getPressedStrokeColor() {
        return mShadowState.mPressedStroke.getSolidColor();
    }

    /**
     * Gets pressed stroke gradient direction angle.
     *
     * @return angle
     */
    public int getPressedStrokeGradientAngle() {
        return mShadowState.mPressedStroke.getGradientAngle();
    }

    /**
     * Returns pressed stroke gradient color positions.
     *
     * @return position.
     */
    public float[] getPressedStrokeGradientColorPos() {
        return mShadowState.mPressedStroke.getGradientColorPos();
    }

    /**
     * Returns pressed stroke gradient colors.
     *
     * @return colors.
     */
    public int[] getPressedStrokeGradientColors() {
        return mShadowState.mPressedStroke.getGradientColors();
    }

    /**
     * Get pressed stroke width.
     *
     * @return the stroke width.
     */
    public float getPressedStrokeWidth() {
        return mShadowState.mPressedStroke.getStrokeWidth();
    }

    /**
     * Get corner radius of the button.
     *
     * @return the radius of the corner.
     */
    public float getRadius() {
        // Returns the stored radius, which may be larger than the radius actually drawn after
        // capping, or may have been derived from the factor.
        return mShadowState.mCornerRadius;
    }

    /**
     * Get shadow color.
     *
     * @return the shadow color.
     */
    public int getShadowColor() {
        return mShadowState.mDefaultShadow.getColor();
    }

    /**
     * Get the state of the button. Please do not modify this state, otherwise the result
     * will be unpredictable.
     *
     * @return state
     */
    public ShadowState getShadowState() {
        // This returns the live shared state. Changes to it bypass the setters and the dirty flag.
        return mShadowState;
    }

    /**
     * Get button stroke color.
     *
     * @return button stroke color.
     */
    public int getStrokeColor() {
        return mShadowState.mDefaultStroke.getSolidColor();
    }

    /**
     * Gets stroke gradient direction angle.
     *
     * @return angle
     */
    public int getStrokeGradientAngle() {
        return mShadowState.mDefaultStroke.getGradientAngle();
    }

    /**
     * Returns stroke gradient color positions.
     *
     * @return position.
     */
    public float[] getStrokeGradientColorPos() {
        return mShadowState.mDefaultStroke.getGradientColorPos();
    }

    /**
     * Returns stroke gradient colors.
     *
     * @return colors.
     */
    public int[] getStrokeGradientColors() {
        return mShadowState.mDefaultStroke.getGradientColors();
    }

    /**
     * Get button stroke width.
     *
     * @return button stroke width.
     */
    public float getStrokeWidth() {
        return mShadowState.mDefaultStroke.getStrokeWidth();
    }

    /**
     * Check the button is hovered or not.
     *
     * @return hover state
     */
    public boolean isHovered() {
        // Matches the hovered attribute in the last state set received. An empty set means not
        // hovered.
        return Arrays.stream(mStates).anyMatch(value -> value == android.R.attr.state_hovered);
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    public boolean onStateChange(int[] stateSet) {
        // Keeps the caller's array by reference without copying it, and reports a change every
        // time, so each state change leads the framework to redraw.
        this.mStates = stateSet;
        return true;
    }

    /**
     * Set button color.
     *
     * @param color the color to set up.
     */
    public void setColor(int color) {
        mShadowState.mDefaultFill.setSolidColor(color);
    }

    /**
     * Sets corner factor. it calculates the corner rad by dividing height. For example the
     * value is 2 and view height is 64dp, so corner rad will be 32dp(height/2 = 64/2 = 32dp).
     *
     * @param cornerRadiusFactor factor.
     */
    public void setCornerRadiusFactor(float cornerRadiusFactor) {
        // Marks the state dirty so the new factor is applied on the next draw.
        mShadowState.mCornerRadiusFactor = cornerRadiusFactor;
        mShadowState.mIsDirty = true;
    }

    /**
     * Sets gradient direction angle.
     *
     * @param angle Gradient Angle
     */
    public void setGradientAngle(int angle) {
        mShadowState.mDefaultFill.setGradientAngle(angle);
    }

    /**
     * Set button hovered color.
     *
     * @param color the color to set up.
     */
    public void setHoveredColor(int color) {
        mShadowState.mHoverFill.setSolidColor(color);
    }

    /**
     * Sets hovered gradient direction angle.
     *
     * @param angle Gradient Angle
     */
    public void setHoveredGradientAngle(int angle) {
        mShadowState.mHoverFill.setGradientAngle(angle);
    }

    /**
     * Set blur radius of hovered shadow.
     *
     * @param radius the blur radius of hovered shadow.
     */
    @Override
    public void setHoveredShadowBlurRadius(float radius) {
        // A radius of zero or below hides the hovered shadow when the button is hovered.
        super.setHoveredShadowBlurRadius(radius);
        mShadowState.mHoverShadow.setBlurRadius(radius);
    }

    /**
     * Set the color of hovered shadow.
     *
     * @param color the shadow color to set up.
     */
    public void setHoveredShadowColor(int color) {
        mShadowState.mHoverShadow.setColor(color);
    }

    /**
     * Set offset in x direction and y direction of hovered shadow.
     *
     * @param offsetX x direction of hovered shadow
     * @param offsetY y direction of hovered shadow
     */
    @Override
    public void setHoveredShadowOffset(float offsetX, float offsetY) {
        super.setHoveredShadowOffset(offsetX, offsetY);
        mShadowState.mHoverShadow.setOffsetX(offsetX).setOffsetY(offsetY);
    }

    /**
     * Set hover stroke color.
     *
     * @param color the color to set up.
     */
    public void setHoveredStrokeColor(int color) {
        mShadowState.mHoverStroke.setSolidColor(color);
    }

    /**
     * Sets hovered stroke gradient direction angle.
     *
     * @param angle Gradient Angle
     */
    public void setHoveredStrokeGradientAngle(int angle) {
        mShadowState.mHoverStroke.setGradientAngle(angle);
    }

    /**
     * Set hover stroke width.
     *
     * @param width the stroke width.
     */
    public void setHoveredStrokeWidth(float width) {
        // A width of zero or below hides the hovered stroke.
        mShadowState.mHoverStroke.setStrokeWidth(width);
    }

    /**
     * Set button press color.
     *
     * @param color the color to set up.
     */
    public void setPressedColor(int color) {
        mShadowState.mPressedFill.setSolidColor(color);
    }

    /**
     * Set pressed cover color.
     *
     * @param color cover color to set up.
     */
    public void setPressedCoverColor(int color) {
        // A color of 0 turns the pressed cover off entirely.
        mShadowState.mPressedCover.setSolidColor(color);
    }

    /**
     * Sets pressed gradient direction angle.
     *
     * @param angle Gradient Angle
     */
    public void setPressedGradientAngle(int angle) {
        mShadowState.mPressedFill.setGradientAngle(angle);
    }

    /**
     * Set blur radius of pressed shadow.
     *
     * @param radius the blur radius.
     */
    @Override
    public void setPressedShadowBlurRadius(float radius) {
        // A radius of zero or below hides the pressed shadow when the button is pressed.
        super.setPressedShadowBlurRadius(radius);
        mShadowState.mPressedShadow.setBlurRadius(radius);
    }

    /**
     * Set the color of pressed shadow.
     *
     * @param color the shadow color to set up.
     */
    public void setPressedShadowColor(int color) {
        mShadowState.mPressedShadow.setColor(color);
    }

    /**
     * Set offset in x direction and y direction of pressed shadow.
     *
     * @param offsetX x direction of shadow
     * @param offsetY y direction of shadow
     */
    @Override
    public void setPressedShadowOffset(float offsetX, float offsetY) {
        super.setPressedShadowOffset(offsetX, offsetY);
        mShadowState.mPressedShadow.setOffsetX(offsetX).setOffsetY(offsetY);
    }

    /**
     * Set pressed stroke color.
     *
     * @param color the stroke color to set up
     */
    public void setPressedStrokeColor(int color) {
        mShadowState.mPressedStroke.setSolidColor(color);
    }

    /**
     * Sets pressed stroke gradient direction angle.
     *
     * @param angle Gradient Angle
     */
    public void setPressedStrokeGradientAngle(int angle) {
        mShadowState.mPressedStroke.setGradientAngle(angle);
    }

    /**
     * Set pressed stroke width.
     *
     * @param width the stroke width to adjust
     */
    public void setPressedStrokeWidth(float width) {
        // A width of zero or below hides the pressed stroke.
        mShadowState.mPressedStroke.setStrokeWidth(width);
    }

    /**
     * Set corner radius of the button. It is used only when the shape type is not round, and is
     * limited to half of the button's shorter side.
     *
     * @param cornerRadius the border radius to set up.
     */
    public void setRadius(float cornerRadius) {
        // Marks the state dirty so the new radius is applied on the next draw.
        mShadowState.mCornerRadius = cornerRadius;
        mShadowState.mIsDirty = true;
    }

    /**
     * Set blur radius of shadow.
     *
     * @param radius the blur radius.
     */
    @Override
    public void setShadowBlurRadius(float radius) {
        // Keeps the base class and the shadow layer in step. A radius of zero or below hides the
        // default shadow.
        super.setShadowBlurRadius(radius);
        mShadowState.mDefaultShadow.setBlurRadius(radius);
    }

    /**
     * Set the color of shadow.
     *
     * @param color the shadow color to set up.
     */
    public void setShadowColor(int color) {
        mShadowState.mDefaultShadow.setColor(color);
    }

    /**
     * Set offset in x direction and y direction of shadow.
     *
     * @param offsetX x direction of shadow
     * @param offsetY y direction of shadow
     */
    @Override
    public void setShadowOffset(float offsetX, float offsetY) {
        // The base class receives the offsets too, and the shadow layer is updated through its
        // chained setters.
        super.setShadowOffset(offsetX, offsetY);
        mShadowState.mDefaultShadow.setOffsetX(offsetX).setOffsetY(offsetY);
    }

    @Override
    public void setShapeType(ShapeType shapeType) {
        super.setShapeType(shapeType);
        // Stored both in the base class and in the shared state. updateRect reads the shared copy.
        mShadowState.mShapeType = shapeType;
        // Marks the state dirty, since switching between Round and other shapes changes the corner
        // radius of every layer.
        mShadowState.mIsDirty = true;
    }

    /**
     * Set button stroke color.
     *
     * @param color the stroke color to set up.
     */
    public void setStrokeColor(int color) {
        mShadowState.mDefaultStroke.setSolidColor(color);
    }

    /**
     * Sets stroke gradient direction angle.
     *
     * @param angle Gradient Angle
     */
    public void setStrokeGradientAngle(int angle) {
        mShadowState.mDefaultStroke.setGradientAngle(angle);
    }

    /**
     * Set button stroke width.
     *
     * @param width the stroke width to set up.
     */
    public void setStrokeWidth(float width) {
        // A width of zero or below hides the default stroke.
        mShadowState.mDefaultStroke.setStrokeWidth(width);
    }
}
