/*
 * Draws a compass base: a light shadow, a dark shadow and a filled dial, all circular and centered
 * in the view. initShape creates the three drawables from style resource ids. updateInitialSize
 * then turns the specified radius and the shadow offsets and blurs into an object size and a
 * shadow margin for the base view. onMeasure fits the radius to the measured space, computes the
 * scale factor and pushes center, size, corner radius and scale onto each drawable, which onDraw
 * paints in order. Because updateInitialSize reads the shadows, initShape must run first.
 */
package com.huawei.animationkit.neumorphism.view.compass;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.Nullable;

import com.huawei.animationkit.neumorphism.R;
import com.huawei.animationkit.neumorphism.effects.BaseDrawable;
import com.huawei.animationkit.neumorphism.effects.FillDrawable;
import com.huawei.animationkit.neumorphism.effects.ShadowDrawable;
import com.huawei.animationkit.neumorphism.utils.Utils;
import com.huawei.animationkit.neumorphism.view.BaseView;

import java.util.Locale;
import java.util.stream.Stream;

/**
 * A simple compass view
 */
public class BaseCompassView extends BaseView {
    private static final String TAG = "BaseCompassView";

    /**
     * Reference radius in dp; the scale factor is computed against its pixel form.
     */
    private static final int STANDARD_RADIUS = 126;

    private final Context mContext;

    private ShadowDrawable mDarkShadow;

    private ShadowDrawable mLightShadow;

    private FillDrawable mDial;

    /**
     * Pixel form of STANDARD_RADIUS, recomputed on every updateInitialSize call.
     */
    private int mStandardRadiusInPx;

    /**
     * Set in updateInitialSize from the specified radius, then overwritten in onMeasure from the
     * fitted radius.
     */
    private float mScaleFactor;

    /**
     * 0 means no explicit radius, so onMeasure uses the largest radius that fits.
     */
    private float mSpecifiedRadius;

    // after update initial size, shadow width height shouldn't be changed
    private float mShadowHeight;

    /**
     * Horizontal shadow margin for both sides together, in unscaled pixels.
     */
    private float mShadowWidth;

    public BaseCompassView(Context context) {
        this(context, null);
    }

    public BaseCompassView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseCompassView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public BaseCompassView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;

        TypedArray typedArray = Utils.isDarkSkinModeInP()
            ? context.obtainStyledAttributes(R.style.baseCompass_dark_skin, R.styleable.BaseCompassView)
            : context.obtainStyledAttributes(attrs, R.styleable.BaseCompassView, defStyleAttr, defStyleRes);

        // init shape
        initShape(context, typedArray);

        typedArray.recycle();

