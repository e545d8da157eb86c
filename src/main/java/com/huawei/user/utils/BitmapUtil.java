package com.huawei.user.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.huawei.hiservice.R;

import java.util.Optional;

/**
 * 位图工具类
 */
public class BitmapUtil {
    private static final String TAG = "BitmapUtil";

    private BitmapUtil() {
    }

    /**
     * 将资源id转换为位图
     *
     * @param resources 资源
     * @param resId     资源id
     * @return 位图
     */
    public static Optional<Bitmap> resIdToBitmap(Resources resources, int resId) {
        if (resources == null) {
            return Optional.empty();
        }
        // getDrawable throws Resources.NotFoundException for an unknown id, which is not caught.
        Drawable drawable = resources.getDrawable(resId).mutate();
        // The drawable is mutated first, so setTint does not change other drawables loaded
        // from the same resource.
        drawable.setTint(resources.getColor(R.color.msg_default_avatar_color_for_detail));
        return drawableToBitmap(resources, drawable);
    }

    /**
     * 将Drawable转换为Bitmap
     *
     * @param resources 资源
     * @param drawable  可绘制资源
     * @return 位图
     */
    public static Optional<Bitmap> drawableToBitmap(Resources resources, Drawable drawable) {
        if (resources == null || drawable == null) {
            return Optional.empty();
        }

        int defaultSize = AvatarUtils.getDefaultSize(resources);
        // createBitmap throws when the size is 0, and getDefaultSize cannot return 0 here because
        // resources is non-null.
        Bitmap bitmap = Bitmap.createBitmap(defaultSize, defaultSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, defaultSize, defaultSize);
        drawable.draw(canvas);
        return Optional.of(bitmap);
    }

    /**
     * 将Drawable转换为Bitmap
     *
     * @param res    资源
     * @param drawable  可绘制资源
     * @param width  宽度
     * @param height 高度
     * @return 位图
     */
    public static Optional<Bitmap> drawableToBitmap(Resources res, Drawable drawable, int width, int height) {
        if (res == null || drawable == null) {
            return Optional.empty();
        }
        // Width and height must be positive, or createBitmap throws IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return Optional.of(bitmap);
    }
}
