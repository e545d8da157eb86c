/*
 * Glide bitmap transformation that either crops an image to a bordered circle or draws it as a
 * rounded rectangle with a border, chosen by the transform type from a GlideTransformItem.
 * transform dispatches to circleCrop or squareCrop; both draw through a BitmapShader paint and a
 * stroke paint, and both write the computed output size into mFinalWidth and mFinalHeight, which
 * the drawing helpers then read, so the size step must run before drawing. Which corners are
 * rounded comes from setRoundCorner and defaults to none. equals, hashCode and updateDiskCacheKey
 * let Glide tell configurations apart for caching.
 */
package com.huawei.hiuikit.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.util.Util;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.MathUtils;
import com.huawei.hiuikit.model.GlideTransformItem;

import java.security.MessageDigest;

/**
 * Glide圆角边框工具类
 *
 */
public class GlideCornerTransform implements Transformation<Bitmap> {
    private static final String TAG = GlideCornerTransform.class.getSimpleName();

    private static final int RADIUS_NUMBER = 8;

    private static final int CORNER_NUMBER = 4;

    /**
     * Supplies reusable output bitmaps and receives the returned resources; it stays null when the
     * constructor gets a null item.
     */
    private BitmapPool mBitmapPool;

    // 图片的圆角半径
    private int mRadius;

    // 图片边框宽度
    private int mBorderWidth;

    // 图片边框颜色
    private int mBorderColor;

    // 采用圆形裁剪还是方形裁剪
    private int mTransformType;

    // 左上角
    private boolean isSetLeftTop;

    // 右上角
    private boolean isSetRightTop;

    // 左下角
    private boolean isSetLeftBottom;

    // 右下角
    private boolean isSetRightBottom;

    // 最终宽度
    private int mFinalWidth;

    // 最终高度
    private int mFinalHeight;

    /**
     * 获取圆角工具类
     *
     * @param glideTransformItem transformItem
     */
    public GlideCornerTransform(GlideTransformItem glideTransformItem) {
        LogUtils.info(TAG, "GlideCornerTransform");
        // A null item leaves every field at its default, which makes transform take the
        // pass-through branch.
        if (glideTransformItem == null) {
            return;
        }
        mBitmapPool = Glide.get(AppHolder.getInstance().getContext()).getBitmapPool();
        mTransformType = glideTransformItem.getTransformType();
        mRadius = glideTransformItem.getRadius();
        mBorderWidth = glideTransformItem.getBorderWidth();
        mBorderColor = glideTransformItem.getBorderColor();
    }

    private Resource<Bitmap> circleCrop(@NonNull Resource<Bitmap> resource) {
        LogUtils.info(TAG, "circleCrop: resource Width is " + resource.get().getWidth() + ", resource Height is " + resource.get().getHeight());
        Bitmap sourceBitmap = resource.get();

        // 输入宽度转换
        int sourceWidth = sourceBitmap.getWidth();
        int sourceHeight = sourceBitmap.getHeight();

        // 最短边长度
        int shortestSide = MathUtils.min(sourceWidth, sourceHeight);
        // The second min repeats the first, so the diameter always equals the shortest side.
        int length = MathUtils.min(sourceWidth, shortestSide);
        int circleDiameter = length;

        // Both dimensions come out equal to the shortest side plus a border on each side; a
        // 200x100 source with border 4 gives a 108x108 result.
        mFinalWidth = circleDiameter + mBorderWidth * 2;
        mFinalHeight = shortestSide + mBorderWidth * 2;

        // 从这里开始吧图像和圆圈合二为一
        Bitmap resultBitmap = mBitmapPool.get(mFinalWidth, mFinalHeight, Bitmap.Config.ARGB_8888);
        if (resultBitmap == null) {
            resultBitmap = Bitmap.createBitmap(mFinalWidth, mFinalHeight, Bitmap.Config.ARGB_8888);
        }

        // 环形 画布
        Canvas canvas = new Canvas(resultBitmap);
        Paint bitmapPaint = createBitmapPaint(sourceBitmap);
        Paint borderPaint = createBorderPaint();
        drawCircleRect(canvas, circleDiameter, shortestSide, bitmapPaint, borderPaint);
        return BitmapResource.obtain(resultBitmap, mBitmapPool);
    }

