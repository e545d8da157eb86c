/*
 * Draws a neumorphic rounded rectangle as a stack of layers: two outer shadows, a gradient fill,
 * and an optional inner shadow and stroke. The constructor reads every setting from styled XML
 * attributes, works out how much room the shadows need, and passes both sizes to BaseView.
 * onMeasure then centres a fill rectangle in the measured bounds, leaving that shadow margin
 * around it. onSizeChanged pushes the settings and that rectangle into the five drawables, and
 * onDraw paints them back to front. The public setters only change fields, so the drawables pick
 * up new values the next time onSizeChanged rebuilds them.
 */
package com.huawei.animationkit.neumorphism.view.thermometer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.Nullable;

import com.huawei.animationkit.neumorphism.R;
import com.huawei.animationkit.neumorphism.effects.FillDrawable;
import com.huawei.animationkit.neumorphism.effects.InnerShadowDrawable;
import com.huawei.animationkit.neumorphism.effects.ShadowDrawable;
import com.huawei.animationkit.neumorphism.effects.StrokeDrawable;
import com.huawei.animationkit.neumorphism.utils.Utils;
import com.huawei.animationkit.neumorphism.view.BaseView;

/**
 * ThermometerView
 */
public class ThermometerView extends BaseView {
    private static final String TAG = "ThermometerView";

    /**
     * Compared with the length of the array parsed from the position string; a length of three
     * selects separate start, centre and end stops.
     */
    private static final float GRADIENT_COLOR_COUNT = 3.0f;

    private static final float FLOAT_2 = 2.0f;

    /**
     * Stroke gradient direction in degrees, fixed no matter what the fill angle attribute says.
     */
    private static final int STROKE_GRADIENT_ANGLE = 315;

    /**
     * Stroke width in dp, converted to pixels when the stroke layer is built.
     */
    private static final float DEFAULT_STROKE_WIDTH = 3.0f;

    private static final int DEFAULT_COLOR = Color.WHITE;

    /**
     * Default for optional colours: when the centre or solid stroke colour attribute is absent,
     * getColor returns this value and the build methods fall back to a two-colour gradient.
     */
    private static final int INVALIDATE_COLOR = Integer.MIN_VALUE;

    /**
     * Kept so buildStrokeLayer can convert the stroke width from dp to pixels.
     */
    private Context mContext;

    /**
     * Shared bounds of every layer: onMeasure writes its edges and each build method hands it to
     * its drawable.
     */
    private RectF mFillRect;

    private float mCornerRadius;

    /**
     * Raw XML dimension, passed with the screen height to BaseView as the object size.
     */
    private float mScreenWidth;

    private float mScreenHeight;

    /**
     * Total horizontal room reserved for the outer shadows, computed once in updateInitialSize and
     * read in onMeasure to inset the fill rectangle.
     */
    private float mShadowWidth;

    private float mShadowHeight;

    private float mBlur;

    private int mFillStartColor;

    private int mFillCenterColor;

    private int mFillEndColor;

    /**
     * Unparsed stop string; Utils.getColorPos turns it into gradient positions each time the fill
     * layer is built.
     */
    private String mGradientColorPos;

    private int mFillGradientAngle;

    private int mShadowUpColor;

    private int mShadowDownColor;

    private float mShadowUpBlur;

    private float mShadowDownBlur;

    private float mShadowUpOffsetX;

    private float mShadowUpOffsetY;

    private float mShadowDownOffsetX;

    private float mShadowDownOffsetY;

    /**
     * Checked in onDraw; the inner shadow layer is configured whether or not this is set.
     */
    private boolean isHaveInnerShadow;

    private int mInnerShadowColor;

    private float mInnerShadowBlur;

    private float mInnerShadowOffSetX;

    private float mInnerShadowOffSetY;

    private boolean isHaveStroke;

    private int mStrokeStartColor;

    private int mStrokeCenterColor;

    private int mStrokeEndColor;

    /**
     * When present, this solid colour takes precedence over the start, centre and end stroke
     * colours.
     */
    private int mStrokeColor;

