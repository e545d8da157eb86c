/*
 * Glide transformation that center-crops the source to the requested size through CenterCrop, then
 * hands the cropped bitmap to BlurUtils, which blurs a copy shrunk by its scale factor. If the
 * blur yields null, the cropped bitmap is returned unblurred. The radius is the only per-instance
 * state, and equals, hashCode and updateDiskCacheKey all combine it with the class name, so
 * transformations with equal radii share cached results.
 */
package com.huawei.hicallmanager.blur;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.huawei.hicallmanager.InCallApp;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 将原图缩小后进行高斯模糊处理，然后放大到原来值
 */
public class GlideBlurTransformation extends CenterCrop {
    /**
     * Passed unchanged to the blur; BlurUtils documents the accepted range as (0, 25].
     */
    private float mBlurRadius;

    /**
     * 构造函数
     *
     * @param radius 模糊参数
     */
    public GlideBlurTransformation(float radius) {
        mBlurRadius = radius;
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool,
                               @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap centerCropBitmap = super.transform(pool, toTransform, outWidth, outHeight);
        Bitmap blurBitmap = BlurUtils.getInstance().blurBitmap(InCallApp.getContext(),
                centerCropBitmap, mBlurRadius, outWidth, outHeight);
        // BlurUtils returns null when the context or the cropped bitmap is null; falling back
        // keeps the transform from ever returning null to Glide.
        if (blurBitmap != null) {
            return blurBitmap;
        }
        return centerCropBitmap;
    }

    /**
     * Writes the class name and the blur radius to the digest, so both are part of the disk cache key.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(getClass().getName().getBytes(StandardCharsets.UTF_8));
        messageDigest.update(ByteBuffer.allocate(4).putFloat(mBlurRadius).array());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideBlurTransformation
                && Float.compare(((GlideBlurTransformation) o).mBlurRadius, mBlurRadius) == 0;
    }

    @Override
    public int hashCode() {
        return getClass().getName().hashCode() * 31 + Float.floatToIntBits(mBlurRadius);
    }
}
