/*
 * Draws a circular clock dial as layered drawables built from style resources referenced by the
 * view's attributes. The outer layer is a light shadow, a dark shadow and a fill; an optional
 * inner layer adds a shadowed dial, an inner shadow and a stroke. The constructor and setStyle
 * build the drawables and then call updateInitialSize, which sizes the shadow margin from the two
 * outer shadows and passes object and shadow sizes to BaseView. onMeasure fits the radius into the
 * measured size and derives the scale factor against a 126dp standard radius. It then pushes
 * center, size, corner radius and scale to each drawable, which onDraw paints in list order.
 */
package com.huawei.animationkit.neumorphism.view.clock;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.Nullable;

import com.huawei.animationkit.neumorphism.R;
import com.huawei.animationkit.neumorphism.effects.BaseDrawable;
import com.huawei.animationkit.neumorphism.effects.FillDrawable;
import com.huawei.animationkit.neumorphism.effects.InnerShadowDrawable;
import com.huawei.animationkit.neumorphism.effects.ShadowDrawable;
import com.huawei.animationkit.neumorphism.effects.StrokeDrawable;
import com.huawei.animationkit.neumorphism.utils.Constants;
import com.huawei.animationkit.neumorphism.utils.Utils;
import com.huawei.animationkit.neumorphism.view.BaseView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 基础时钟类
 *
 */
public class BaseClockView extends BaseView {
    private static final String TAG = "BaseClockView";

    /**
     * 标准表盘半径，单位dp
     */
    private static final int STANDARD_RADIUS = 126;

    /**
     * 内层表盘较外层预留阴影偏移的距离，单位dp
     */
    private static final int NIGHT_INNER_DIAL_OFFSET = 6;

    /**
     * These drawables are replaced, not updated, whenever a style is applied, so references taken
     * through the getters no longer match what is drawn after setStyle.
     */
    private InnerShadowDrawable mInnerShadow;
    private StrokeDrawable mInnerStroke;
    private ShadowDrawable mLightShadow;
    private ShadowDrawable mDarkShadow;
    private FillDrawable mDial;
    private ShadowDrawable mInnerDial;

    /**
     * onDraw paints the outer list before the inner one and each in list order, so later entries
     * cover earlier ones; the inner list is empty unless all three optional attributes are set.
     */
    private List<BaseDrawable> mOuterLayerShapes;
    private List<BaseDrawable> mInnerLayerShapes;

    private final Context mContext;

    /**
     * Dial radius divided by the standard radius in pixels; set from the specified radius in
     * updateInitialSize and replaced by the fitted radius in onMeasure.
     */
    private float mScaleFactor;

    /**
     * Shadow margins across both sides of the dial, unscaled, computed in updateInitialSize.
     */
    private float mShadowHeight;

    private float mShadowWidth;

    private float mRadius;

    /**
     * mRadius is the radius used for drawing after measuring; mSpecifiedRadius is the requested
     * one, 0 when none is set, in which case onMeasure uses the largest radius that fits.
     */
    private float mSpecifiedRadius;

    private int mStandardRadiusInPx;


    public BaseClockView(Context context) {
        this(context, null);
    }