    /**
     * Each drawable is created once and reconfigured in place by its build method.
     */
    private ShadowDrawable mShadowAbove = new ShadowDrawable();

    private ShadowDrawable mShadowBelow = new ShadowDrawable();

    private FillDrawable mFill = new FillDrawable();

    private InnerShadowDrawable mInnerShadow = new InnerShadowDrawable();

    private StrokeDrawable mStroke = new StrokeDrawable();

    public ThermometerView(Context context) {
        this(context, null);
    }

    public ThermometerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThermometerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public ThermometerView(Context context, @Nullable AttributeSet attrs, int defStyle,
        int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        mContext = context;
        mFillRect = new RectF();
        // The attributes are read with defStyle and the defStyleRes passed in, which also reaches
        // the super constructor.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ThermometerView,
            defStyle, defStyleRes);

        // getDimension yields pixels and 0 when the attribute is missing, so with no offsets or
        // blurs the shadow margin is zero and the fill covers the whole view.
        mCornerRadius = typedArray.getDimension(R.styleable.ThermometerView_thermometerView_corner_radius,
            0);
        mScreenWidth = typedArray.getDimension(R.styleable.ThermometerView_thermometerView_screenWidth, 0);
        mScreenHeight = typedArray.getDimension(R.styleable.ThermometerView_thermometerView_screenHeight, 0);
        mBlur = typedArray.getDimension(R.styleable.ThermometerView_thermometerView_fillBlurV, 0);

        // Start and end default to white while the centre defaults to the sentinel, so omitting
        // the centre attribute gives a two-colour fill.
        mFillStartColor = typedArray.getColor(R.styleable.ThermometerView_thermometerView_fillStartColor,
            Color.WHITE);
        mFillCenterColor = typedArray.getColor(R.styleable.ThermometerView_thermometerView_fillCenterColor,
            INVALIDATE_COLOR);
        mFillEndColor = typedArray.getColor(R.styleable.ThermometerView_thermometerView_fillEndColor,
            Color.WHITE);
        mGradientColorPos = typedArray.getString(
            R.styleable.ThermometerView_thermometerView_gradientColorPos);
        mFillGradientAngle = typedArray.getInt(
            R.styleable.ThermometerView_thermometerView_fillGradientAngle, 0);

        mShadowUpColor = typedArray.getColor(R.styleable.ThermometerView_thermometerView_shadowUpColor,
            Color.WHITE);
        mShadowDownColor = typedArray.getColor(
            R.styleable.ThermometerView_thermometerView_shadowDownColor, Color.WHITE);
        mShadowUpBlur = typedArray.getDimension(R.styleable.ThermometerView_thermometerView_upShadowBlur,
            0);
        mShadowDownBlur = typedArray.getDimension(
            R.styleable.ThermometerView_thermometerView_downShadowBlur, 0);
        mShadowUpOffsetX = typedArray.getDimension(
            R.styleable.ThermometerView_thermometerView_shadowUpOffsetX, 0);
        mShadowUpOffsetY = typedArray.getDimension(
            R.styleable.ThermometerView_thermometerView_shadowUpOffsetY, 0);
        mShadowDownOffsetX = typedArray.getDimension(
            R.styleable.ThermometerView_thermometerView_shadowDownOffsetX, 0);
        mShadowDownOffsetY = typedArray.getDimension(
            R.styleable.ThermometerView_thermometerView_shadowDownOffsetY, 0);

        isHaveInnerShadow = typedArray.getBoolean(
            R.styleable.ThermometerView_thermometerView_isHaveInnerShadow, false);
        mInnerShadowColor = typedArray.getColor(
            R.styleable.ThermometerView_thermometerView_innerShadowColor, Color.WHITE);
        mInnerShadowBlur = typedArray.getDimension(
            R.styleable.ThermometerView_thermometerView_innerShadowBlur, 0);
        mInnerShadowOffSetX = typedArray.getDimension(
            R.styleable.ThermometerView_thermometerView_innerShadowOffsetX, 0);
        mInnerShadowOffSetY = typedArray.getDimension(
            R.styleable.ThermometerView_thermometerView_innerShadowOffsetY, 0);

