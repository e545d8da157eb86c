/*
 * Builds a clickable ImageView whose background is a StateDrawable holding separate fill, shadow
 * and stroke styling for the default, hovered and pressed states. The styled attributes are read
 * once, at construction. If the layout names a share source that the ShadowStateCache already
 * holds, the drawable comes from that cache. Otherwise each state is configured from its own
 * attributes and, when marked shareable, the drawable is registered in the cache under this view's
 * id. The public getters and setters pass straight through to the drawable, and onMeasure sizes
 * the view as the body size plus room for the shadow on each side.
 */
package com.huawei.animationkit.neumorphism.view.shadowbtn;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.animationkit.neumorphism.R;
import com.huawei.animationkit.neumorphism.utils.Utils;

/**
 * Shadow Image View
 *
 */
public class ShadowImageView extends ImageView {
    /**
     * Holds all of the view's styling, and every getter and setter below delegates to it; it is
     * also the view's background. Both construction paths assign it, and otherwise the constructor
     * throws, so it is non-null for the rest of the view's life.
     */
    private StateDrawable mBackgroundDrawable;
    /**
     * Kept only so initDrawable can obtain the styled attributes. The constructor assigns it
     * before calling initDrawable, and that order is what lets the read work.
     */
    private final Context mContext;
    /**
     * Body size in pixels, which onMeasure treats as the part of the view not taken by shadow.
     * Both fields stay 0 when the drawable comes from the cache, because only the attribute path
     * calls readBodySize.
     */
    private float mBodyWidth;
    private float mBodyHeight;

    /**
     * The three shorter constructors chain to the four-argument one, passing null attributes and
     * zero style ids, so all setup happens there.
     */
    public ShadowImageView(@NonNull Context context) {
        this(context, null);
    }