    public BaseClockView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseClockView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public BaseClockView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BaseClockView, defStyleAttr,
                defStyleRes);
        // The drawables must exist before updateInitialSize reads the outer shadows' blur radius
        // and offsets; the TypedArray is recycled once they are built.
        initShape(context, typedArray);
        typedArray.recycle();
        updateInitialSize();
    }

    private void initInnerLayerShape(Context context, TypedArray typedArray) {
        // The inner layer is built only when all three optional style references are present;
        // otherwise its list is empty and the inner fields keep their previous values, null on a
        // fresh view.
        if (typedArray.hasValue(R.styleable.BaseClockView_optional_clockInnerStroke)
                && typedArray.hasValue(R.styleable.BaseClockView_optional_clockInnerDial)
                && typedArray.hasValue(R.styleable.BaseClockView_optional_clockInnerShadow)) {
            int innerStrokeStyleId = typedArray.getResourceId(R.styleable.BaseClockView_optional_clockInnerStroke, 0);
            int innerDialStyleId = typedArray.getResourceId(R.styleable.BaseClockView_optional_clockInnerDial, 0);
            int innerShadowStyleId = typedArray.getResourceId(R.styleable.BaseClockView_optional_clockInnerShadow,
                    0);
            mInnerStroke = new StrokeDrawable(context, innerStrokeStyleId);
            mInnerDial = new ShadowDrawable(context, innerDialStyleId);
            mInnerShadow = new InnerShadowDrawable(context, innerShadowStyleId);

            mInnerLayerShapes = Arrays.asList(mInnerDial, mInnerShadow, mInnerStroke);
        } else {
            mInnerLayerShapes = Collections.emptyList();
        }
    }

    private void initOuterLayerShape(Context context, TypedArray typedArray) {
        // 半径为未缩放前的半径
        if (typedArray.hasValue(R.styleable.BaseClockView_radius)) {
            // getDimensionPixelSize rounds to whole pixels; without the attribute both radii keep
            // their current values, so setStyle keeps an earlier radius when the new style defines
            // none.
            mSpecifiedRadius = typedArray.getDimensionPixelSize(R.styleable.BaseClockView_radius, 0);
            mRadius = mSpecifiedRadius;
        }
        int lightShadowStyleId = typedArray.getResourceId(R.styleable.BaseClockView_clockLightShadow,
                0);
        int darkShadowStyleId = typedArray.getResourceId(R.styleable.BaseClockView_clockDarkShadow, 0);
        int dialStyleId = typedArray.getResourceId(R.styleable.BaseClockView_clockDial, 0);
        // A missing style reference yields id 0, which is passed to the drawable constructors as
        // is.
        mLightShadow = new ShadowDrawable(context, lightShadowStyleId);
        mDarkShadow = new ShadowDrawable(context, darkShadowStyleId);
        mDial = new FillDrawable(context, dialStyleId);

        mOuterLayerShapes = Arrays.asList(mLightShadow, mDarkShadow, mDial);

        Log.d(TAG, String.format(Locale.ROOT, "init, specified radius is: %f", mSpecifiedRadius));
    }

    public ShadowDrawable getDarkShadow() {
        return mDarkShadow;
    }

    public FillDrawable getDial() {
        return mDial;
    }

    public float getDialOffsetY() {
        // Half the unscaled shadow height times the current scale: a shadow height of 80 at scale
        // 0.8 gives 32.
        float offsetY = mShadowHeight / 2 * mScaleFactor;
        Log.d(TAG, String.format(Locale.ROOT, "offsetY is: %f", offsetY));
        return offsetY;
    }

    public ShadowDrawable getInnerDial() {
        return mInnerDial;
    }

    public InnerShadowDrawable getInnerShadow() {
        return mInnerShadow;
    }

    public StrokeDrawable getInnerStroke() {
        return mInnerStroke;
    }

    public ShadowDrawable getLightShadow() {
        return mLightShadow;
    }

    public float getRadius() {
        return mRadius;
    }

    public float getScaleFactor() {
        return mScaleFactor;
    }

    public void initShape(Context context, TypedArray typedArray) {
        initOuterLayerShape(context, typedArray);
        initInnerLayerShape(context, typedArray);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mOuterLayerShapes.forEach(p -> p.draw(canvas));
        mInnerLayerShapes.forEach(p -> p.draw(canvas));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // BaseView's onMeasure must run first so that the measured size read below is current.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float centerX = getMeasuredWidth() / 2.0f;
        float centerY = getMeasuredHeight() / 2.0f;

        // The dial is fitted at its standard diameter against the unscaled shadow margin; at
        // density 3 the standard radius is 378px, so diameter 756 with shadow width 144 and
        // measured width 900 gives 900 × 756 / 900 = 756, a fitted radius of 378.
        float dialWidth = BaseView.calculateObjectWidth(this, 2 * mStandardRadiusInPx, mShadowWidth);
        float dialHeight = BaseView.calculateObjectHeight(this, 2 * mStandardRadiusInPx, mShadowHeight);
        float radius = Math.min(dialWidth, dialHeight) / 2;
        // A specified radius replaces the fitted one only when it is nonzero and not larger: a
        // requested 300 against a fitted 378 is kept, while 400 falls back to 378.
        if (mSpecifiedRadius != 0 && !(mSpecifiedRadius > radius)) {
            radius = mSpecifiedRadius;
        }
        mRadius = radius;
        // The scale follows the final radius: 300 / 378 ≈ 0.794.
        mScaleFactor = BaseView.calculateScaleFactor(mStandardRadiusInPx, radius);

        mOuterLayerShapes.forEach(p -> {
            p.setCornerRadius(mRadius);
            p.setCenterX(centerX).setCenterY(centerY);
            p.setWidth(mRadius * 2).setHeight(mRadius * 2);
            p.setScaleFactor(mScaleFactor);
        });

        // The inner layer is inset by 6dp scaled with the dial: at density 3 and scale 0.794, 300
        // − 18 × 0.794 ≈ 285.7.
        float innerRadius = mRadius - Utils.dp2px(mContext, NIGHT_INNER_DIAL_OFFSET) * getScaleFactor();
        mInnerLayerShapes.forEach(p -> {
            p.setCornerRadius(innerRadius);
            p.setCenterX(centerX).setCenterY(centerY);
            p.setWidth(innerRadius * 2).setHeight(innerRadius * 2);
            p.setScaleFactor(mScaleFactor);
        });

        Log.d(TAG, String.format(Locale.ROOT, "onMeasure, viewWidth: %d, viewHeight: %d", getMeasuredWidth(),
                getMeasuredHeight()));
        Log.d(TAG, String.format(Locale.ROOT, "onMeasure, dialWidth: %f, dialHeight: %f", dialWidth, dialHeight));
        Log.d(TAG, String.format(Locale.ROOT, "onMeasure, radius is: %f", mRadius));
        Log.d(TAG, String.format(Locale.ROOT, "onMeasure, scale factor is: %f", mScaleFactor));
    }

    /**
     * 设置半径
     *
     * @param radius 半径
     */
    public void setRadius(float radius) {
        // mRadius is provisional here; the next onMeasure recomputes it and honors this value only
        // if it fits the measured size.
        mRadius = radius;
        mSpecifiedRadius = radius;
        updateInitialSize();
        requestLayout();
        // The logged scale factor comes from updateInitialSize, before the new layout pass.
        Log.d(TAG, String.format(Locale.ROOT, "set radius, radius: %f, scale factor: %f", radius, mScaleFactor));
    }

    /**
     * 更新样式
     *
     * @param styleId 样式的资源id
     */
    public void setStyle(int styleId) {
        // Reads the style's own attributes with no attribute set, so only values that the style
        // defines are present.
        TypedArray typedArray = mContext.obtainStyledAttributes(styleId, R.styleable.BaseClockView);
        initOuterLayerShape(mContext, typedArray);
        initInnerLayerShape(mContext, typedArray);
        typedArray.recycle();
        // New shadows change the margin, so a relayout is requested; invalidate repaints with the
        // new drawables.
        updateInitialSize();
        requestLayout();
        invalidate();
    }

    /**
     * 更新view初始尺寸
     */
    public void updateInitialSize() {
        mStandardRadiusInPx = Utils.dp2px(mContext, STANDARD_RADIUS);
        // Until measured, the scale is the specified radius over the standard radius, which is 0
        // when no radius is set; this also makes the shadow size given to BaseView 0.
        mScaleFactor = BaseView.calculateScaleFactor(mStandardRadiusInPx, mSpecifiedRadius);

        setObjectSize(2 * mSpecifiedRadius, 2 * mSpecifiedRadius);

        // The margin on each axis is twice the larger per-side reach of the two outer shadows,
        // where reach is blur radius × 1.5 plus the absolute offset: blur 20 with offset 10
        // reaches 40, giving 80.
        mShadowWidth = 2 * Math.max(mLightShadow.getBlurRadius() * Constants.BLUR_EXPAND_RATIO
                        + Math.abs(mLightShadow.getOffsetX()),
                mDarkShadow.getBlurRadius() * Constants.BLUR_EXPAND_RATIO
                        + Math.abs(mDarkShadow.getOffsetX()));
        mShadowHeight = 2 * Math.max(mLightShadow.getBlurRadius() * Constants.BLUR_EXPAND_RATIO
                        + Math.abs(mLightShadow.getOffsetY()),
                mDarkShadow.getBlurRadius() * Constants.BLUR_EXPAND_RATIO
                        + Math.abs(mDarkShadow.getOffsetY()));

        // BaseView receives the scaled shadow size, while mShadowWidth and mShadowHeight stay
        // unscaled for onMeasure and getDialOffsetY.
        setShadowSize(mShadowWidth * mScaleFactor, mShadowHeight * mScaleFactor);

        Log.d(TAG, String.format(Locale.ROOT, "init, scale factor is: %f", mScaleFactor));
    }
}
