package com.huawei.story.create.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

/**
 * 圆角矩形Bitmap。
 * <ol>
 * <li>以圆角弧度绘制图像。</li>
 * <li>可以裁减原生图像。</li>
 * </ol>
 */
public class RoundedImageView extends AppCompatImageView {
    /**
     * These offsets become the crop margins after the first rounded update, so every later bitmap
     * is cropped by the same amount.
     */
    private static final int CROP_OFFSET1 = 40;
    private static final int CROP_OFFSET2 = 105;
    private static final int MIN_BITMAP_LENGTH = 200;

    /**
     * 圆角弧度。
     */
    private float cornerRadius = 1;

    /**
     * 原始位图。
     */
    private Bitmap originalBitmap;
    private int mLeftCrop = 0;
    private int mTopCrop = 0;
    private int mRightCrop = 0;
    private int mBottomCrop = 0;

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 对原始位图进行裁切。
     *
     * @param origin 原始位图
     * @return 经裁切后的位图
     */
    private Bitmap applyCrop(Bitmap origin) {
        // Remaining size after subtracting both margins. If either side falls below 200 px, both
        // sides become a 200x200 square at the same left/top offset.
        int width = origin.getWidth() - mRightCrop - mLeftCrop;
        int height = origin.getHeight() - mBottomCrop - mTopCrop;
        if (width < MIN_BITMAP_LENGTH || height < MIN_BITMAP_LENGTH) {
            width = MIN_BITMAP_LENGTH;
            height = MIN_BITMAP_LENGTH;
        }
        // Returns the uncropped bitmap when the 200 px square would run past the source edge.
        if ((mLeftCrop + width) > origin.getWidth() || (mTopCrop + height) > origin.getHeight()) {
            return origin;
        }
        return Bitmap.createBitmap(origin, mLeftCrop, mTopCrop, width, height);
    }

    /**
     * 更新实例。
     */
    private void update() {
        if (originalBitmap == null) {
            return;
        }
        if (cornerRadius > 0) {
            Bitmap bitmap;
            bitmap = applyCrop(originalBitmap);
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
            drawable.setCornerRadius(cornerRadius);
            setImageDrawable(drawable);
            // Runs after the crop is applied. The first update therefore crops with zero margins,
            // and every later one uses 40 px left/right and 105 px top/bottom.
            mLeftCrop = CROP_OFFSET1;
            mTopCrop = CROP_OFFSET2;
            mRightCrop = CROP_OFFSET1;
            mBottomCrop = CROP_OFFSET2;
        } else {
            setImageDrawable(new BitmapDrawable(getResources(), originalBitmap));
        }
        invalidate();
    }

    /**
     * 设置原始位图属性。
     *
     * @param bitmap 原始位图
     */
    public void setBitmap(Bitmap bitmap) {
        // The reference comparison means setting the same Bitmap again does not re-crop or advance
        // the margins.
        if (this.originalBitmap != bitmap) {
            this.originalBitmap = bitmap;
            update();
        }
    }
}