    public ShadowImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ShadowImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        // Making the view clickable means the base onTouchEvent consumes ACTION_DOWN, so the later
        // move and up events keep arriving and the pressed state can be set and cleared. A plain
        // ImageView is not clickable by default.
        setClickable(true);
        // Runs after mContext is assigned, because initDrawable reads attributes through it. It
        // also runs after super, so getId already returns any android:id from the layout, which
        // cacheShadowStatus uses as the cache key.
        initDrawable(attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Registers the just-built drawable under this view's id when shadow_attrShareable is true, so
     * other views can name this id in shadow_attrShareFrom. Nothing is cached when the attribute
     * is absent or false. This must run after every state is configured, which
     * initDrawableFromAttr ensures by calling it last.
     */
    private void cacheShadowStatus(TypedArray typedArray) {
        if (typedArray.getBoolean(R.styleable.ShadowImageView_shadow_attrShareable, false)) {
            // The key is getId(), so a view declared without an android:id is stored under
            // View.NO_ID.
            ShadowStateCache.getInstance().put(getId(), mBackgroundDrawable);
        }
    }

    /**
     * Returns true only when shadow_attrShareFrom is present and the cache already holds an entry
     * for that resource id. The cache fills as shareable views are constructed, so the source view
     * must be built before this one. Otherwise this returns false and the view falls back to its
     * own attributes without any error.
     */
    private boolean hasSharedShadowStatus(TypedArray typedArray) {
        if (typedArray.hasValue(R.styleable.ShadowImageView_shadow_attrShareFrom)) {
            int id = typedArray.getResourceId(R.styleable.ShadowImageView_shadow_attrShareFrom, 0);
            return ShadowStateCache.getInstance().contains(id);
        }
        return false;
    }

    /**
     * Configures the default state, meaning neither pressed nor hovered; all values are read
     * first, then applied. Fill selection follows one rule that the hovered, pressed and stroke
     * methods share. An explicit solid colour wins; otherwise a three-stop gradient is used if a
     * centre colour is given; otherwise a two-stop gradient. For example, with only
     * shadow_gradient_start set to red, the last branch runs and the fill goes from red to white.
     */
    private void initDefaultStatus(TypedArray typedArray) {
        // The shape is stored in XML as an integer and mapped back through ShapeType.valueOf; when
        // it is absent, Round's ordinal is used. The radius uses getDimensionPixelSize and is
        // rounded to whole pixels, while the shadow values below use getDimension and keep
        // fractional pixels.
        int shapeType = typedArray.getInteger(R.styleable.ShadowImageView_shadow_shapeType, BaseDrawable.ShapeType.Round.ordinal());
        int radius = typedArray.getDimensionPixelSize(R.styleable.ShadowImageView_shadow_cornerRadius, 0);
        int backgroundColor = typedArray.getColor(R.styleable.ShadowImageView_shadow_backgroundColor, Color.WHITE);
        int gradientStartColor = typedArray.getColor(R.styleable.ShadowImageView_shadow_gradient_start, Color.WHITE);
        int gradientCenterColor = typedArray.getColor(R.styleable.ShadowImageView_shadow_gradient_center, Color.WHITE);
        int gradientEndColor = typedArray.getColor(R.styleable.ShadowImageView_shadow_gradient_end, Color.WHITE);
        String gradientColorPos = typedArray.getString(R.styleable.ShadowImageView_shadow_gradientColorPos);
        int gradientAngle = typedArray.getInteger(R.styleable.ShadowImageView_shadow_gradientAngle, 0);

        // The shadow colour defaults to white, and blur and offsets default to 0 pixels. A layout
        // without these attributes therefore gets a white shadow with no blur and no offset.
        int shadowColor = typedArray.getColor(R.styleable.ShadowImageView_shadow_shadowColor, Color.WHITE);
        float shadowBlurRadius = typedArray.getDimension(R.styleable.ShadowImageView_shadow_shadowBlur, 0f);
        float shadowOffsetX = typedArray.getDimension(R.styleable.ShadowImageView_shadow_shadow_offset_x, 0f);
        float shadowOffsetY = typedArray.getDimension(R.styleable.ShadowImageView_shadow_shadow_offset_y, 0f);

        mBackgroundDrawable.setShapeType(BaseDrawable.ShapeType.valueOf(shapeType));
        mBackgroundDrawable.setRadius(radius);
        // Presence decides, not value. An explicit white background colour still selects the solid
        // branch and skips both gradients.
        if (typedArray.hasValue(R.styleable.ShadowImageView_shadow_backgroundColor)) {
            mBackgroundDrawable.setColor(backgroundColor);
        } else if (typedArray.hasValue(R.styleable.ShadowImageView_shadow_gradient_center)) {
            mBackgroundDrawable.setGradientColors(gradientStartColor, gradientCenterColor, gradientEndColor);
        } else {
            mBackgroundDrawable.setGradientColors(gradientStartColor, gradientEndColor);
        }
        // Utils.getColorPos parses the position string. A three-entry result sets start, centre
        // and end positions, and a two-entry result sets start and end. Null or any other length
        // leaves the drawable's positions as they were. Positions and angle are applied even when
        // the solid branch above was chosen.
        float[] gradientColorPos2 = Utils.getColorPos(gradientColorPos);
        if (gradientColorPos2 != null && gradientColorPos2.length == 3) {
            mBackgroundDrawable.setGradientColorPos(gradientColorPos2[0],
                    gradientColorPos2[1], gradientColorPos2[2]);
        } else if (gradientColorPos2 != null && gradientColorPos2.length == 2) {
            mBackgroundDrawable.setGradientColorPos(gradientColorPos2[0], gradientColorPos2[1]);
        }
        mBackgroundDrawable.setGradientAngle(gradientAngle);

        mBackgroundDrawable.setShadowColor(shadowColor);
        mBackgroundDrawable.setShadowBlurRadius(shadowBlurRadius);
        mBackgroundDrawable.setShadowOffset(shadowOffsetX, shadowOffsetY);
        // The factor defaults to 0 when the attribute is absent.
        float cornerRadiusFactor = typedArray.getFloat(R.styleable.ShadowImageView_shadow_cornerRadiusFactor, 0f);
        mBackgroundDrawable.setCornerRadiusFactor(cornerRadiusFactor);
    }

    /**
     * Reads the attributes, builds mBackgroundDrawable by one of two paths, then installs it as
     * the background.
     */
    private void initDrawable(AttributeSet attr, int defStyleAttr, int defStyleRes) {
        // The defStyleRes given to the constructor is passed on.
        TypedArray a = mContext.obtainStyledAttributes(attr, R.styleable.ShadowImageView, defStyleAttr, defStyleRes);
        // Both paths assign mBackgroundDrawable. The cache path ignores every other styling
        // attribute on this view, including the body size.
        if (hasSharedShadowStatus(a)) {
            initDrawableFromCache(a);
        } else {
            initDrawableFromAttr(a);
        }
        // The TypedArray is released here, so every attribute read, including those inside the
        // init methods, must happen above this line.
        a.recycle();
        // Must follow the drawable's creation. Making the StateDrawable the background is what
        // lets view state changes such as pressed and hovered reach it.
        setBackground(mBackgroundDrawable);
    }

    /**
     * The attribute path creates a fresh drawable and reads the body size. It then configures the
     * default, hovered and pressed fills and shadows and the three stroke states. Only then does
     * it offer the fully configured drawable to the cache.
     */
    private void initDrawableFromAttr(TypedArray a) {
        mBackgroundDrawable = new StateDrawable();
        readBodySize(a);
        initDefaultStatus(a);
        initHoverStatus(a);
        initPressedStatus(a);
        initStrokeStatus(a);
        initPressedStrokeStatus(a);
        initHoveredStrokeStatus(a);
        cacheShadowStatus(a);
    }

    /**
     * The cache path reads the id from the same attribute that hasSharedShadowStatus checked, so
     * the lookup normally finds an entry. If createDrawableFromCache returns an empty Optional, a
     * RuntimeException with the shown message escapes from the constructor.
     */
    private void initDrawableFromCache(TypedArray a) {
        int id = a.getResourceId(R.styleable.ShadowImageView_shadow_attrShareFrom, 0);
        mBackgroundDrawable = ShadowStateCache.getInstance().createDrawableFromCache(id).orElseThrow(() -> {
            throw new RuntimeException("The shared ID does not exist.");
        });
    }

    /**
     * Applies the same pattern as initDefaultStatus to the hovered state, using the hovered_*
     * attributes. The order is a solid hovered colour first, then a three- or two-stop gradient,
     * then optional positions, the angle and the hovered shadow. Colours default to white, and
     * angle, blur and offsets default to 0, so an unset hovered shadow gets zero blur and offset.
     */
    private void initHoverStatus(TypedArray a) {
        int hoveredColor = a.getColor(R.styleable.ShadowImageView_shadow_backgroundHoveredColor, Color.WHITE);
        int hoveredGradientStartColor = a.getColor(R.styleable.ShadowImageView_shadow_hovered_gradient_start, Color.WHITE);
        int hoveredGradientCenterColor = a.getColor(R.styleable.ShadowImageView_shadow_hovered_gradient_center, Color.WHITE);
        int hoveredGradientEndColor = a.getColor(R.styleable.ShadowImageView_shadow_hovered_gradient_end, Color.WHITE);
        String hoveredGradientColorPos = a.getString(R.styleable.ShadowImageView_shadow_hovered_gradientColorPos);
        int hoveredGradientAngle = a.getInteger(R.styleable.ShadowImageView_shadow_hovered_gradientAngle, 0);

        int hoveredColorShadowColor = a.getColor(R.styleable.ShadowImageView_shadow_hovered_shadowColor, Color.WHITE);
        float hoveredShadowBlurRadius = a.getDimension(R.styleable.ShadowImageView_shadow_hovered_shadowBlur, 0f);
        float hoveredShadowOffsetX = a.getDimension(R.styleable.ShadowImageView_shadow_hovered_shadow_offset_x, 0f);
        float hoveredShadowOffsetY = a.getDimension(R.styleable.ShadowImageView_shadow_hovered_shadow_offset_y, 0f);

        // As in the default state, the mere presence of the hovered solid colour attribute selects
        // the solid branch.
        if (a.hasValue(R.styleable.ShadowImageView_shadow_backgroundHoveredColor)) {
            mBackgroundDrawable.setHoveredColor(hoveredColor);
        } else if (a.hasValue(R.styleable.ShadowImageView_shadow_hovered_gradient_center)) {
            mBackgroundDrawable.setHoveredGradientColors(hoveredGradientStartColor, hoveredGradientCenterColor, hoveredGradientEndColor);
        } else {
            mBackgroundDrawable.setHoveredGradientColors(hoveredGradientStartColor, hoveredGradientEndColor);
        }
        // Hovered positions follow the same three-or-two-entry rule as the default state; any
        // other result leaves them untouched.
        float[] hoveredGradientColorPos2 = Utils.getColorPos(hoveredGradientColorPos);
        if (hoveredGradientColorPos2 != null && hoveredGradientColorPos2.length == 3) {
            mBackgroundDrawable.setHoveredGradientColorPos(hoveredGradientColorPos2[0],
                    hoveredGradientColorPos2[1], hoveredGradientColorPos2[2]);
        } else if (hoveredGradientColorPos2 != null && hoveredGradientColorPos2.length == 2) {
            mBackgroundDrawable.setHoveredGradientColorPos(hoveredGradientColorPos2[0], hoveredGradientColorPos2[1]);
        }
        mBackgroundDrawable.setHoveredGradientAngle(hoveredGradientAngle);

        mBackgroundDrawable.setHoveredShadowColor(hoveredColorShadowColor);
        mBackgroundDrawable.setHoveredShadowBlurRadius(hoveredShadowBlurRadius);
        mBackgroundDrawable.setHoveredShadowOffset(hoveredShadowOffsetX, hoveredShadowOffsetY);
    }

    /**
     * Configures the hovered stroke. A solid hoveredStrokeColor wins; else a three-stop gradient
     * is used when the centre is set; else the stroke runs from start to end, both white by
     * default. The width comes from getDimension and defaults to 0 pixels.
     */
    private void initHoveredStrokeStatus(TypedArray typedArray) {
        int color = typedArray.getColor(R.styleable.ShadowImageView_shadow_hoveredStrokeColor, Color.WHITE);
        int startColor = typedArray.getColor(R.styleable.ShadowImageView_shadow_hovered_strokeGradient_start, Color.WHITE);
        int centerColor = typedArray.getColor(R.styleable.ShadowImageView_shadow_hovered_strokeGradient_center, Color.WHITE);
        int endColor = typedArray.getColor(R.styleable.ShadowImageView_shadow_hovered_strokeGradient_end, Color.WHITE);
        float strokeWidth = typedArray.getDimension(R.styleable.ShadowImageView_shadow_hoveredStrokeWidth, 0f);
        String gradientColorPos = typedArray.getString(R.styleable.ShadowImageView_shadow_hovered_strokeGradientColorPos);
        int angle = typedArray.getInteger(R.styleable.ShadowImageView_shadow_hovered_strokeGradientAngle, 0);

        if (typedArray.hasValue(R.styleable.ShadowImageView_shadow_hoveredStrokeColor)) {
            mBackgroundDrawable.setHoveredStrokeColor(color);
        } else if (typedArray.hasValue(R.styleable.ShadowImageView_shadow_hovered_strokeGradient_center)) {
            mBackgroundDrawable.setHoveredStrokeGradientColors(startColor, centerColor, endColor);
        } else {
            mBackgroundDrawable.setHoveredStrokeGradientColors(startColor, endColor);
        }
        // A parsed position array of three or two entries is applied; null or any other length
        // keeps the current hovered stroke positions.
        float[] colorPos = Utils.getColorPos(gradientColorPos);
        if (colorPos != null && colorPos.length == 3) {
            mBackgroundDrawable.setHoveredStrokeGradientColorPos(colorPos[0], colorPos[1], colorPos[2]);
        } else if (colorPos != null && colorPos.length == 2) {
            mBackgroundDrawable.setHoveredStrokeGradientColorPos(colorPos[0], colorPos[1]);
        }
        mBackgroundDrawable.setHoveredStrokeWidth(strokeWidth);
        mBackgroundDrawable.setHoveredStrokeGradientAngle(angle);
    }

    /**
     * Configures the pressed fill and shadow with the same solid, three-stop, two-stop rule, then
     * sets the cover colour.
     */
    private void initPressedStatus(TypedArray typedArray) {
        int color = typedArray.getColor(R.styleable.ShadowImageView_shadow_backgroundPressedColor, Color.WHITE);
        int startColor = typedArray.getColor(R.styleable.ShadowImageView_shadow_pressed_gradient_start, Color.WHITE);
        int centerColor = typedArray.getColor(R.styleable.ShadowImageView_shadow_pressed_gradient_center, Color.WHITE);
        int endColor = typedArray.getColor(R.styleable.ShadowImageView_shadow_pressed_gradient_end, Color.WHITE);
        String gradientColorPos = typedArray.getString(R.styleable.ShadowImageView_shadow_pressed_gradientColorPos);
        int angle = typedArray.getInteger(R.styleable.ShadowImageView_shadow_pressed_gradientAngle, 0);

        int pressedShadowColor = typedArray.getColor(R.styleable.ShadowImageView_shadow_pressed_shadowColor, Color.WHITE);
        float pressedShadowBlurRadius = typedArray.getDimension(R.styleable.ShadowImageView_shadow_pressed_shadowBlur, 0f);
        float pressedShadowOffsetX = typedArray.getDimension(R.styleable.ShadowImageView_shadow_pressed_shadow_offset_x, 0f);
        float pressedShadowOffsetY = typedArray.getDimension(R.styleable.ShadowImageView_shadow_pressed_shadow_offset_y, 0f);
        // A pressed colour attribute selects a solid pressed fill. Otherwise, whether
        // pressed_gradient_center is set decides between the three-stop and two-stop gradient.
        if (typedArray.hasValue(R.styleable.ShadowImageView_shadow_backgroundPressedColor)) {
            mBackgroundDrawable.setPressedColor(color);
        } else if (typedArray.hasValue(R.styleable.ShadowImageView_shadow_pressed_gradient_center)) {
            mBackgroundDrawable.setPressedGradientColors(startColor, centerColor, endColor);
        } else {
            mBackgroundDrawable.setPressedGradientColors(startColor, endColor);
        }
        float[] colorPos = Utils.getColorPos(gradientColorPos);
        if (colorPos != null && colorPos.length == 3) {
            mBackgroundDrawable.setPressedGradientColorPos(colorPos[0], colorPos[1], colorPos[2]);
        } else if (colorPos != null && colorPos.length == 2) {
            mBackgroundDrawable.setPressedGradientColorPos(colorPos[0], colorPos[1]);
        }
        mBackgroundDrawable.setPressedGradientAngle(angle);

        mBackgroundDrawable.setPressedShadowColor(pressedShadowColor);
        mBackgroundDrawable.setPressedShadowBlurRadius(pressedShadowBlurRadius);
        mBackgroundDrawable.setPressedShadowOffset(pressedShadowOffsetX, pressedShadowOffsetY);
        // The cover colour defaults to 0, which as an Android colour int is fully transparent. The
        // other colours in this method default to white.
        int coverColor = typedArray.getColor(R.styleable.ShadowImageView_shadow_coverColor, 0);
        mBackgroundDrawable.setPressedCoverColor(coverColor);
    }

    /**
     * Configures the pressed stroke with the same rule, using pressedStrokeColor and the
     * pressed_strokeGradient_* attributes; the width defaults to 0 pixels.
     */
    private void initPressedStrokeStatus(TypedArray typedArray) {
        int strokeColor = typedArray.getColor(R.styleable.ShadowImageView_shadow_pressedStrokeColor, Color.WHITE);
        int startColor = typedArray.getColor(R.styleable.ShadowImageView_shadow_pressed_strokeGradient_start, Color.WHITE);
        int centerColor = typedArray.getColor(R.styleable.ShadowImageView_shadow_pressed_strokeGradient_center, Color.WHITE);
        int endColor = typedArray.getColor(R.styleable.ShadowImageView_shadow_pressed_strokeGradient_end, Color.WHITE);
        String gradientColorPos = typedArray.getString(R.styleable.ShadowImageView_shadow_pressed_strokeGradientColorPos);
        float pressedStrokeWidth = typedArray.getDimension(R.styleable.ShadowImageView_shadow_pressedStrokeWidth, 0f);
        int angle = typedArray.getInteger(R.styleable.ShadowImageView_shadow_pressed_strokeGradientAngle, 0);

        if (typedArray.hasValue(R.styleable.ShadowImageView_shadow_pressedStrokeColor)) {
            mBackgroundDrawable.setPressedStrokeColor(strokeColor);
        } else if (typedArray.hasValue(R.styleable.ShadowImageView_shadow_pressed_strokeGradient_center)) {
            mBackgroundDrawable.setPressedStrokeGradientColors(startColor, centerColor, endColor);
        } else {
            mBackgroundDrawable.setPressedStrokeGradientColors(startColor, endColor);
        }
        float[] colorPos = Utils.getColorPos(gradientColorPos);
        if (colorPos != null && colorPos.length == 3) {
            mBackgroundDrawable.setPressedStrokeGradientColorPos(colorPos[0], colorPos[1], colorPos[2]);
        } else if (colorPos != null && colorPos.length == 2) {
            mBackgroundDrawable.setPressedStrokeGradientColorPos(colorPos[0], colorPos[1]);
        }
        mBackgroundDrawable.setPressedStrokeWidth(pressedStrokeWidth);
        mBackgroundDrawable.setPressedStrokeGradientAngle(angle);
    }

    /**
     * Configures the default-state stroke with the same rule; the width defaults to 0 pixels and
     * the angle to 0.
     */
    private void initStrokeStatus(TypedArray typedArray) {
        int strokeColor = typedArray.getColor(R.styleable.ShadowImageView_shadow_strokeColor, Color.WHITE);
        int startColor = typedArray.getColor(R.styleable.ShadowImageView_shadow_strokeGradient_start, Color.WHITE);
        int centerColor = typedArray.getColor(R.styleable.ShadowImageView_shadow_strokeGradient_center, Color.WHITE);
        int endColor = typedArray.getColor(R.styleable.ShadowImageView_shadow_strokeGradient_end, Color.WHITE);
        String gradientColorPos = typedArray.getString(R.styleable.ShadowImageView_shadow_strokeGradientColorPos);
        float strokeWidth = typedArray.getDimension(R.styleable.ShadowImageView_shadow_strokeWidth, 0f);
        int angle = typedArray.getInteger(R.styleable.ShadowImageView_shadow_strokeGradientAngle, 0);

        // Example: with shadow_strokeGradient_start and shadow_strokeGradient_end set and no solid
        // or centre colour, the last branch sets a two-stop stroke gradient from start to end.
        if (typedArray.hasValue(R.styleable.ShadowImageView_shadow_strokeColor)) {
            mBackgroundDrawable.setStrokeColor(strokeColor);
        } else if (typedArray.hasValue(R.styleable.ShadowImageView_shadow_strokeGradient_center)) {
            mBackgroundDrawable.setStrokeGradientColors(startColor, centerColor, endColor);
        } else {
            mBackgroundDrawable.setStrokeGradientColors(startColor, endColor);
        }
        float[] colorPos = Utils.getColorPos(gradientColorPos);
        if (colorPos != null && colorPos.length == 3) {
            mBackgroundDrawable.setStrokeGradientColorPos(colorPos[0], colorPos[1], colorPos[2]);
        } else if (colorPos != null && colorPos.length == 2) {
            mBackgroundDrawable.setStrokeGradientColorPos(colorPos[0], colorPos[1]);
        }
        mBackgroundDrawable.setStrokeWidth(strokeWidth);
        mBackgroundDrawable.setStrokeGradientAngle(angle);
    }

    /**
     * Reads the body size in pixels. It is called only on the attribute path, before any state
     * setup.
     */
    private void readBodySize(TypedArray attr) {
        mBodyWidth = attr.getDimension(R.styleable.ShadowImageView_shadow_bodyWidth, 0f);
        mBodyHeight = attr.getDimension(R.styleable.ShadowImageView_shadow_bodyHeight, 0f);
    }

    /**
     * get body height
     *
     * @return get body height
     */
    public float getBodyHeight() {
        // Returns the layout value or the last setBodyHeight argument. It is 0 when neither set
        // it, including whenever the drawable came from the cache.
        return mBodyHeight;
    }

    /**
     * get body width
     *
     * @return get body width
     */
    public float getBodyWidth() {
        return mBodyWidth;
    }

    /**
     * get color
     *
     * @return get color
     */
    public int getColor() {
        // This and the getters below read straight from the drawable, so they reflect later setter
        // calls as well as the values applied at construction.
        return mBackgroundDrawable.getColor();
    }

    /**
     * get corner radius
     *
     * @return get corner radius
     */
    public float getCornerRadius() {
        return mBackgroundDrawable.getRadius();
    }

    /**
     * get cover color
     *
     * @return get cover color
     */
    public int getCoverColor() {
        // The cover colour lives on the drawable as the pressed cover colour, so getCoverColor and
        // setCoverColor both go through the pressed-state accessors.
        return mBackgroundDrawable.getPressedCoverColor();
    }

    /**
     * get gradient angle
     *
     * @return get gradient angle
     */
    public int getGradientAngle() {
        return mBackgroundDrawable.getGradientAngle();
    }

    /**
     * get gradient colors
     *
     * @return get gradient colors
     */
    public int[] getGradientColor() {
        return mBackgroundDrawable.getGradientColors();
    }

    /**
     * get gradient color position
     *
     * @return gradient color position
     */
    public float[] getGradientColorPos() {
        return mBackgroundDrawable.getGradientColorPos();
    }

    /**
     * get hovered color
     *
     * @return get hovered color
     */
    public int getHoveredColor() {
        return mBackgroundDrawable.getHoveredColor();
    }

    /**
     * get hovered gradient angle
     *
     * @return get hovered gradient angle
     */
    public int getHoveredGradientAngle() {
        return mBackgroundDrawable.getHoveredGradientAngle();
    }

    /**
     * get hovered gradient color
     *
     * @return get hovered gradient color
     */
    public int[] getHoveredGradientColor() {
        return mBackgroundDrawable.getHoveredGradientColors();
    }

    /**
     * get hovered gradient color position
     *
     * @return get hovered gradient color position
     */
    public float[] getHoveredGradientColorPos() {
        return mBackgroundDrawable.getHoveredGradientColorPos();
    }

    /**
     * get hovered shadow blur radius
     * @return hovered shadow blur radius
     */
    public float getHoveredShadowBlurRadius() {
        // The hovered and pressed shadow getters mirror the default ones, each returning the value
        // stored for its own state.
        return mBackgroundDrawable.getHoveredShadowBlurRadius();
    }

    /**
     * get hovered shadow color
     * @return hovered shadow color
     */
    public int getHoveredShadowColor() {
        return mBackgroundDrawable.getHoveredShadowColor();
    }

    /**
     * get hovered shadow offset x
     * @return hovered shadow offset x
     */
    public float getHoveredShadowOffsetX() {
        return mBackgroundDrawable.getHoveredShadowOffsetX();
    }

    /**
     * get hovered shadow offset y
     * @return hovered shadow offset y
     */
    public float getHoveredShadowOffsetY() {
        return mBackgroundDrawable.getHoveredShadowOffsetY();
    }

    /**
     * get hovered stroke color
     *
     * @return hovered stroke color
     */
    public int getHoveredStrokeColor() {
        return mBackgroundDrawable.getHoveredStrokeColor();
    }

    /**
     * get hovered stroke gradient angle
     *
     * @return hovered stroke gradient angle
     */
    public int getHoveredStrokeGradientAngle() {
        return mBackgroundDrawable.getHoveredStrokeGradientAngle();
    }

    /**
     * get hovered stroke gradient color
     *
     * @return hovered stroke gradient color
     */
    public int[] getHoveredStrokeGradientColor() {
        return mBackgroundDrawable.getHoveredStrokeGradientColors();
    }

    /**
     * get hovered stroke gradient color position
     *
     * @return hovered stroke gradient color position
     */
    public float[] getHoveredStrokeGradientColorPos() {
        return mBackgroundDrawable.getHoveredStrokeGradientColorPos();
    }

    /**
     * get hovered stroke width
     *
     * @return hovered stroke width
     */
    public float getHoveredStrokeWidth() {
        return mBackgroundDrawable.getHoveredStrokeWidth();
    }

    /**
     * get pressed color
     *
     * @return get pressed color
     */
    public int getPressedColor() {
        return mBackgroundDrawable.getPressedColor();
    }

    /**
     * get pressed gradient angle
     *
     * @return get pressed gradient angle
     */
    public int getPressedGradientAngle() {
        return mBackgroundDrawable.getPressedGradientAngle();
    }

    /**
     * get pressed gradient color
     *
     * @return get pressed gradient color
     */
    public int[] getPressedGradientColor() {
        return mBackgroundDrawable.getPressedGradientColors();
    }

    /**
     * get pressed gradient color position
     *
     * @return get pressed gradient color position
     */
    public float[] getPressedGradientColorPos() {
        return mBackgroundDrawable.getPressedGradientColorPos();
    }

    /**
     * get pressed shadow blur radius
     * @return pressed shadow blur radius
     */
    public float getPressedShadowBlurRadius() {
        return mBackgroundDrawable.getPressedShadowBlurRadius();
    }

    /**
     * get pressed shadow color
     * @return pressed shadow color
     */
    public int getPressedShadowColor() {
        return mBackgroundDrawable.getPressedShadowColor();
    }

    /**
     * get pressed shadow offset x
     * @return pressed shadow offset x
     */
    public float getPressedShadowOffsetX() {
        return mBackgroundDrawable.getPressedShadowOffsetX();
    }

    /**
     * get pressed shadow offset y
     * @return pressed shadow offset y
     */
    public float getPressedShadowOffsetY() {
        return mBackgroundDrawable.getPressedShadowOffsetY();
    }

    /**
     * get pressed stroke color
     *
     * @return pressed stroke color
     */
    public int getPressedStrokeColor() {
        return mBackgroundDrawable.getPressedStrokeColor();
    }

    /**
     * get pressed stroke gradient angle
     *
     * @return pressed stroke gradient angle
     */
    public int getPressedStrokeGradientAngle() {
        return mBackgroundDrawable.getPressedStrokeGradientAngle();
    }

    /**
     * get pressed stroke gradient color
     *
     * @return pressed stroke gradient color
     */
    public int[] getPressedStrokeGradientColor() {
        return mBackgroundDrawable.getPressedStrokeGradientColors();
    }

    /**
     * get pressed stroke gradient color position
     *
     * @return pressed stroke gradient color position
     */
    public float[] getPressedStrokeGradientColorPos() {
        return mBackgroundDrawable.getPressedStrokeGradientColorPos();
    }

    /**
     * get pressed stroke width
     *
     * @return pressed stroke width
     */
    public float getPressedStrokeWidth() {
        return mBackgroundDrawable.getPressedStrokeWidth();
    }

    /**
     * get shadow blur radius
     * @return shadow blur radius
     */
    public float getShadowBlurRadius() {
        return mBackgroundDrawable.getShadowBlurRadius();
    }

    /**
     * get shadow color
     * @return shadow color
     */
    public int getShadowColor() {
        return mBackgroundDrawable.getShadowColor();
    }

    /**
     * get shadow offset x
     * @return shadow offset x
     */
    public float getShadowOffsetX() {
        return mBackgroundDrawable.getShadowOffsetX();
    }

    /**
     * get shadow offset y
     * @return shadow offset y
     */
    public float getShadowOffsetY() {
        return mBackgroundDrawable.getShadowOffsetY();
    }

    /**
     * get shape type
     *
     * @return shape type
     */
    public BaseDrawable.ShapeType getShapeType() {
        return mBackgroundDrawable.getShapeType();
    }

    /**
     * get stroke color
     *
     * @return stroke color
     */
    public int getStrokeColor() {
        return mBackgroundDrawable.getStrokeColor();
    }

    /**
     * get stroke gradient angle
     *
     * @return get stroke gradient angle
     */
    public int getStrokeGradientAngle() {
        return mBackgroundDrawable.getStrokeGradientAngle();
    }

    /**
     * get stroke gradient color
     *
     * @return get stroke gradient color
     */
    public int[] getStrokeGradientColor() {
        return mBackgroundDrawable.getStrokeGradientColors();
    }

    /**
     * get stroke color position
     *
     * @return stroke color position
     */
    public float[] getStrokeGradientColorPos() {
        return mBackgroundDrawable.getStrokeGradientColorPos();
    }

    /**
     * get stroke width
     *
     * @return stroke width
     */
    public float getStrokeWidth() {
        return mBackgroundDrawable.getStrokeWidth();
    }

    /**
     * Each gradient-colour setter has a three-stop overload with a centre colour and a two-stop
     * overload, matching the two gradient branches used when reading attributes. The position
     * setters pair with them the same way.
     */
    public void setGradientColor(int startColor, int centerColor, int endColor) {
        mBackgroundDrawable.setGradientColors(startColor, centerColor, endColor);
    }

    public void setGradientColor(int startColor, int endColor) {
        mBackgroundDrawable.setGradientColors(startColor, endColor);
    }

    /**
     * Positions are passed on as given; no range or ordering check happens here.
     */
    public void setGradientColorPos(float startPos, float centerPos, float endPos) {
        mBackgroundDrawable.setGradientColorPos(startPos, centerPos, endPos);
    }

    public void setGradientColorPos(float startPos, float endPos) {
        mBackgroundDrawable.setGradientColorPos(startPos, endPos);
    }

    public void setHoveredGradientColor(int startColor, int centerColor, int endColor) {
        mBackgroundDrawable.setHoveredGradientColors(startColor, centerColor, endColor);
    }

    public void setHoveredGradientColor(int startColor, int endColor) {
        mBackgroundDrawable.setHoveredGradientColors(startColor, endColor);
    }

    public void setHoveredGradientColorPos(float startPos, float centerPos, float endPos) {
        mBackgroundDrawable.setHoveredGradientColorPos(startPos, centerPos, endPos);
    }

    public void setHoveredGradientColorPos(float startPos, float endPos) {
        mBackgroundDrawable.setHoveredGradientColorPos(startPos, endPos);
    }

    public void setHoveredStrokeGradientColor(int startColor, int centerColor, int endColor) {
        mBackgroundDrawable.setHoveredStrokeGradientColors(startColor, centerColor, endColor);
    }

    public void setHoveredStrokeGradientColor(int startColor, int endColor) {
        mBackgroundDrawable.setHoveredStrokeGradientColors(startColor, endColor);
    }

    public void setHoveredStrokeGradientColorPos(float startPos, float centerPos, float endPos) {
        mBackgroundDrawable.setHoveredStrokeGradientColorPos(startPos, centerPos, endPos);
    }

    public void setHoveredStrokeGradientColorPos(float startPos, float endPos) {
        mBackgroundDrawable.setHoveredStrokeGradientColorPos(startPos, endPos);
    }

    public void setPressedGradientColor(int startColor, int centerColor, int endColor) {
        mBackgroundDrawable.setPressedGradientColors(startColor, centerColor, endColor);
    }

    public void setPressedGradientColor(int startColor, int endColor) {
        mBackgroundDrawable.setPressedGradientColors(startColor, endColor);
    }

    public void setPressedGradientColorPos(float startPos, float centerPos, float endPos) {
        mBackgroundDrawable.setPressedGradientColorPos(startPos, centerPos, endPos);
    }

    public void setPressedGradientColorPos(float startPos, float endPos) {
        mBackgroundDrawable.setPressedGradientColorPos(startPos, endPos);
    }

    public void setPressedStrokeGradientColor(int startColor, int centerColor, int endColor) {
        mBackgroundDrawable.setPressedStrokeGradientColors(startColor, centerColor, endColor);
    }

    public void setPressedStrokeGradientColor(int startColor, int endColor) {
        mBackgroundDrawable.setPressedStrokeGradientColors(startColor, endColor);
    }

    public void setPressedStrokeGradientColorPos(float startPos, float centerPos, float endPos) {
        mBackgroundDrawable.setPressedStrokeGradientColorPos(startPos, centerPos, endPos);
    }

    public void setPressedStrokeGradientColorPos(float startPos, float endPos) {
        mBackgroundDrawable.setPressedStrokeGradientColorPos(startPos, endPos);
    }

    public void setStrokeGradientColor(int startColor, int centerColor, int endColor) {
        mBackgroundDrawable.setStrokeGradientColors(startColor, centerColor, endColor);
    }

    public void setStrokeGradientColor(int startColor, int endColor) {
        mBackgroundDrawable.setStrokeGradientColors(startColor, endColor);
    }

    public void setStrokeGradientColorPos(float startPos, float centerPos, float endPos) {
        mBackgroundDrawable.setStrokeGradientColorPos(startPos, centerPos, endPos);
    }

    public void setStrokeGradientColorPos(float startPos, float endPos) {
        mBackgroundDrawable.setStrokeGradientColorPos(startPos, endPos);
    }


    /**
     * Measures the view as the body size plus twice the larger shadow size, then lets resolveSize
     * reconcile that with the parent's spec.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Worked example: shadow sizes 12 and 8 with a 100-pixel body give max(12, 8) * 2 + 100 =
        // 124. The larger shadow size is used for both width and height, so the padding is equal
        // on all sides. The int cast truncates the float body size.
        int w = Math.max(mBackgroundDrawable.getShadowSizeX(), mBackgroundDrawable.getShadowSizeY()) * 2 + (int) mBodyWidth;
        int h = Math.max(mBackgroundDrawable.getShadowSizeX(), mBackgroundDrawable.getShadowSizeY()) * 2 + (int) mBodyHeight;
        // resolveSize keeps 124 when the spec is UNSPECIFIED, caps it at the given size under
        // AT_MOST, and uses the given size under EXACTLY. This call overwrites whatever
        // super.onMeasure measured above.
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On ACTION_DOWN the pressed state is set before delegating, so the pressed styling shows
        // at once. The base class then handles the rest of the gesture, including clearing pressed
        // on up or cancel, and its return value is passed through.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setPressed(true);
        }
        return super.onTouchEvent(event);
    }

    /**
     * set body height
     *
     * @param bodyHeight body height
     */
    public void setBodyHeight(float bodyHeight) {
        // requestLayout follows each body-size change because onMeasure reads these fields.
        // Without it, the new size would not apply until some other layout pass.
        mBodyHeight = bodyHeight;
        requestLayout();
    }

    /**
     * set body width
     *
     * @param bodyWidth body width
     */
    public void setBodyWidth(float bodyWidth) {
        mBodyWidth = bodyWidth;
        requestLayout();
    }

    /**
     * set color
     *
     * @param color color
     */
    public void setColor(int color) {
        // Only the drawable changes here; unlike the body-size setters, no layout is requested.
        mBackgroundDrawable.setColor(color);
    }

    /**
     * set corner radius
     *
     * @param radius corner radius
     */
    public void setCornerRadius(float radius) {
        // A negative radius is ignored without error, leaving the previous radius in place; 0 is
        // accepted.
        if (radius >= 0) {
            mBackgroundDrawable.setRadius(radius);
        }
    }

    /**
     * Unlike setCornerRadius, this passes the factor on without any range check.
     */
    public void setCornerRadiusFactor(float cornerRadiusFactor) {
        mBackgroundDrawable.setCornerRadiusFactor(cornerRadiusFactor);
    }

    /**
     * set cover color
     *
     * @param coverColor cover color
     */
    public void setCoverColor(int coverColor) {
        mBackgroundDrawable.setPressedCoverColor(coverColor);
    }

    /**
     * set gradient angle
     *
     * @param gradientAngle gradient angle
     */
    public void setGradientAngle(int gradientAngle) {
        mBackgroundDrawable.setGradientAngle(gradientAngle);
    }

    /**
     * set hovered color
     *
     * @param hoveredColor hovered color
     */
    public void setHoveredColor(int hoveredColor) {
        mBackgroundDrawable.setHoveredColor(hoveredColor);
    }

    /**
     * set hovered gradient angle
     *
     * @param hoveredGradientAngle hovered gradient angle
     */
    public void setHoveredGradientAngle(int hoveredGradientAngle) {
        mBackgroundDrawable.setHoveredGradientAngle(hoveredGradientAngle);
    }

    /**
     * set hovered shadow blur radius
     * @param hoveredShadowBlurRadius hovered shadow blur radius
     */
    public void setHoveredShadowBlurRadius(float hoveredShadowBlurRadius) {
        mBackgroundDrawable.setHoveredShadowBlurRadius(hoveredShadowBlurRadius);
    }

    /**
     * set hovered shadow color
     * @param hoveredShadowColor hovered shadow color
     */
    public void setHoveredShadowColor(int hoveredShadowColor) {
        mBackgroundDrawable.setHoveredShadowColor(hoveredShadowColor);
    }

    /**
     * set hovered shadow offset
     * @param offsetX hovered shadow offset x
     * @param offsetY hovered shadow offset y
     */
    public void setHoveredShadowOffset(float offsetX, float offsetY) {
        mBackgroundDrawable.setHoveredShadowOffset(offsetX, offsetY);
    }

    /**
     * set hovered stroke color
     *
     * @param hoveredStrokeColor hovered stroke color
     */
    public void setHoveredStrokeColor(int hoveredStrokeColor) {
        mBackgroundDrawable.setHoveredStrokeColor(hoveredStrokeColor);
    }

    /**
     * set hovered stroke gradient angle
     *
     * @param hoveredStrokeGradientAngle hovered stroke gradient angle
     */
    public void setHoveredStrokeGradientAngle(int hoveredStrokeGradientAngle) {
        mBackgroundDrawable.setHoveredStrokeGradientAngle(hoveredStrokeGradientAngle);
    }

    /**
     * set hovered stroke width
     *
     * @param hoveredStrokeWidth hovered stroke width
     */
    public void setHoveredStrokeWidth(float hoveredStrokeWidth) {
        mBackgroundDrawable.setHoveredStrokeWidth(hoveredStrokeWidth);
    }

    /**
     * set pressed color
     *
     * @param pressedColor pressed color
     */
    public void setPressedColor(int pressedColor) {
        mBackgroundDrawable.setPressedColor(pressedColor);
    }

    /**
     * set pressed gradient angle
     *
     * @param pressedGradientAngle pressed gradient angle
     */
    public void setPressedGradientAngle(int pressedGradientAngle) {
        mBackgroundDrawable.setPressedGradientAngle(pressedGradientAngle);
    }

    /**
     * set pressed shadow blur radius
     * @param pressedShadowBlurRadius pressed shadow blur radius
     */
    public void setPressedShadowBlurRadius(float pressedShadowBlurRadius) {
        mBackgroundDrawable.setPressedShadowBlurRadius(pressedShadowBlurRadius);
    }

    /**
     * set pressed shadow color
     * @param pressedShadowColor pressed shadow color
     */
    public void setPressedShadowColor(int pressedShadowColor) {
        mBackgroundDrawable.setPressedShadowColor(pressedShadowColor);
    }

    /**
     * set pressed shadow offset
     * @param offsetX pressed shadow offset x
     * @param offsetY pressed shadow offset y
     */
    public void setPressedShadowOffset(float offsetX, float offsetY) {
        mBackgroundDrawable.setPressedShadowOffset(offsetX, offsetY);
    }

    /**
     * set pressed stroke color
     *
     * @param pressedStrokeColor pressed stroke color
     */
    public void setPressedStrokeColor(int pressedStrokeColor) {
        mBackgroundDrawable.setPressedStrokeColor(pressedStrokeColor);
    }

    /**
     * set pressed stroke gradient angle
     *
     * @param pressedStrokeGradientAngle pressed stroke gradient angle
     */
    public void setPressedStrokeGradientAngle(int pressedStrokeGradientAngle) {
        mBackgroundDrawable.setPressedStrokeGradientAngle(pressedStrokeGradientAngle);
    }

    /**
     * set pressed stroke width
     *
     * @param pressedStrokeWidth pressed stroke width
     */
    public void setPressedStrokeWidth(float pressedStrokeWidth) {
        mBackgroundDrawable.setPressedStrokeWidth(pressedStrokeWidth);
    }

    /**
     * set shadow blur radius
     * @param shadowBlurRadius shadow blur radius
     */
    public void setShadowBlurRadius(float shadowBlurRadius) {
        mBackgroundDrawable.setShadowBlurRadius(shadowBlurRadius);
    }

    /**
     * set shadow color
     * @param shadowColor shadow color
     */
    public void setShadowColor(int shadowColor) {
        mBackgroundDrawable.setShadowColor(shadowColor);
    }

    /**
     * set shadow offset
     * @param offsetX shadow offset x
     * @param offsetY shadow offset y
     */
    public void setShadowOffset(float offsetX, float offsetY) {
        // Offsets are in pixels, the unit getDimension produced when the attribute path set them.
        mBackgroundDrawable.setShadowOffset(offsetX, offsetY);
    }

    /**
     * set shape type
     *
     * @param shapeType shape type
     */
    public void setShapeType(BaseDrawable.ShapeType shapeType) {
        // Takes the enum directly, whereas the attribute path converted an integer through
        // ShapeType.valueOf.
        mBackgroundDrawable.setShapeType(shapeType);
    }

    /**
     * set stroke color
     *
     * @param strokeColor stroke color
     */
    public void setStrokeColor(int strokeColor) {
        mBackgroundDrawable.setStrokeColor(strokeColor);
    }

    /**
     * set stroke gradient angle
     *
     * @param strokeGradientAngle stroke gradient angle
     */
    public void setStrokeGradientAngle(int strokeGradientAngle) {
        mBackgroundDrawable.setStrokeGradientAngle(strokeGradientAngle);
    }

    /**
     * set stroke width
     *
     * @param strokeWidth stroke width
     */
    public void setStrokeWidth(float strokeWidth) {
        // Stroke width in pixels, matching the value read with getDimension at construction.
        mBackgroundDrawable.setStrokeWidth(strokeWidth);
    }
}