        // init initial size
        updateInitialSize();
    }

    /**
     * 获取深色阴影
     *
     * @return ShadowDrawable
     */
    public ShadowDrawable getDarkShadow() {
        return mDarkShadow;
    }

    /**
     * 获取刻度盘
     *
     * @return FillDrawable
     */
    public FillDrawable getDial() {
        return mDial;
    }

    /**
     * 获取刻度盘Rect, 用于阴影边界计算
     *
     * @return 边界
     */
    public RectF getDialBounds() {
        return new RectF(mDial.getRectLeft(), mDial.getRectTop(), mDial.getRectRight(), mDial.getRectBottom());
    }

    /**
     * 获取浅色阴影
     *
     * @return ShadowDrawable
     */
    public ShadowDrawable getLightShadow() {
        return mLightShadow;
    }

    /**
     * 后续Tick Scale根据缩放值做缩放
     * 支持作为外部接口
     *
     * @return 缩放值
     */
    public float getScaleFactor() {
        return mScaleFactor;
    }

    /**
     * A missing resource attribute yields id 0 for that drawable; each call replaces all three
     * drawables and the specified radius.
     */
    public void initShape(Context context, TypedArray typedArray) {
        // 解析xml中的尺寸、阴影、颜色参数
        mSpecifiedRadius = typedArray.getDimensionPixelSize(R.styleable.BaseCompassView_radius, 0);
        int defaultValue = 0;
        int compassLightShadow = typedArray.getResourceId(R.styleable.BaseCompassView_compassLightShadow,
            defaultValue);
        int compassDarkShadow = typedArray.getResourceId(R.styleable.BaseCompassView_compassDarkShadow, defaultValue);
        int compassDial = typedArray.getResourceId(R.styleable.BaseCompassView_compassDial, defaultValue);

        // 初始化圆弧阴影
        mLightShadow = new ShadowDrawable(context, compassLightShadow);
        mDarkShadow = new ShadowDrawable(context, compassDarkShadow);
        mDial = new FillDrawable(context, compassDial);
        Log.d(TAG, String.format(Locale.ROOT, "init, specified radius is: %f", mSpecifiedRadius));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 绘制阴影
        mLightShadow.draw(canvas);
        mDarkShadow.draw(canvas);

        // 绘制表盘
        mDial.draw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        float viewCenterX = getMeasuredWidth() / 2f;
        float viewCenterY = getMeasuredHeight() / 2f;

        // The inherited helper receives the standard diameter and the unscaled shadow margin for
        // each axis.
        float dialWidth = calculateObjectWidth(this, mStandardRadiusInPx * 2f, mShadowWidth);
        float dialHeight = calculateObjectHeight(this, mStandardRadiusInPx * 2f, mShadowHeight);

        // 通过measure和layout处理过的参数计算radius
        float radius = Math.min(dialWidth, dialHeight) / 2f;
        // A specified radius is used only if it is nonzero and fits: with a fitted radius of 200,
        // a specified 150 stays 150, while a specified 250 falls back to 200.
        if (mSpecifiedRadius != 0 && mSpecifiedRadius <= radius) {
            radius = mSpecifiedRadius;
        }

        mScaleFactor = calculateScaleFactor(mStandardRadiusInPx, radius);

        // 设置阴影VO参数
        float finalRadius = radius;
        Stream.of(new BaseDrawable[] {mLightShadow, mDarkShadow, mDial}).forEach(drawable -> {
            // 通过drawable设置圆角半径
            drawable.setCornerRadius(finalRadius);

            // 通过drawable设置阴影位置
            drawable.setCenterX(viewCenterX).setCenterY(viewCenterY);

            // 通过drawable设置阴影宽高
            drawable.setWidth(finalRadius * 2f).setHeight(finalRadius * 2f);

            drawable.setScaleFactor(mScaleFactor);
        });

        Log.d(TAG, String.format(Locale.ROOT, "onMeasure, "
                + "viewWidth: %d, viewHeight: %d", getMeasuredWidth(), getMeasuredHeight()));
        Log.d(TAG, String.format(Locale.ROOT, "onMeasure, dialWidth: %f, dialHeight: %f", dialWidth, dialHeight));
        Log.d(TAG, String.format(Locale.ROOT, "onMeasure, radius is: %f", radius));
        Log.d(TAG, String.format(Locale.ROOT, "onMeasure, scale factor is: %f", mScaleFactor));
    }

    /**
     * 根据传入的radius更新View的布局
     *
     * @param radius 指定半径
     */
    public void setRadius(float radius) {
        // Stores the radius, recomputes the initial size and shadow margin, then asks for a new
        // layout so onMeasure applies it.
        mSpecifiedRadius = radius;
        updateInitialSize();
        requestLayout();
    }

    /**
     * Requires initShape to have run, since it reads both shadows.
     */
    public void updateInitialSize() {
        mStandardRadiusInPx = Utils.dp2px(mContext, STANDARD_RADIUS);
        mScaleFactor = calculateScaleFactor(mStandardRadiusInPx, mSpecifiedRadius);
        setObjectSize(mSpecifiedRadius * 2, mSpecifiedRadius * 2);
        // Horizontal extent of one shadow is its absolute offset plus 1.5 times its blur; offset
        // 10 and blur 20 give 40, and the larger shadow's value doubled gives a margin of 80.
        float lightShadowWidth = Math.abs(mLightShadow.getOffsetX()) + mLightShadow.getBlurRadius() * 1.5f;
        float darkShadowWidth = Math.abs(mDarkShadow.getOffsetX()) + mDarkShadow.getBlurRadius() * 1.5f;
        float maxShadowWidth = Math.max(lightShadowWidth, darkShadowWidth);
        mShadowWidth = maxShadowWidth * 2;

        float lightShadowHeight = Math.abs(mLightShadow.getOffsetY()) + mLightShadow.getBlurRadius() * 1.5f;
        float darkShadowHeight = Math.abs(mDarkShadow.getOffsetY()) + mDarkShadow.getBlurRadius() * 1.5f;
        float maxShadowHeight = Math.max(lightShadowHeight, darkShadowHeight);
        mShadowHeight = maxShadowHeight * 2;
        // The base view gets the margins scaled by the current factor, while the fields keep the
        // unscaled values that onMeasure uses.
        setShadowSize(mShadowWidth * mScaleFactor, mShadowHeight * mScaleFactor);
        Log.d(TAG, String.format(Locale.ROOT, "init, scale factor is: %f", mScaleFactor));
    }
}
