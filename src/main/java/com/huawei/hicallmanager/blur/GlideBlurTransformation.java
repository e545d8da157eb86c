package com.huawei.hicallmanager.blur;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.huawei.hicallmanager.InCallApp;

import java.security.MessageDigest;

/**
 * 将原图缩小后进行高斯模糊处理，然后放大到原来值
 */
public class GlideBlurTransformation extends CenterCrop {
    private float mBlurRadius;

    /**
     * 构造函数
     *
     * @param radius 模糊参数
     */
    public GlideBlurTransformation(float radius) {
        mBlurRadius = radius;
    }

    /**
     * Crops first, so the blur sees exactly the target aspect ratio.
     */
    @Override
    public Bitmap transform(@NonNull BitmapPool pool,
                               @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap centerCropBitmap = super.transform(pool, toTransform, outWidth, outHeight);
        // The blurred bitmap is 1/16 of outWidth and outHeight, not the requested size.
        Bitmap blurBitmap = BlurUtils.getInstance().blurBitmap(InCallApp.getContext(),
                centerCropBitmap, mBlurRadius, outWidth, outHeight);
        // If blurring returns null, the cropped but unblurred bitmap is used instead.
        if (blurBitmap != null) {
            return blurBitmap;
        }
        return centerCropBitmap;
    }

    /**
     * Writes nothing to the digest, so the blur radius is not part of the disk cache key.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }
}