        isHaveStroke = typedArray.getBoolean(R.styleable.ThermometerView_thermometerView_isHaveStroke,
            false);
        mStrokeStartColor = typedArray.getColor(
            R.styleable.ThermometerView_thermometerView_strokeColorStart, DEFAULT_COLOR);
        mStrokeCenterColor = typedArray.getColor(
            R.styleable.ThermometerView_thermometerView_strokeColorCenter, INVALIDATE_COLOR);
        mStrokeEndColor = typedArray.getColor(
            R.styleable.ThermometerView_thermometerView_strokeColorEnd, DEFAULT_COLOR);
        mStrokeColor = typedArray.getColor(R.styleable.ThermometerView_thermometerView_strokeColor,
            INVALIDATE_COLOR);

        // Must run after the offsets and blurs above are read, because the shadow margin is
        // derived from them.
        updateInitialSize();
        printLog();
        // Recycled only after every value has been copied into fields; the array must not be read
        // afterwards.
        typedArray.recycle();
    }

    private void buildFillLayer() {
        // A null result or any length other than two or three sets no positions on the drawable.
        float[] colorPosArr = Utils.getColorPos(mGradientColorPos);
        // The three-colour gradient is used only when a centre colour was supplied; otherwise
        // start and end alone are passed.
        if (mFillCenterColor != INVALIDATE_COLOR) {
            mFill.setGradientColors(mFillStartColor, mFillCenterColor, mFillEndColor);
        } else {
            mFill.setGradientColors(mFillStartColor, mFillEndColor);
        }
        if (colorPosArr != null && colorPosArr.length == GRADIENT_COLOR_COUNT) {
            mFill.setGradientPos(colorPosArr[0], colorPosArr[1], colorPosArr[2]);
        } else if (colorPosArr != null && colorPosArr.length == 2) {
            mFill.setGradientPos(colorPosArr[0], colorPosArr[1]);
        }

        mFill.setBlurRadius(mBlur);
        mFill.setCornerRadius(mCornerRadius);
        mFill.setRect(mFillRect);
        mFill.setGradientAngle(mFillGradientAngle);
    }

    private void buildInnerShadowLayer() {
        mInnerShadow.setColor(mInnerShadowColor);
        mInnerShadow.setBlurRadius(mInnerShadowBlur);
        // The inner shadow gets its own blur as the shadow blur and the fill blur as its paint
        // blur.
        mInnerShadow.setPaintBlurRadius(mBlur);
        mInnerShadow.setCornerRadius(mCornerRadius);
        mInnerShadow.setOffsetX(mInnerShadowOffSetX);
        mInnerShadow.setOffsetY(mInnerShadowOffSetY);
        mInnerShadow.setRect(mFillRect);
    }

    private void buildShadowDownLayer() {
        mShadowBelow.setColor(mShadowDownColor);
        mShadowBelow.setBlurRadius(mShadowDownBlur);
        mShadowBelow.setCornerRadius(mCornerRadius);
        mShadowBelow.setOffsetX(mShadowDownOffsetX);
        mShadowBelow.setOffsetY(mShadowDownOffsetY);
        mShadowBelow.setRect(mFillRect);
    }

    private void buildShadowUpLayer() {
        mShadowAbove.setRect(mFillRect);
        mShadowAbove.setOffsetX(mShadowUpOffsetX);
        mShadowAbove.setOffsetY(mShadowUpOffsetY);
        mShadowAbove.setCornerRadius(mCornerRadius);
        mShadowAbove.setBlurRadius(mShadowUpBlur);
        mShadowAbove.setColor(mShadowUpColor);
    }

    private void buildStrokeLayer() {
        // A solid colour wins outright; only without it is the gradient chosen, with three colours
        // when a centre colour is set and two otherwise.
        if (mStrokeColor != INVALIDATE_COLOR) {
            mStroke.setSolidColor(mStrokeColor);
        } else {
            if (mStrokeCenterColor != INVALIDATE_COLOR) {
                mStroke.setGradientColors(mStrokeStartColor, mStrokeCenterColor, mStrokeEndColor);
            } else {
                mStroke.setGradientColors(mStrokeStartColor, mStrokeEndColor);
            }
        }
        mStroke.setBlurRadius(mBlur);
        mStroke.setCornerRadius(mCornerRadius);
        mStroke.setRect(mFillRect);
        mStroke.setGradientAngle(STROKE_GRADIENT_ANGLE);
        // The width is always the fixed dp constant, converted through Utils with this view's
        // context; no attribute changes it.
        mStroke.setStrokeWidth(Utils.dp2pxFloat(mContext, DEFAULT_STROKE_WIDTH));
    }

    /**
     * Writes the attribute values at info level each time a view is constructed.
     */
    private void printLog() {
        Log.i(TAG, "mFillGradientAngle" + mFillGradientAngle);
        Log.i(TAG, "mFillStartColor " + mFillStartColor);
        Log.i(TAG, "mFillCenterColor " + mFillCenterColor);
        Log.i(TAG, "mFillEndColor " + mFillEndColor);
        Log.i(TAG, "mShadowUpColor " + mShadowUpColor);
        Log.i(TAG, "mShadowUpColor " + mShadowUpColor);
        Log.i(TAG, "mShadowDownColor " + mShadowDownColor);
        Log.i(TAG, "mBlur " + mBlur);
        Log.i(TAG, "mShadowUpBlur " + mShadowUpBlur);
        Log.i(TAG, "mShadowDownBlur " + mShadowDownBlur);
        Log.i(TAG, "mInnerShadowBlur " + mInnerShadowBlur);
        Log.i(TAG, "mCornerRadius " + mCornerRadius);
        Log.i(TAG, "mShadowDownOffsetX " + mShadowDownOffsetX);
        Log.i(TAG, "mShadowDownOffsetY " + mShadowDownOffsetY);
        Log.i(TAG, "mShadowUpOffsetX " + mShadowUpOffsetX);
        Log.i(TAG, "mShadowUpOffsetY " + mShadowUpOffsetY);
        Log.i(TAG, "mFillGradientAngle " + mFillGradientAngle);
        Log.i(TAG, "mGradientColorPos " + mGradientColorPos);
    }

    private void updateInitialSize() {
        setObjectSize(mScreenWidth, mScreenHeight);
        // Each side needs one shadow's offset plus one and a half times the other shadow's blur,
        // taking the larger pair, doubled for both sides; e.g. down offset 4 and up blur 10 give
        // 19, up offset -6 and down blur 8 give 18, so the width is 38.
        mShadowWidth = (Math.max(Math.abs(mShadowDownOffsetX) + 1.5f * mShadowUpBlur,
            Math.abs(mShadowUpOffsetX) + 1.5f * mShadowDownBlur)) * FLOAT_2;
        // Same rule vertically, with the Y offsets paired crosswise with the blurs and the larger
        // sum doubled.
        mShadowHeight = Math.max(Math.abs(mShadowDownOffsetY) + 1.5f * mShadowUpBlur,
            Math.abs(mShadowUpOffsetY) + 1.5f * mShadowDownBlur) * 2;
        setShadowSize(mShadowWidth, mShadowHeight);
    }

    /**
     * getBlur
     *
     * @return float
     */
    public float getBlur() {
        return mBlur;
    }

    /**
     * getCornerRadius
     *
     * @return float
     */
    public float getCornerRadius() {
        return mCornerRadius;
    }

    /**
     * getFillCenterColor
     *
     * @return int
     */
    public int getFillCenterColor() {
        return mFillCenterColor;
    }

    /**
     * getFillEndColor
     *
     * @return int
     */
    public int getFillEndColor() {
        return mFillEndColor;
    }

    /**
     * getFillRect
     *
     * @return RectF
     */
    public RectF getFillRect() {
        // Returns the field itself, so a caller that edits it changes the bounds that onMeasure
        // also writes into.
        return mFillRect;
    }

    /**
     * getFillStartColor
     *
     * @return int
     */
    public int getFillStartColor() {
        return mFillStartColor;
    }

    /**
     * getInnerShadowBlur
     *
     * @return float
     */
    public float getInnerShadowBlur() {
        return mInnerShadowBlur;
    }

    /**
     * getInnerShadowColor
     *
     * @return int
     */
    public int getInnerShadowColor() {
        return mInnerShadowColor;
    }

    /**
     * getShadowDownBlur
     *
     * @return float
     */
    public float getShadowDownBlur() {
        return mShadowDownBlur;
    }

    /**
     * getShadowDownColor
     *
     * @return int
     */
    public int getShadowDownColor() {
        return mShadowDownColor;
    }

    /**
     * getShadowDownOffsetX
     *
     * @return float
     */
    public float getShadowDownOffsetX() {
        return mShadowDownOffsetX;
    }

    /**
     * getShadowDownOffsetY
     *
     * @return float
     */
    public float getShadowDownOffsetY() {
        return mShadowDownOffsetY;
    }

    /**
     * getShadowUpBlur
     *
     * @return float
     */
    public float getShadowUpBlur() {
        return mShadowUpBlur;
    }

    /**
     * getShadowUpColor
     *
     * @return int
     */
    public int getShadowUpColor() {
        return mShadowUpColor;
    }

    /**
     * getShadowUpOffsetX
     *
     * @return float
     */
    public float getShadowUpOffsetX() {
        return mShadowUpOffsetX;
    }

    /**
     * getShadowUpOffsetY
     *
     * @return float
     */
    public float getShadowUpOffsetY() {
        return mShadowUpOffsetY;
    }

    /**
     * isHaveInnerShadow
     *
     * @return boolean
     */
    public boolean isHaveInnerShadow() {
        return isHaveInnerShadow;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Layers paint in order, each over the last: the two outer shadows first, then the fill
        // that covers their centre.
        mShadowAbove.draw(canvas);
        mShadowBelow.draw(canvas);
        mFill.draw(canvas);
        // The inner shadow and stroke are drawn last, over the fill, and only when their flags are
        // set.
        if (isHaveInnerShadow) {
            mInnerShadow.draw(canvas);
        }
        if (isHaveStroke) {
            mStroke.draw(canvas);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // The fill rectangle's width is the view width minus the shadow margin; e.g. width 200 and
        // margin 38 give 162. When the margin is at least the width, the rectangle collapses to
        // zero width.
        float offsetX = mShadowWidth >= width ? 0f : (width - mShadowWidth);
        float offsetY = mShadowHeight >= height ? 0f : (height - mShadowHeight);
        // Centring the rectangle puts half the margin on each side; with the numbers above, left
        // is 19 and right is 181.
        mFillRect.left = (width - offsetX) / 2f;
        mFillRect.top = (height - offsetY) / 2f;
        mFillRect.right = (width + offsetX) / 2f;
        mFillRect.bottom = (height + offsetY) / 2f;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs after measurement in the layout pass, so every layer receives the rectangle
        // onMeasure just updated together with the current field values.
        buildShadowUpLayer();
        buildShadowDownLayer();
        buildFillLayer();
        buildInnerShadowLayer();
        buildStrokeLayer();
    }

    /**
     * setBlur
     *
     * @param blur blur
     */
    public void setBlur(float blur) {
        // Used by the fill, the inner shadow paint and the stroke, but only once onSizeChanged
        // rebuilds them.
        mBlur = blur;
    }

    /**
     * setCornerRadius
     *
     * @param cornerRadius cornerRadius
     */
    public void setCornerRadius(float cornerRadius) {
        // Applied to all five layers at the next rebuild.
        mCornerRadius = cornerRadius;
    }

    /**
     * setFillCenterColor
     *
     * @param fillCenterColor fillCenterColor
     */
    public void setFillCenterColor(int fillCenterColor) {
        // Passing INVALIDATE_COLOR makes the next rebuild use the two-colour fill gradient.
        mFillCenterColor = fillCenterColor;
    }

    /**
     * setFillEndColor
     *
     * @param fillEndColor fillEndColor
     */
    public void setFillEndColor(int fillEndColor) {
        mFillEndColor = fillEndColor;
    }

    /**
     * setFillRect
     *
     * @param fillRect fillRect
     */
    public void setFillRect(RectF fillRect) {
        // Replaces the reference: onMeasure writes into the new rectangle, and the drawables
        // receive it at the next onSizeChanged.
        mFillRect = fillRect;
    }

    /**
     * setFillStartColor
     *
     * @param fillStartColor fillStartColor
     */
    public void setFillStartColor(int fillStartColor) {
        mFillStartColor = fillStartColor;
    }

    /**
     * setHaveInnerShadow
     *
     * @param haveInnerShadow haveInnerShadow
     */
    public void setHaveInnerShadow(boolean haveInnerShadow) {
        // Read directly in onDraw, so it takes effect at the next draw without a rebuild.
        isHaveInnerShadow = haveInnerShadow;
    }

    /**
     * setInnerShadowBlur
     *
     * @param innerShadowBlur innerShadowBlur
     */
    public void setInnerShadowBlur(float innerShadowBlur) {
        mInnerShadowBlur = innerShadowBlur;
    }

    /**
     * setInnerShadowColor
     *
     * @param innerShadowColor innerShadowColor
     */
    public void setInnerShadowColor(int innerShadowColor) {
        mInnerShadowColor = innerShadowColor;
    }

    /**
     * setShadowDownBlur
     *
     * @param shadowDownBlur shadowDownBlur
     */
    public void setShadowDownBlur(float shadowDownBlur) {
        mShadowDownBlur = shadowDownBlur;
    }

    /**
     * setShadowDownColor
     *
     * @param shadowDownColor shadowDownColor
     */
    public void setShadowDownColor(int shadowDownColor) {
        mShadowDownColor = shadowDownColor;
    }

    /**
     * setShadowDownOffsetX
     *
     * @param shadowDownOffsetX shadowDownOffsetX
     */
    public void setShadowDownOffsetX(float shadowDownOffsetX) {
        // Feeds the lower shadow layer at rebuild, but the reserved shadow margin is computed only
        // in the constructor and does not change here.
        mShadowDownOffsetX = shadowDownOffsetX;
    }

    /**
     * setShadowDownOffsetY
     *
     * @param shadowDownOffsetY shadowDownOffsetY
     */
    public void setShadowDownOffsetY(float shadowDownOffsetY) {
        mShadowDownOffsetY = shadowDownOffsetY;
    }

    /**
     * setShadowUpBlur
     *
     * @param shadowUpBlur shadowUpBlur
     */
    public void setShadowUpBlur(float shadowUpBlur) {
        // Feeds the upper shadow layer at rebuild; like the offsets, it leaves the shadow margin
        // from the constructor unchanged.
        mShadowUpBlur = shadowUpBlur;
    }

    /**
     * setShadowUpColor
     *
     * @param shadowUpColor shadowUpColor
     */
    public void setShadowUpColor(int shadowUpColor) {
        mShadowUpColor = shadowUpColor;
    }

    /**
     * setShadowUpOffsetX
     *
     * @param shadowUpOffsetX shadowUpOffsetX
     */
    public void setShadowUpOffsetX(float shadowUpOffsetX) {
        mShadowUpOffsetX = shadowUpOffsetX;
    }

    /**
     * setShadowUpOffsetY
     *
     * @param shadowUpOffsetY shadowUpOffsetY
     */
    public void setShadowUpOffsetY(float shadowUpOffsetY) {
        mShadowUpOffsetY = shadowUpOffsetY;
    }
}
