/*
 * Builds a Button whose background is a StateDrawable set up from XML attributes for three
 * appearances (default, hovered and pressed), each with fill, gradient, shadow and stroke
 * settings. The constructor obtains the styled attributes once. When shadow_attrShareFrom names an
 * id already in ShadowStateCache, it takes the drawable from the cache; otherwise it reads every
 * attribute group into a new drawable and may register it under this view's id for later buttons.
 * The body size from attributes, plus the drawable's shadow extent on each side, drives onMeasure.
 * The public getters and setters forward to the drawable, and only the body size setters also
 * request a new layout.
 */
package com.huawei.animationkit.neumorphism.view.shadowbtn;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.animationkit.neumorphism.R;
import com.huawei.animationkit.neumorphism.utils.Utils;

/**
 * Shadow button.
 */
public class ShadowButton extends Button {
    /**
     * Context kept from the constructor for obtainStyledAttributes, so it must be assigned before
     * initDrawable runs.
     */
    private final Context mContext;

    /**
     * Holds every state's appearance; onMeasure and all public accessors except the body size ones
     * dereference it. It is non-null once the constructor returns: initDrawableFromAttr creates
     * it, and initDrawableFromCache throws rather than leave it unset.
     */
    private StateDrawable mBackgroundDrawable;

    /**
     * Body height in pixels from shadow_bodyHeight, 0 when absent; onMeasure adds the shadow
     * extent on both sides. It also stays 0 when the drawable comes from the cache, because
     * readBodySize runs only on the attribute path.
     */
    private float mBodyHeight;

    /**
     * Body width in pixels from shadow_bodyWidth, with the same defaults and cache-path behaviour
     * as mBodyHeight.
     */
    private float mBodyWidth;

    /*----------------------- constructor -----------------------*/

    public ShadowButton(@NonNull Context context) {
        // With no attribute set, every attribute takes its default: a white two-stop gradient fill
        // and stroke, zero radius, zero shadow blur and offset, and a zero body size.
        this(context, null);
    }

