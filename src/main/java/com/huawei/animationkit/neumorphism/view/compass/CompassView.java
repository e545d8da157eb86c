/*
 * Extends the compass base with an inner dial and its shadow, sized as a fixed fraction of the
 * outer dial. The superclass constructor already builds the base shape and size; this constructor
 * then reads the compass attributes and re-runs initShape and updateInitialSize. In dark-skin mode
 * that re-run uses the compass dark style. onMeasure relies on the parent having positioned the
 * outer dial, and derives the inner dial's center and radius from its bounds. onDraw paints the
 * inner shadow, then the inner dial, over the base.
 */
package com.huawei.animationkit.neumorphism.view.compass;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.huawei.animationkit.neumorphism.R;
import com.huawei.animationkit.neumorphism.effects.ShadowDrawable;
import com.huawei.animationkit.neumorphism.utils.Utils;

import java.util.Arrays;

/**
 * A simple compass view
 */
public class CompassView extends BaseCompassView {
    /**
     * Inner dial radius as a fraction of the outer dial radius.
     */
    private static final float INNER_DIAL_RATIO = 0.63f;

    private ShadowDrawable mInnerDial;

    private ShadowDrawable mInnerDialShadow;

    public CompassView(Context context) {
        this(context, null);
    }

    public CompassView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompassView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CompassView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Read once so both arrays come from the same source.
        boolean isDarkSkin = Utils.isDarkSkinModeInP();
        TypedArray compassTypedArray = isDarkSkin
            ? context.obtainStyledAttributes(R.style.compass_dark_skin, R.styleable.CompassView)
            : context.obtainStyledAttributes(attrs, R.styleable.CompassView, defStyleAttr, defStyleRes);
        TypedArray baseCompassTypedArray = isDarkSkin
            ? context.obtainStyledAttributes(R.style.compass_dark_skin, R.styleable.BaseCompassView)
            : context.obtainStyledAttributes(attrs, R.styleable.BaseCompassView, defStyleAttr, defStyleRes);
        // init inner dial
        initCompass(context, compassTypedArray);

        // 解析xml中的尺寸、阴影、颜色参数
        super.initShape(context, baseCompassTypedArray);

        // init initial size
        super.updateInitialSize();

        compassTypedArray.recycle();
        baseCompassTypedArray.recycle();
    }

    /**
     * 初始化内部表盘
     */
    private void initCompass(Context context, TypedArray typedArray) {
        int defaultValue = 0;
        int compassInnerDial = typedArray.getResourceId(R.styleable.CompassView_compassInnerDial, defaultValue);
        int compassInnerDialShadow = typedArray.getResourceId(R.styleable.CompassView_compassInnerDialShadow,
            defaultValue);

        mInnerDial = new ShadowDrawable(context, compassInnerDial);
        mInnerDialShadow = new ShadowDrawable(context, compassInnerDialShadow);
    }

    /**
     * Get Inner dial
     *
     * @return Inner dial ShadowDrawable
     */
    public ShadowDrawable getInnerDial() {
        return mInnerDial;
    }

    /**
     * 获取表盘Rect, 用于阴影边界计算
     *
     * @return RectF 表盘区域Rect
     */
    public RectF getInnerDialRect() {
        // Valid only after onMeasure has set the inner dial's center and size.
        return new RectF(
            mInnerDial.getRectLeft(),
            mInnerDial.getRectTop(),
            mInnerDial.getRectRight(),
            mInnerDial.getRectBottom()
        );
    }

    /**
     * 获取内部表盘阴影
     *
     * @return InnerDialShadow
     */
    public ShadowDrawable getInnerDialShadow() {
        return mInnerDialShadow;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The base is drawn first, then the inner shadow, then the inner dial on top.
        super.onDraw(canvas);

        // 绘制内部圆弧位移阴影
        mInnerDialShadow.draw(canvas);

        // 绘制内部表盘
        mInnerDial.draw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDialBounds reads the outer dial, which super.onMeasure has just positioned.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 设置内部圆弧位移阴影
        RectF dialRect = getDialBounds();
        float dialRadius = (dialRect.right - dialRect.left) / 2f;

        // Example: an outer dial 200 px wide has radius 100, which gives an inner radius of 63 and
        // an inner diameter of 126.
        float innerDialRadius = INNER_DIAL_RATIO * dialRadius;

        // The center comes from the dial's own bounds rather than the view size, so both dials
        // stay concentric.
        float viewCenterX = dialRect.left + dialRadius;
        float viewCenterY = dialRect.top + dialRadius;

        Arrays.asList(mInnerDial, mInnerDialShadow).forEach(drawable -> {
            drawable.setCenterX(viewCenterX).setCenterY(viewCenterY);
            drawable.setWidth(innerDialRadius * 2f).setHeight(innerDialRadius * 2f);
            drawable.setCornerRadius(innerDialRadius);

            drawable.setScaleFactor(getScaleFactor());
        });
    }
}
