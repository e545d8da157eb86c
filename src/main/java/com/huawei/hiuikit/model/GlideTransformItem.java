/*
 * A mutable holder of image-transform settings: the transform type, corner radius, border width
 * and color, and a Context. Its setters store values as given, with no validation. An unset int
 * stays 0, so a new item has transform type 0, which matches neither TRANSFORM_TYPE_SQUARE nor
 * TRANSFORM_TYPE_CIRCULAR.
 */
package com.huawei.hiuikit.model;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * 配置Glide变换的对应参数信息
 *
 */
public class GlideTransformItem {

    /**
     * TRANSFORM_TYPE_SQUARE 标识正方形/长方形/圆角四角或者无圆角的图形
     */
    public static final int TRANSFORM_TYPE_SQUARE = 1001;

    /**
     * TRANSFORM_TYPE_CIRCULAR 标识圆形的图形
     */
    public static final int TRANSFORM_TYPE_CIRCULAR = 1002;
    private int mBorderColor;
    private int mBorderWidth;

    /**
     * The item keeps a strong reference to this Context for as long as the item itself is alive.
     */
    private Context mContext;
    private int mRadius;
    /**
     * Expected to be one of the TRANSFORM_TYPE_* constants, but setTransformType accepts any int.
     */
    private int mTransformType;

    public int getBorderColor() {
        return mBorderColor;
    }

    public int getBorderWidth() {
        return mBorderWidth;
    }

    public Context getContext() {
        return mContext;
    }

    public int getRadius() {
        return mRadius;
    }

    public int getTransformType() {
        return mTransformType;
    }

    public void setBorderColor(int borderColor) {
        this.mBorderColor = borderColor;
    }

    public void setBorderWidth(int borderWidth) {
        this.mBorderWidth = borderWidth;
    }

    public void setContext(@NonNull Context context) {
        this.mContext = context;
    }

    public void setRadius(int radius) {
        this.mRadius = radius;
    }

    public void setTransformType(int transformType) {
        this.mTransformType = transformType;
    }
}
