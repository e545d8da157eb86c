/*
 * Loads ad pictures and icons into image views with Glide, after checking for a URL and a usable
 * context. Pictures can be sized to the screen's content width and given center-cropped rounded
 * corners; icons load as they are. Both use automatic disk caching.
 */
package com.huawei.moments.ads.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.R;
import com.huawei.hiuikit.model.GlideTransformItem;
import com.huawei.hiuikit.utils.GlideCornerTransform;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.openalliance.ad.inter.data.ImageInfo;

/**
 * ui helper
 */
public class UiHelper {
    private static final String TAG = "UiHelper";

    /**
     * load img
     *
     * @param imageInfo imageInfo
     * @param image image
     */
    public static void loadImg(ImageInfo imageInfo, ImageView image) {
        // The two-argument form never resizes or rounds.
        loadImg(imageInfo, image, false);
    }

    /**
     * load img
     *
     * @param imageInfo imageInfo
     * @param image image
     * @param needAdjustSize needAdjustSize
     */
    public static void loadImg(ImageInfo imageInfo, ImageView image, boolean needAdjustSize) {
        // A null info or view returns silently; an empty URL or an invalid context is logged
        // first.
        if (imageInfo == null || image == null) {
            return;
        }

        String url = imageInfo.getUrl();
        Context context = image.getContext();
        if (TextUtils.isEmpty(url) || !ActivityHelper.isValidContext(context)) {
            LogUtils.error(TAG, "param is invalid");
            return;
        }

        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        // A width of 0 skips the resize branch, which avoids dividing by it below; rounding is
        // also applied only in this branch.
        if (needAdjustSize && imageInfo.getWidth() != 0) {
            initRequestOptions(context, requestOptions);

            // 自适应imageview长宽
            int imageWidth = UiUtils.getScreenWidthWithoutSideWidthForMagic(context)
                    - context.getResources().getDimensionPixelSize(R.dimen.emui_dimens_max_start)
                    - context.getResources().getDimensionPixelSize(R.dimen.emui_dimens_max_end);
            // The height keeps the picture's aspect ratio using integer division; for example, a
            // width of 1000 and a 1280x720 picture give 1000 * 720 / 1280 = 562.
            int imageHeight = imageWidth * imageInfo.getHeight() / imageInfo.getWidth();
            // Glide loads at this target size rather than the view's measured size.
            requestOptions.override(imageWidth, imageHeight);
        }
        Glide.with(context).load(url).apply(requestOptions).into(image);
    }

    /**
     * 初始化RequestOptions 带圆角
     *
     * @param context context
     * @param requestOptions requestOptions
     */
    private static void initRequestOptions(Context context, RequestOptions requestOptions) {
        // Builds a rounded-corner transform whose border width, border colour and radius come from
        // resources.
        GlideTransformItem glideTransformItem = new GlideTransformItem();
        glideTransformItem.setContext(context);
        // 圆角变换类型
        glideTransformItem.setTransformType(1001);
        glideTransformItem.setBorderWidth(context.getResources()
                .getDimensionPixelSize(R.dimen.mt_story_image_border_width));
        glideTransformItem.setBorderColor(context.getResources()
                .getColor(R.color.mt_story_image_border_color, null));
        glideTransformItem
                .setRadius(context.getResources()
                        .getDimensionPixelSize(com.huawei.moments.R.dimen.mt_story_pic_conner_radius));
        GlideCornerTransform transform = new GlideCornerTransform(glideTransformItem);
        // 对图片四角进行圆角
        transform.setRoundCorner(true, true, true, true);
        // CenterCrop runs before the corner transform, so the corners are cut on the cropped
        // picture.
        requestOptions.transform(new CenterCrop(), transform);
    }

    /**
     * load icon
     *
     * @param url url
     * @param icon icon
     */
    public static void loadIcon(String url, ImageView icon) {
        // Unlike loadImg, a null view is logged.
        if (icon == null) {
            LogUtils.error(TAG, "loadIcon: image is null.");
            return;
        }

        Context context = icon.getContext();
        if (TextUtils.isEmpty(url) || !ActivityHelper.isValidContext(context)) {
            LogUtils.error(TAG, "param is invalid");
            return;
        }

        // Icons get no size override and no transform.
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        Glide.with(context).load(url).apply(requestOptions).into(icon);
    }
}