    public ShadowButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Passing 0 for defStyleAttr means no default style attribute is looked up in the theme.
        this(context, attrs, 0);
    }

    public ShadowButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // A defStyleRes of 0 leaves no fallback style resource.
        this(context, attrs, defStyleAttr, 0);
    }

    public ShadowButton(Context context, AttributeSet attr, int defStyle, int defStyleRes) {
        // super reads the standard Button attributes, including android:id, which
        // cacheShadowStatus later reads through getId().
        super(context, attr, defStyle, defStyleRes);
        mContext = context;
        // Made clickable even without a click listener, so View.onTouchEvent consumes the gesture
        // and clears the pressed state that onTouchEvent sets on ACTION_DOWN.
        setClickable(true);
        // Runs last, after mContext is assigned; it ends with setBackground, which replaces any
        // background that super applied from the style.
        initDrawable(attr, defStyle, defStyleRes);
    }

    /*----------------------- private method -----------------------*/
    private void cacheShadowStatus(TypedArray ta) {
        // Caches only when shadow_attrShareable is true. The key is getId(), so a view without
        // android:id is stored under View.NO_ID.
        if (ta.getBoolean(R.styleable.ShadowButton_shadow_attrShareable, false)) {
            ShadowStateCache.getInstance().put(getId(), mBackgroundDrawable);
        }
    }

    /**
     * True only when shadow_attrShareFrom is set and the cache already holds that id. A missing
     * attribute, or an id not yet in the cache, gives false, and the caller then builds from this
     * view's own attributes. Sharing therefore depends on the cache being filled earlier, for
     * example by a shareable button constructed before this one.
     */
    private boolean hasSharedShadowStatus(TypedArray ta) {
        if (ta.hasValue(R.styleable.ShadowButton_shadow_attrShareFrom)) {
            // getResourceId returns 0 when the value is not a resource reference.
            int sharedId = ta.getResourceId(R.styleable.ShadowButton_shadow_attrShareFrom, 0);
            return ShadowStateCache.getInstance().contains(sharedId);
        }
        return false;
    }

    /**
     * Fill follows a fixed precedence. shadow_backgroundColor, when present, sets a solid color.
     * Otherwise a gradient is set: three stops when shadow_gradient_center is present, two
     * otherwise, with any missing start or end falling back to white. For example, with only
     * gradient_start red and gradient_end blue, the drawable gets setGradientColors(red, blue).
     * Gradient positions and angle are applied even when the fill is solid.
     */
    private void initDefaultStatus(TypedArray ta) {
        // The shape is read as an integer that defaults to the Round ordinal, and
        // BaseDrawable.ShapeType.valueOf turns it back into a ShapeType below.
        int shapeType = ta.getInteger(R.styleable.ShadowButton_shadow_shapeType,
                BaseDrawable.ShapeType.Round.ordinal());
        // getDimensionPixelSize converts the dimension to whole pixels, so the radius here is an
        // int although setCornerRadius takes a float.
        int cornerRadius = ta.getDimensionPixelSize(R.styleable.ShadowButton_shadow_cornerRadius, 0);
        int solidColor = ta.getColor(R.styleable.ShadowButton_shadow_backgroundColor, Color.WHITE);
        int startColor = ta.getColor(R.styleable.ShadowButton_shadow_gradient_start, Color.WHITE);
        int centerColor = ta.getColor(R.styleable.ShadowButton_shadow_gradient_center, Color.WHITE);
        int endColor = ta.getColor(R.styleable.ShadowButton_shadow_gradient_end, Color.WHITE);
        // getString gives null when the attribute is absent; the value goes to Utils.getColorPos
        // either way.
        String posStr = ta.getString(R.styleable.ShadowButton_shadow_gradientColorPos);
        int gradientAngle = ta.getInteger(R.styleable.ShadowButton_shadow_gradientAngle, 0);
        // Shadow defaults: white color, zero blur and zero offset on both axes.
        int shadowColor = ta.getColor(R.styleable.ShadowButton_shadow_shadowColor, Color.WHITE);
        float shadowRadius = ta.getDimension(R.styleable.ShadowButton_shadow_shadowBlur, 0);
        float shadowOffsetX = ta.getDimension(R.styleable.ShadowButton_shadow_shadow_offset_x, 0);
        float shadowOffsetY = ta.getDimension(R.styleable.ShadowButton_shadow_shadow_offset_y, 0);

        mBackgroundDrawable.setShapeType(BaseDrawable.ShapeType.valueOf(shapeType));
        mBackgroundDrawable.setRadius(cornerRadius);
        if (ta.hasValue(R.styleable.ShadowButton_shadow_backgroundColor)) {
            mBackgroundDrawable.setColor(solidColor);
        } else {
            if (ta.hasValue(R.styleable.ShadowButton_shadow_gradient_center)) {
                mBackgroundDrawable.setGradientColors(startColor, centerColor, endColor);
            } else {
                mBackgroundDrawable.setGradientColors(startColor, endColor);
            }
        }
        // Positions are applied only when the parsed array has exactly three or two entries. A
        // null result or any other length makes no call, so the drawable keeps its previous
        // positions.
        float[] pos = Utils.getColorPos(posStr);
        if (pos != null && pos.length == 3) {
            mBackgroundDrawable.setGradientColorPos(pos[0], pos[1], pos[2]);
        } else if (pos != null && pos.length == 2) {
            mBackgroundDrawable.setGradientColorPos(pos[0], pos[1]);
        }
        mBackgroundDrawable.setGradientAngle(gradientAngle);
        mBackgroundDrawable.setShadowColor(shadowColor);
        mBackgroundDrawable.setShadowBlurRadius(shadowRadius);
        mBackgroundDrawable.setShadowOffset(shadowOffsetX, shadowOffsetY);
    }

    /**
     * Picks one source for the drawable, recycles the TypedArray, and then installs the drawable
     * as background. Both branches assign mBackgroundDrawable before setBackground reads it.
     */
    private void initDrawable(AttributeSet attr, int defStyle, int defStyleRes) {
        // The defaults come from defStyle, or from defStyleRes when defStyle supplies none.
        TypedArray ta = mContext.obtainStyledAttributes(attr, R.styleable.ShadowButton, defStyle, defStyleRes);
        if (hasSharedShadowStatus(ta)) {
            initDrawableFromCache(ta);
        } else {
            initDrawableFromAttr(ta);
        }
        // Recycled only after both branches finish reading, so any new attribute read has to come
        // before this point.
        ta.recycle();

        setBackground(mBackgroundDrawable);
    }

    /**
     * The drawable is created first because every init method below writes into it. Body size
     * comes next, then fill and shadow for the default, hovered and pressed states, then stroke
     * for the default, pressed and hovered states. cacheShadowStatus runs last, so it receives the
     * drawable only after every state is configured.
     */
    private void initDrawableFromAttr(TypedArray ta) {
        mBackgroundDrawable = new StateDrawable();
        readBodySize(ta);
        initDefaultStatus(ta);
        initHoverStatus(ta);
        initPressedStatus(ta);

        initStrokeStatus(ta);
        initPressedStrokeStatus(ta);
        initHoveredStrokeStatus(ta);

        cacheShadowStatus(ta);
    }

    /**
     * The whole appearance comes from the cached entry. None of this view's own shadow attributes,
     * body size or shadow_attrShareable are read, so mBodyWidth and mBodyHeight stay 0 and this
     * view is not added to the cache. The id is read from the same attribute that
     * hasSharedShadowStatus checked. An empty Optional becomes a RuntimeException thrown out of
     * the constructor.
     */
    private void initDrawableFromCache(TypedArray ta) {
        int sharedId = ta.getResourceId(R.styleable.ShadowButton_shadow_attrShareFrom, 0);
        mBackgroundDrawable = ShadowStateCache.getInstance().createDrawableFromCache(sharedId)
                .orElseThrow(() -> new RuntimeException("The shared ID does not exist."));
    }

    /**
     * Uses the default state's rules on the hovered setters: shadow_backgroundHoveredColor wins
     * over a hovered gradient, shadow_hovered_gradient_center selects three stops over two, and
     * missing colors fall back to white. Nothing is inherited from the default state, so an unset
     * hovered shadow gets white, zero blur and zero offset rather than the default state's values.
     */
    private void initHoverStatus(TypedArray ta) {
        int solidColor = ta.getColor(R.styleable.ShadowButton_shadow_backgroundHoveredColor, Color.WHITE);
        int startColor = ta.getColor(R.styleable.ShadowButton_shadow_hovered_gradient_start, Color.WHITE);
        int centerColor = ta.getColor(R.styleable.ShadowButton_shadow_hovered_gradient_center, Color.WHITE);
        int endColor = ta.getColor(R.styleable.ShadowButton_shadow_hovered_gradient_end, Color.WHITE);
        String posStr = ta.getString(R.styleable.ShadowButton_shadow_hovered_gradientColorPos);
        int gradientAngle = ta.getInteger(R.styleable.ShadowButton_shadow_hovered_gradientAngle, 0);
        int shadowColor = ta.getColor(R.styleable.ShadowButton_shadow_hovered_shadowColor, Color.WHITE);
        float shadowRadius = ta.getDimension(R.styleable.ShadowButton_shadow_hovered_shadowBlur, 0);
        float shadowOffsetX = ta.getDimension(R.styleable.ShadowButton_shadow_hovered_shadow_offset_x, 0);
        float shadowOffsetY = ta.getDimension(R.styleable.ShadowButton_shadow_hovered_shadow_offset_y, 0);

        if (ta.hasValue(R.styleable.ShadowButton_shadow_backgroundHoveredColor)) {
            mBackgroundDrawable.setHoveredColor(solidColor);
        } else {
            if (ta.hasValue(R.styleable.ShadowButton_shadow_hovered_gradient_center)) {
                mBackgroundDrawable.setHoveredGradientColors(startColor, centerColor, endColor);
            } else {
                mBackgroundDrawable.setHoveredGradientColors(startColor, endColor);
            }
        }
        // Same length check as the default state: only three or two parsed positions are applied.
        float[] pos = Utils.getColorPos(posStr);
        if (pos != null && pos.length == 3) {
            mBackgroundDrawable.setHoveredGradientColorPos(pos[0], pos[1], pos[2]);
        } else if (pos != null && pos.length == 2) {
            mBackgroundDrawable.setHoveredGradientColorPos(pos[0], pos[1]);
        }
        mBackgroundDrawable.setHoveredGradientAngle(gradientAngle);
        mBackgroundDrawable.setHoveredShadowColor(shadowColor);
        mBackgroundDrawable.setHoveredShadowBlurRadius(shadowRadius);
        mBackgroundDrawable.setHoveredShadowOffset(shadowOffsetX, shadowOffsetY);
    }

    /**
     * shadow_hoveredStrokeColor gives a solid hovered stroke; otherwise a hovered stroke gradient
     * of two or three stops is set, with white for missing colors. Width and angle default to 0
     * when unset.
     */
    private void initHoveredStrokeStatus(TypedArray ta) {
        int strokeColor = ta.getColor(R.styleable.ShadowButton_shadow_hoveredStrokeColor, Color.WHITE);
        int sStartColor = ta.getColor(R.styleable.ShadowButton_shadow_hovered_strokeGradient_start, Color.WHITE);
        int sCenterColor = ta.getColor(R.styleable.ShadowButton_shadow_hovered_strokeGradient_center, Color.WHITE);
        int sEndColor = ta.getColor(R.styleable.ShadowButton_shadow_hovered_strokeGradient_end, Color.WHITE);
        float strokeWidth = ta.getDimension(R.styleable.ShadowButton_shadow_hoveredStrokeWidth, 0);
        String posStr = ta.getString(R.styleable.ShadowButton_shadow_hovered_strokeGradientColorPos);
        int gradientAngle = ta.getInteger(R.styleable.ShadowButton_shadow_hovered_strokeGradientAngle, 0);

        if (ta.hasValue(R.styleable.ShadowButton_shadow_hoveredStrokeColor)) {
            mBackgroundDrawable.setHoveredStrokeColor(strokeColor);
        } else {
            if (ta.hasValue(R.styleable.ShadowButton_shadow_hovered_strokeGradient_center)) {
                mBackgroundDrawable.setHoveredStrokeGradientColors(sStartColor, sCenterColor, sEndColor);
            } else {
                mBackgroundDrawable.setHoveredStrokeGradientColors(sStartColor, sEndColor);
            }
        }
        float[] pos = Utils.getColorPos(posStr);
        if (pos != null && pos.length == 3) {
            mBackgroundDrawable.setHoveredStrokeGradientColorPos(pos[0], pos[1], pos[2]);
        } else if (pos != null && pos.length == 2) {
            mBackgroundDrawable.setHoveredStrokeGradientColorPos(pos[0], pos[1]);
        }
        mBackgroundDrawable.setHoveredStrokeWidth(strokeWidth);
        mBackgroundDrawable.setHoveredStrokeGradientAngle(gradientAngle);
    }

    /**
     * Pressed fill, gradient and shadow follow the same precedence and white defaults as the
     * default and hovered states, and the pressed cover color is added at the end.
     */
    private void initPressedStatus(TypedArray ta) {
        int solidColor = ta.getColor(R.styleable.ShadowButton_shadow_backgroundPressedColor, Color.WHITE);
        int startColor = ta.getColor(R.styleable.ShadowButton_shadow_pressed_gradient_start, Color.WHITE);
        int centerColor = ta.getColor(R.styleable.ShadowButton_shadow_pressed_gradient_center, Color.WHITE);
        int endColor = ta.getColor(R.styleable.ShadowButton_shadow_pressed_gradient_end, Color.WHITE);
        String posStr = ta.getString(R.styleable.ShadowButton_shadow_pressed_gradientColorPos);
        int gradientAngle = ta.getInteger(R.styleable.ShadowButton_shadow_pressed_gradientAngle, 0);
        int shadowColor = ta.getColor(R.styleable.ShadowButton_shadow_pressed_shadowColor, Color.WHITE);
        float shadowRadius = ta.getDimension(R.styleable.ShadowButton_shadow_pressed_shadowBlur, 0);
        float shadowOffsetX = ta.getDimension(R.styleable.ShadowButton_shadow_pressed_shadow_offset_x, 0);
        float shadowOffsetY = ta.getDimension(R.styleable.ShadowButton_shadow_pressed_shadow_offset_y, 0);

        if (ta.hasValue(R.styleable.ShadowButton_shadow_backgroundPressedColor)) {
            mBackgroundDrawable.setPressedColor(solidColor);
        } else {
            if (ta.hasValue(R.styleable.ShadowButton_shadow_pressed_gradient_center)) {
                mBackgroundDrawable.setPressedGradientColors(startColor, centerColor, endColor);
            } else {
                mBackgroundDrawable.setPressedGradientColors(startColor, endColor);
            }
        }
        float[] pos = Utils.getColorPos(posStr);
        if (pos != null && pos.length == 3) {
            mBackgroundDrawable.setPressedGradientColorPos(pos[0], pos[1], pos[2]);
        } else if (pos != null && pos.length == 2) {
            mBackgroundDrawable.setPressedGradientColorPos(pos[0], pos[1]);
        }
        mBackgroundDrawable.setPressedGradientAngle(gradientAngle);
        mBackgroundDrawable.setPressedShadowColor(shadowColor);
        mBackgroundDrawable.setPressedShadowBlurRadius(shadowRadius);
        mBackgroundDrawable.setPressedShadowOffset(shadowOffsetX, shadowOffsetY);

        // The cover color defaults to transparent, unlike the white defaults above. It exists only
        // for the pressed state and is what getCoverColor and setCoverColor reach.
        int coverColor = ta.getColor(R.styleable.ShadowButton_shadow_coverColor, Color.TRANSPARENT);
        mBackgroundDrawable.setPressedCoverColor(coverColor);
    }

    /**
     * Solid shadow_pressedStrokeColor comes first; otherwise a two- or three-stop pressed stroke
     * gradient is set. Width is 0 when unset.
     */
    private void initPressedStrokeStatus(TypedArray ta) {
        int sColor = ta.getColor(R.styleable.ShadowButton_shadow_pressedStrokeColor, Color.WHITE);
        int sStartColor = ta.getColor(R.styleable.ShadowButton_shadow_pressed_strokeGradient_start, Color.WHITE);
        int sCenterColor = ta.getColor(R.styleable.ShadowButton_shadow_pressed_strokeGradient_center, Color.WHITE);
        int sEndColor = ta.getColor(R.styleable.ShadowButton_shadow_pressed_strokeGradient_end, Color.WHITE);
        String posStr = ta.getString(R.styleable.ShadowButton_shadow_pressed_strokeGradientColorPos);
        float sWidth = ta.getDimension(R.styleable.ShadowButton_shadow_pressedStrokeWidth, 0);
        int gradientAngle = ta.getInteger(R.styleable.ShadowButton_shadow_pressed_strokeGradientAngle, 0);

        if (ta.hasValue(R.styleable.ShadowButton_shadow_pressedStrokeColor)) {
            mBackgroundDrawable.setPressedStrokeColor(sColor);
        } else {
            if (ta.hasValue(R.styleable.ShadowButton_shadow_pressed_strokeGradient_center)) {
                mBackgroundDrawable.setPressedStrokeGradientColors(sStartColor, sCenterColor, sEndColor);
            } else {
                mBackgroundDrawable.setPressedStrokeGradientColors(sStartColor, sEndColor);
            }
        }
        float[] pos = Utils.getColorPos(posStr);
        if (pos != null && pos.length == 3) {
            mBackgroundDrawable.setPressedStrokeGradientColorPos(pos[0], pos[1], pos[2]);
        } else if (pos != null && pos.length == 2) {
            mBackgroundDrawable.setPressedStrokeGradientColorPos(pos[0], pos[1]);
        }
        mBackgroundDrawable.setPressedStrokeWidth(sWidth);
        mBackgroundDrawable.setPressedStrokeGradientAngle(gradientAngle);
    }

    /**
     * With no stroke attributes at all, the drawable still receives a white two-stop stroke
     * gradient with width 0 and angle 0.
     */
    private void initStrokeStatus(TypedArray ta) {
        int sColor = ta.getColor(R.styleable.ShadowButton_shadow_strokeColor, Color.WHITE);
        int sStartColor = ta.getColor(R.styleable.ShadowButton_shadow_strokeGradient_start, Color.WHITE);
        int sCenterColor = ta.getColor(R.styleable.ShadowButton_shadow_strokeGradient_center, Color.WHITE);
        int sEndColor = ta.getColor(R.styleable.ShadowButton_shadow_strokeGradient_end, Color.WHITE);
        String posStr = ta.getString(R.styleable.ShadowButton_shadow_strokeGradientColorPos);
        float sWidth = ta.getDimension(R.styleable.ShadowButton_shadow_strokeWidth, 0);
        int gradientAngle = ta.getInteger(R.styleable.ShadowButton_shadow_strokeGradientAngle, 0);

        if (ta.hasValue(R.styleable.ShadowButton_shadow_strokeColor)) {
            mBackgroundDrawable.setStrokeColor(sColor);
        } else {
            if (ta.hasValue(R.styleable.ShadowButton_shadow_strokeGradient_center)) {
                mBackgroundDrawable.setStrokeGradientColors(sStartColor, sCenterColor, sEndColor);
            } else {
                mBackgroundDrawable.setStrokeGradientColors(sStartColor, sEndColor);
            }
        }
        float[] pos = Utils.getColorPos(posStr);
        if (pos != null && pos.length == 3) {
            mBackgroundDrawable.setStrokeGradientColorPos(pos[0], pos[1], pos[2]);
        } else if (pos != null && pos.length == 2) {
            mBackgroundDrawable.setStrokeGradientColorPos(pos[0], pos[1]);
        }
        mBackgroundDrawable.setStrokeWidth(sWidth);
        mBackgroundDrawable.setStrokeGradientAngle(gradientAngle);
    }

    /**
     * The body size excludes the shadow, which onMeasure adds on each side. getDimension keeps
     * fractional pixels, and onMeasure truncates them.
     */
    private void readBodySize(TypedArray ta) {
        mBodyWidth = ta.getDimension(R.styleable.ShadowButton_shadow_bodyWidth, 0);
        mBodyHeight = ta.getDimension(R.styleable.ShadowButton_shadow_bodyHeight, 0);
    }

    /*----------------------- public method -----------------------*/
    public float getBodyHeight() {
        return mBodyHeight;
    }

    public float getBodyWidth() {
        return mBodyWidth;
    }

    /**
     * Like every getter below, this reads straight from the drawable, so on a cache-built button
     * it reports whatever the drawable from the cache holds.
     */
    public int getColor() {
        return mBackgroundDrawable.getColor();
    }

    public float getCornerRadius() {
        return mBackgroundDrawable.getRadius();
    }

    /**
     * The cover color belongs only to the pressed state; there is no default or hovered
     * counterpart.
     */
    public int getCoverColor() {
        return mBackgroundDrawable.getPressedCoverColor();
    }

    public int getGradientAngle() {
        return mBackgroundDrawable.getGradientAngle();
    }

    public int[] getGradientColor() {
        return mBackgroundDrawable.getGradientColors();
    }

    public float[] getGradientColorPos() {
        return mBackgroundDrawable.getGradientColorPos();
    }

    public int getHoveredColor() {
        return mBackgroundDrawable.getHoveredColor();
    }

    public int getHoveredGradientAngle() {
        return mBackgroundDrawable.getHoveredGradientAngle();
    }

    public int[] getHoveredGradientColor() {
        return mBackgroundDrawable.getHoveredGradientColors();
    }

    public float[] getHoveredGradientColorPos() {
        return mBackgroundDrawable.getHoveredGradientColorPos();
    }

    public float getHoveredShadowBlurRadius() {
        return mBackgroundDrawable.getHoveredShadowBlurRadius();
    }

    public int getHoveredShadowColor() {
        return mBackgroundDrawable.getHoveredShadowColor();
    }

    public float getHoveredShadowOffsetX() {
        return mBackgroundDrawable.getHoveredShadowOffsetX();
    }

    public float getHoveredShadowOffsetY() {
        return mBackgroundDrawable.getHoveredShadowOffsetY();
    }

    public int getHoveredStrokeColor() {
        return mBackgroundDrawable.getHoveredStrokeColor();
    }

    public int getHoveredStrokeGradientAngle() {
        return mBackgroundDrawable.getHoveredStrokeGradientAngle();
    }

    public int[] getHoveredStrokeGradientColor() {
        return mBackgroundDrawable.getHoveredStrokeGradientColors();
    }

    public float[] getHoveredStrokeGradientColorPos() {
        return mBackgroundDrawable.getHoveredStrokeGradientColorPos();
    }

    public float getHoveredStrokeWidth() {
        return mBackgroundDrawable.getHoveredStrokeWidth();
    }

    public int getPressedColor() {
        return mBackgroundDrawable.getPressedColor();
    }

    public int getPressedGradientAngle() {
        return mBackgroundDrawable.getPressedGradientAngle();
    }

    public int[] getPressedGradientColor() {
        return mBackgroundDrawable.getPressedGradientColors();
    }

    public float[] getPressedGradientColorPos() {
        return mBackgroundDrawable.getPressedGradientColorPos();
    }

    public float getPressedShadowBlurRadius() {
        return mBackgroundDrawable.getPressedShadowBlurRadius();
    }

    public int getPressedShadowColor() {
        return mBackgroundDrawable.getPressedShadowColor();
    }

    public float getPressedShadowOffsetX() {
        return mBackgroundDrawable.getPressedShadowOffsetX();
    }

    public float getPressedShadowOffsetY() {
        return mBackgroundDrawable.getPressedShadowOffsetY();
    }

    public int getPressedStrokeColor() {
        return mBackgroundDrawable.getPressedStrokeColor();
    }

    public int getPressedStrokeGradientAngle() {
        return mBackgroundDrawable.getPressedStrokeGradientAngle();
    }

    public int[] getPressedStrokeGradientColor() {
        return mBackgroundDrawable.getPressedStrokeGradientColors();
    }

    public float[] getPressedStrokeGradientColorPos() {
        return mBackgroundDrawable.getPressedStrokeGradientColorPos();
    }

    public float getPressedStrokeWidth() {
        return mBackgroundDrawable.getPressedStrokeWidth();
    }

    public float getShadowBlurRadius() {
        return mBackgroundDrawable.getShadowBlurRadius();
    }

    /**
     * Overrides TextView.getShadowColor, so callers get the default-state background shadow color
     * from the drawable, not the text shadow color set through setShadowLayer.
     */
    @Override
    public int getShadowColor() {
        return mBackgroundDrawable.getShadowColor();
    }

    public float getShadowOffsetX() {
        return mBackgroundDrawable.getShadowOffsetX();
    }

    public float getShadowOffsetY() {
        return mBackgroundDrawable.getShadowOffsetY();
    }

    public BaseDrawable.ShapeType getShapeType() {
        return mBackgroundDrawable.getShapeType();
    }

    public int getStrokeColor() {
        return mBackgroundDrawable.getStrokeColor();
    }

    public int getStrokeGradientAngle() {
        return mBackgroundDrawable.getStrokeGradientAngle();
    }

    public int[] getStrokeGradientColor() {
        return mBackgroundDrawable.getStrokeGradientColors();
    }

    public float[] getStrokeGradientColorPos() {
        return mBackgroundDrawable.getStrokeGradientColorPos();
    }

    public float getStrokeWidth() {
        return mBackgroundDrawable.getStrokeWidth();
    }

    public void setBodyHeight(float height) {
        mBodyHeight = height;
        // onMeasure builds the measured size from this value, so a new measure pass is requested;
        // the drawable itself is not told the new size.
        this.requestLayout();
    }

    public void setBodyWidth(float width) {
        mBodyWidth = width;
        // Same reason as setBodyHeight: the width feeds straight into onMeasure.
        this.requestLayout();
    }

    public void setColor(int color) {
        // The appearance setters forward to the drawable and make no requestLayout or invalidate
        // call in this class, unlike the body size setters.
        mBackgroundDrawable.setColor(color);
    }

    public void setCornerRadius(float radius) {
        // Negative radii are ignored without error and the previous radius stays; 0 is accepted.
        if (radius >= 0) {
            mBackgroundDrawable.setRadius(radius);
        }
    }

    public void setCoverColor(int color) {
        mBackgroundDrawable.setPressedCoverColor(color);
    }

    public void setGradientAngle(int angle) {
        mBackgroundDrawable.setGradientAngle(angle);
    }

    public void setGradientColor(int startColor, int endColor) {
        // The two- and three-stop overloads map to the matching drawable overloads. This class
        // does not clear a solid color set earlier, so which fill shows after both calls is
        // decided by StateDrawable.
        mBackgroundDrawable.setGradientColors(startColor, endColor);
    }

    public void setGradientColor(int startColor, int centerColor, int endColor) {
        mBackgroundDrawable.setGradientColors(startColor, centerColor, endColor);
    }

    public void setGradientColorPos(float start, float end) {
        // Positions pass through unchecked; the overload fixes the count, so the length rule used
        // during attribute parsing does not arise here.
        mBackgroundDrawable.setGradientColorPos(start, end);
    }

    public void setGradientColorPos(float start, float center, float end) {
        mBackgroundDrawable.setGradientColorPos(start, center, end);
    }

    public void setHoveredColor(int color) {
        mBackgroundDrawable.setHoveredColor(color);
    }

    public void setHoveredGradientAngle(int angle) {
        mBackgroundDrawable.setHoveredGradientAngle(angle);
    }

    public void setHoveredGradientColor(int startColor, int endColor) {
        mBackgroundDrawable.setHoveredGradientColors(startColor, endColor);
    }

    public void setHoveredGradientColor(int startColor, int centerColor, int endColor) {
        mBackgroundDrawable.setHoveredGradientColors(startColor, centerColor, endColor);
    }

    public void setHoveredGradientColorPos(float start, float end) {
        mBackgroundDrawable.setHoveredGradientColorPos(start, end);
    }

    public void setHoveredGradientColorPos(float start, float center, float end) {
        mBackgroundDrawable.setHoveredGradientColorPos(start, center, end);
    }

    public void setHoveredShadowBlurRadius(float radius) {
        // Hovered setters write only the hovered values; the default-state ones are untouched.
        mBackgroundDrawable.setHoveredShadowBlurRadius(radius);
    }

    public void setHoveredShadowColor(int color) {
        mBackgroundDrawable.setHoveredShadowColor(color);
    }

    public void setHoveredShadowOffset(float offsetX, float offsetY) {
        mBackgroundDrawable.setHoveredShadowOffset(offsetX, offsetY);
    }

    public void setHoveredStrokeColor(int color) {
        mBackgroundDrawable.setHoveredStrokeColor(color);
    }

    public void setHoveredStrokeGradientAngle(int angle) {
        mBackgroundDrawable.setHoveredStrokeGradientAngle(angle);
    }

    public void setHoveredStrokeGradientColor(int startColor, int endColor) {
        mBackgroundDrawable.setHoveredStrokeGradientColors(startColor, endColor);
    }

    public void setHoveredStrokeGradientColor(int startColor, int centerColor, int endColor) {
        mBackgroundDrawable.setHoveredStrokeGradientColors(startColor, centerColor, endColor);
    }

    public void setHoveredStrokeGradientColorPos(float start, float end) {
        mBackgroundDrawable.setHoveredStrokeGradientColorPos(start, end);
    }

    public void setHoveredStrokeGradientColorPos(float start, float center, float end) {
        mBackgroundDrawable.setHoveredStrokeGradientColorPos(start, center, end);
    }

    public void setHoveredStrokeWidth(float width) {
        mBackgroundDrawable.setHoveredStrokeWidth(width);
    }

    public void setPressedColor(int color) {
        // Pressed setters write only the pressed values; the pressed cover color has its own
        // setter, setCoverColor.
        mBackgroundDrawable.setPressedColor(color);
    }

    public void setPressedGradientAngle(int angle) {
        mBackgroundDrawable.setPressedGradientAngle(angle);
    }

    public void setPressedGradientColor(int startColor, int endColor) {
        mBackgroundDrawable.setPressedGradientColors(startColor, endColor);
    }

    public void setPressedGradientColor(int startColor, int centerColor, int endColor) {
        mBackgroundDrawable.setPressedGradientColors(startColor, centerColor, endColor);
    }

    public void setPressedGradientColorPos(float start, float end) {
        mBackgroundDrawable.setPressedGradientColorPos(start, end);
    }

    public void setPressedGradientColorPos(float start, float center, float end) {
        mBackgroundDrawable.setPressedGradientColorPos(start, center, end);
    }

    public void setPressedShadowBlurRadius(float radius) {
        mBackgroundDrawable.setPressedShadowBlurRadius(radius);
    }

    public void setPressedShadowColor(int color) {
        mBackgroundDrawable.setPressedShadowColor(color);
    }

    public void setPressedShadowOffset(float offsetX, float offsetY) {
        mBackgroundDrawable.setPressedShadowOffset(offsetX, offsetY);
    }

    public void setPressedStrokeColor(int color) {
        mBackgroundDrawable.setPressedStrokeColor(color);
    }

    public void setPressedStrokeGradientAngle(int angle) {
        mBackgroundDrawable.setPressedStrokeGradientAngle(angle);
    }

    public void setPressedStrokeGradientColor(int startColor, int endColor) {
        mBackgroundDrawable.setPressedStrokeGradientColors(startColor, endColor);
    }

    public void setPressedStrokeGradientColor(int startColor, int centerColor, int endColor) {
        mBackgroundDrawable.setPressedStrokeGradientColors(startColor, centerColor, endColor);
    }

    public void setPressedStrokeGradientColorPos(float start, float end) {
        mBackgroundDrawable.setPressedStrokeGradientColorPos(start, end);
    }

    public void setPressedStrokeGradientColorPos(float start, float center, float end) {
        mBackgroundDrawable.setPressedStrokeGradientColorPos(start, center, end);
    }

    public void setPressedStrokeWidth(float width) {
        mBackgroundDrawable.setPressedStrokeWidth(width);
    }

    public void setShadowBlurRadius(float radius) {
        // onMeasure reads getShadowSizeX and getShadowSizeY from the drawable, but the shadow
        // setters request no layout. Any change in shadow extent therefore reaches the measured
        // size only on the next measure pass.
        mBackgroundDrawable.setShadowBlurRadius(radius);
    }

    public void setShadowColor(int color) {
        mBackgroundDrawable.setShadowColor(color);
    }

    public void setShadowOffset(float offsetX, float offsetY) {
        mBackgroundDrawable.setShadowOffset(offsetX, offsetY);
    }

    public void setShapeType(BaseDrawable.ShapeType shapeType) {
        // The enum passes straight through; no ordinal conversion is needed, unlike attribute
        // parsing.
        mBackgroundDrawable.setShapeType(shapeType);
    }

    public void setStrokeColor(int color) {
        mBackgroundDrawable.setStrokeColor(color);
    }

    public void setStrokeGradientAngle(int angle) {
        mBackgroundDrawable.setStrokeGradientAngle(angle);
    }

    public void setStrokeGradientColor(int startColor, int endColor) {
        // Stroke setters mirror the fill setters, writing the default-state stroke values.
        mBackgroundDrawable.setStrokeGradientColors(startColor, endColor);
    }

    public void setStrokeGradientColor(int startColor, int centerColor, int endColor) {
        mBackgroundDrawable.setStrokeGradientColors(startColor, centerColor, endColor);
    }

    public void setStrokeGradientColorPos(float start, float end) {
        mBackgroundDrawable.setStrokeGradientColorPos(start, end);
    }

    public void setStrokeGradientColorPos(float start, float center, float end) {
        mBackgroundDrawable.setStrokeGradientColorPos(start, center, end);
    }

    public void setStrokeWidth(float width) {
        // Stroke width is not range-checked, unlike setCornerRadius.
        mBackgroundDrawable.setStrokeWidth(width);
    }

    /*----------------------- override method -----------------------*/
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super runs first for TextView's own measuring; the dimensions it records are then
        // overwritten below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The larger of the two shadow extents is used on both axes. Example: a body of 200 by 80
        // with shadow sizes 12 and 16 gives a desired size of 200 + 32 = 232 by 80 + 32 = 112.
        int maxShadow = Math.max(mBackgroundDrawable.getShadowSizeX(), mBackgroundDrawable.getShadowSizeY());
        // resolveSize applies the parent's limit. EXACTLY uses the spec size, AT_MOST takes the
        // smaller of the desired size and the limit (a width limit of 220 gives 220 instead of
        // 232), and UNSPECIFIED keeps the desired size. The cast truncates the body size, so 200.7
        // becomes 200 before the shadow is added. The text's own size plays no part, so a zero
        // body size yields just twice the shadow extent.
        setMeasuredDimension(View.resolveSize((int) mBodyWidth + maxShadow * 2, widthMeasureSpec),
                View.resolveSize((int) mBodyHeight + maxShadow * 2, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Pressed is set on the first down before super runs, so the pressed appearance shows at
        // once. Inside a scrolling container, View's own handling would otherwise wait for the tap
        // timeout. Release and cancel are left to super, which clears the state because the view
        // is clickable.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setPressed(true);
        }

        // Returns super's result, which consumes the gesture because the view is clickable.
        return super.onTouchEvent(event);
    }
}
