/*
 * Base for views that draw an object inside a shadow margin. Subclasses supply the object size and
 * the shadow size, and onMeasure requests their sum, resolves it against the parent's spec and
 * rounds it up to even pixels. The static helpers work the other way: they recover the object size
 * that fits inside an already measured view and a scale factor relative to a standard size.
 */
package com.huawei.animationkit.neumorphism.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.Locale;

/**
 * 自定义View基类
 *
 */
public abstract class BaseView extends View {
    private static final String TAG = "BaseView";
    /**
     * Object and shadow sizes in pixels; both stay 0 until the setters run, so the request in
     * onMeasure is 0 unless the spec is EXACTLY.
     */
    private float mObjectWidth;
    private float mObjectHeight;
    private float mShadowWidth;
    private float mShadowHeight;

    public BaseView(Context context) {
        super(context);
    }

    public BaseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                    int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 对象尺寸=View测量尺寸*对象尺寸/（阴影大小+对象尺寸）
     *
     * @return 最终尺寸
     */
    public static float calculateObjectHeight(View view, float objSize, float scaleShadowSize) {
        float result = 0f;
        // A positive objSize splits the measured height in the ratio objSize : shadow, so measured
        // 300 with objSize 252 and shadow 48 gives 252; a zero or negative objSize just subtracts
        // the shadow.
        if (objSize > 0) {
            result = view.getMeasuredHeight() * objSize / (scaleShadowSize + objSize);
            result = Math.round(result);
        } else {
            result = view.getMeasuredHeight() - scaleShadowSize;
        }
        return result;
    }

    /**
     * 对象尺寸=View测量尺寸*对象尺寸/（阴影大小+对象尺寸）
     *
     * @return 最终尺寸
     */
    public static float calculateObjectWidth(View view, float objSize, float scaleShadowSize) {
        float result = 0f;
        // Same ratio split as calculateObjectHeight, applied to the measured width.
        if (objSize > 0) {
            result = view.getMeasuredWidth() * objSize / (scaleShadowSize + objSize);
            result = Math.round(result);
        } else {
            result = view.getMeasuredWidth() - scaleShadowSize;
        }
        return result;
    }

    /**
     * 计算缩放比例
     *
     * @return 缩放倍率
     */
    public static float calculateScaleFactor(float standardSize, float actualSize) {
        // A standardSize of 378 and actualSize of 300 give about 0.794; a zero standardSize yields
        // an infinite or NaN float, not an exception.
        return actualSize / standardSize;
    }

    private int toEven(int number) {
        // Rounds odd values up by one, so 301 becomes 302 and half the size is a whole pixel.
        return number + number % 2;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int targetWidth = (int) (mObjectWidth + mShadowWidth);
        int targetHeight = (int) (mObjectHeight + mShadowHeight);
        Log.d(TAG, String.format(Locale.ROOT, "onMeasure, width&Shadow: %d, height&Shadow: %d", targetWidth,
                targetHeight));
        // resolveSize returns the spec size for EXACTLY, the smaller of target and spec size for
        // AT_MOST, and the target for UNSPECIFIED.
        int width = View.resolveSize(targetWidth, widthMeasureSpec);
        int height = View.resolveSize(targetHeight, heightMeasureSpec);
        setMeasuredDimension(toEven(width), toEven(height));
    }

    /**
     * 设置放大后对象大小
     *
     * @param width 放大后对象宽度
     * @param height 放大后对象高度
     */
    public void setObjectSize(float width, float height) {
        mObjectWidth = width;
        mObjectHeight = height;
    }

    /**
     * 设置阴影大小
     *
     * @param width 阴影宽度
     * @param height 阴影高度
     */
    public void setShadowSize(float width, float height) {
        mShadowWidth = width;
        mShadowHeight = height;
    }
}