    // 画笔
    private Paint createBitmapPaint(Bitmap sourceBitmap) {
        // CLAMP extends edge pixels for any area drawn beyond the source, and the shader maps
        // source pixel (0,0) to the canvas origin, so a non-square source shows its top-left
        // square region.
        BitmapShader bitmapShader = new BitmapShader(sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Paint bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setShader(bitmapShader);
        return bitmapPaint;
    }

    // 边框画笔
    private Paint createBorderPaint() {
        Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setDither(true);
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(mBorderColor);
        borderPaint.setStrokeWidth(mBorderWidth);
        return borderPaint;
    }

    /**
     * Called with the diameter for both sizes, so the centre and radius describe a circle of that
     * diameter.
     */
    private void drawCircleRect(Canvas canvas, int sourceWidth, int sourceHeight, Paint bitmapPaint, Paint borderPaint) {
        // 源图中心坐标位置
        float centerX = sourceWidth / 2.0f;
        float centerY = sourceHeight / 2.0f;
        // 源图长宽中较短的部分裁剪圆
        float radius = MathUtils.min(sourceWidth, sourceHeight) / 2.0f;
        // Shifting by the border width leaves room for the ring on all sides; with diameter 100
        // and border 4, the image circle has radius 50 and the ring is stroked at radius 52,
        // covering 50 to 54 from the centre, which ends exactly at the 108-pixel edge.
        canvas.translate(mBorderWidth, mBorderWidth);
        // 裁剪圆
        canvas.drawCircle(centerX, centerY, radius, bitmapPaint);
        // 边框圆
        canvas.drawCircle(centerX, centerY, radius + (mBorderWidth / 2.0f), borderPaint);
    }

    private void drawRoundRect(Canvas canvas, int sourceWidth, int sourceHeight, Paint bitmapPaint, Paint borderPaint) {
        // Centres the final-size area inside the source-sized canvas and insets it by the border;
        // a 400x300 source with final size 400x200 gives top = 50 + border.
        float left = (sourceWidth - mFinalWidth) / 2.0f + mBorderWidth;
        float top = (sourceHeight - mFinalHeight) / 2.0f + mBorderWidth;
        float right = left + mFinalWidth - mBorderWidth * 2.0f;
        float bottom = top + mFinalHeight - mBorderWidth * 2.0f;

        RectF roundRect = new RectF(left, top, right, bottom);
        Path bitmapPath = new Path();

        float[] radius = getRadiusList(0);
        bitmapPath.addRoundRect(roundRect, radius, Path.Direction.CW);
        canvas.drawPath(bitmapPath, bitmapPaint);

        // The border path is inset by half the stroke width, so the stroke covers a band one
        // border wide running inward from the image rectangle's edge, and its radii shrink by half
        // the border (integer division) to follow the image corners.
        RectF borderRect = new RectF(left + mBorderWidth / 2.0f, top + mBorderWidth / 2.0f,
            right - mBorderWidth / 2.0f, bottom - mBorderWidth / 2.0f);
        float[] borderRadius = getRadiusList(mBorderWidth / 2);
        Path borderPath = new Path();
        borderPath.addRoundRect(borderRect, borderRadius, Path.Direction.CW);
        canvas.drawPath(borderPath, borderPaint);
    }

    /**
     * Finds the largest rectangle with the requested aspect ratio that fits the source: for a
     * 400x300 source and 200x100 request, width 400 gives height 200, which fits; for a 200x400
     * request, height 300 gives width 150. If either requested size is 0 the fields keep their
     * earlier values.
     */
    private void getFinalSize(int sourceWidth, int sourceHeight, int getWidth, int getHeight) {
        LogUtils.info(TAG, "getFinalSize: mBorderWidth is " + mBorderWidth);
        if (getWidth == 0 || getHeight == 0) {
            LogUtils.info(TAG, "getFinalSize: the input data is invalid, return.");
            return;
        }
        if (getWidth > getHeight) {
            // 横向长方形
            mFinalWidth = sourceWidth;
            mFinalHeight = (int) (mFinalWidth * (getHeight / (float) getWidth));
            if (mFinalHeight > sourceHeight) {
                mFinalHeight = sourceHeight;
                mFinalWidth = (int) (mFinalHeight * ((float) getWidth / getHeight));
            }
        } else if (getWidth < getHeight) {
            // 纵向长方形
            mFinalHeight = sourceHeight;
            mFinalWidth = (int) (mFinalHeight * ((float) getWidth / getHeight));
            if (mFinalWidth > sourceWidth) {
                mFinalWidth = sourceWidth;
                mFinalHeight = (int) (mFinalWidth * ((float) getHeight / getWidth));
            }
        } else {
            // 正方形
            mFinalWidth = sourceHeight;
            mFinalHeight = sourceHeight;
        }
        LogUtils.info(TAG, "getFinalSize: finalWidth is " + mFinalWidth + ", mFinalHeight is " + mFinalHeight);
    }

    private String getId() {
        return this.getClass().getName();
    }

    private float[] getRadiusList(int strokeWidth) {
        // Order top-left, top-right, bottom-right, bottom-left matches the eight-value radii
        // layout of Path.addRoundRect, one x and one y radius per corner.
        boolean[] corners = new boolean[CORNER_NUMBER];
        corners[0] = isSetLeftTop;
        corners[1] = isSetRightTop;
        corners[2] = isSetRightBottom;
        corners[3] = isSetLeftBottom;
        float[] radiusList = new float[RADIUS_NUMBER];
        // With mRadius 20 and strokeWidth 2, each enabled corner gets 18 for both x and y, and
        // disabled corners get 0.
        float radius = mRadius - strokeWidth;
        for (int i = 0; i < CORNER_NUMBER; i++) {
            radiusList[i * 2] = corners[i] ? radius : 0f;
            radiusList[i * 2 + 1] = corners[i] ? radius : 0f;
        }
        LogUtils.info(TAG, "getRadiusList: radiusList is " + JsonUtils.toJson(radiusList));
        return radiusList;
    }

    private Resource<Bitmap> squareCrop(@NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        LogUtils.info(TAG, "squareCrop: outWidth is " + outWidth + ", outHeight is " + outHeight + ", resource Width is "
            + resource.get().getWidth() + ", resource Height is " + resource.get().getHeight());
        Bitmap sourceBitmap = resource.get();
        int sourceWidth = sourceBitmap.getWidth();
        int sourceHeight = sourceBitmap.getHeight();

        // The output bitmap keeps the source size; only the centred final-size area inside it
        // receives the image.
        Bitmap resultBitmap = mBitmapPool.get(sourceWidth, sourceHeight, Bitmap.Config.ARGB_8888);

        if (resultBitmap == null) {
            resultBitmap = Bitmap.createBitmap(sourceWidth, sourceHeight, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(resultBitmap);
        Paint bitmapPaint = createBitmapPaint(sourceBitmap);
        Paint borderPaint = createBorderPaint();
        // Must run before drawRoundRect, which reads mFinalWidth and mFinalHeight.
        getFinalSize(sourceWidth, sourceHeight, outWidth, outHeight);
        drawRoundRect(canvas, sourceWidth, sourceHeight, bitmapPaint, borderPaint);
        return BitmapResource.obtain(resultBitmap, mBitmapPool);
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof GlideCornerTransform) {
            GlideCornerTransform otherGlideCornerTransform = (GlideCornerTransform) other;
            // equals and updateDiskCacheKey depend on every setting that changes the drawn bitmap;
            // hashCode uses mRadius alone, so equal instances keep equal hash codes.
            return mRadius == otherGlideCornerTransform.mRadius
                && mBorderWidth == otherGlideCornerTransform.mBorderWidth
                && mBorderColor == otherGlideCornerTransform.mBorderColor
                && mTransformType == otherGlideCornerTransform.mTransformType
                && isSetLeftTop == otherGlideCornerTransform.isSetLeftTop
                && isSetRightTop == otherGlideCornerTransform.isSetRightTop
                && isSetLeftBottom == otherGlideCornerTransform.isSetLeftBottom
                && isSetRightBottom == otherGlideCornerTransform.isSetRightBottom;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Util.hashCode(getId().hashCode(), Util.hashCode(mRadius));
    }

    /**
     * 设置圆角半径
     *
     * @param radius 半径
     */
    public void setRadius(int radius) {
        this.mRadius = radius;
    }

    /**
     * 设置圆角位置
     *
     * @param setLeftTop 左上角
     * @param setRightTop 右上角
     * @param setLeftBottom 左下角
     * @param setRightBottom 右下角
     */
    public void setRoundCorner(boolean setLeftTop, boolean setRightTop, boolean setLeftBottom, boolean setRightBottom) {
        this.isSetLeftTop = setLeftTop;
        this.isSetRightTop = setRightTop;
        this.isSetLeftBottom = setLeftBottom;
        this.isSetRightBottom = setRightBottom;
    }

    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        if (resource == null) {
            return resource;
        }
        LogUtils.info(TAG, "transform");
        // 1001: 方形裁剪, 1002: 圆形裁剪
        if (mTransformType == 1001) {
            return squareCrop(resource, outWidth, outHeight);
        } else if (mTransformType == 1002) {
            return circleCrop(resource);
        }
        LogUtils.info(TAG, "transform: other condition.");
        // Any other type wraps the same source bitmap in a new resource without drawing.
        return BitmapResource.obtain(resource.get(), mBitmapPool);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The class name is followed directly by the radius, then every other setting separated by
        // commas, so each distinct configuration produces a distinct cache key.
        messageDigest.update((getId() + mRadius + "," + mBorderWidth + "," + mBorderColor + "," + mTransformType
            + "," + isSetLeftTop + "," + isSetRightTop + "," + isSetLeftBottom + "," + isSetRightBottom).getBytes(CHARSET));
    }
}
