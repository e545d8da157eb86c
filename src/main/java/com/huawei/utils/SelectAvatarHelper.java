package com.huawei.utils;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.huawei.mediaselector.MediaSelector;
import com.huawei.mediaselector.bean.SelectionConfig;

/**
 * Opens the media selector to pick one image for an avatar or a cover. The result comes back to
 * the caller's onActivityResult under REQUEST_CODE_PICK_PHOTO, the picked media in the
 * "selected media" extra.
 */
public final class SelectAvatarHelper {
    /**
     * Request code of the pick.
     */
    public static final int REQUEST_CODE_PICK_PHOTO = 2003;

    private SelectAvatarHelper() {
    }

    /**
     * Picks one image from the gallery.
     *
     * @param fragment the caller
     * @param isCrop whether the image is to be cropped to a square; the selector here returns
     *     the image as picked
     */
    public static void gotoPickPhoto(Fragment fragment, boolean isCrop) {
        imageSelector(MediaSelector.create(fragment)).startForResult(REQUEST_CODE_PICK_PHOTO);
    }

    /**
     * Picks one image from a folder of the app's assets, such as the default avatars.
     *
     * @param fragment the caller
     * @param isCrop whether the image is to be cropped
     * @param basePath the folder
     * @param isAsset whether the folder is in the app's assets
     * @param titleResId title of the selector
     */
    public static void gotoPickPhoto(Fragment fragment, boolean isCrop, String basePath, boolean isAsset,
        int titleResId) {
        imageSelector(MediaSelector.create(fragment)).setBaseConfig(basePath, isAsset, titleResId)
            .startForResult(REQUEST_CODE_PICK_PHOTO);
    }

    public static void gotoPickPhoto(Fragment fragment, boolean isCrop, String basePath, int titleResId) {
        gotoPickPhoto(fragment, isCrop, basePath, true, titleResId);
    }

    public static void gotoPickPhoto(Activity activity) {
        imageSelector(MediaSelector.create(activity)).startForResult(REQUEST_CODE_PICK_PHOTO);
    }

    public static void gotoPickPhoto(Activity activity, boolean isCrop, String basePath, int titleResId) {
        imageSelector(MediaSelector.create(activity)).setBaseConfig(basePath, true, titleResId)
            .startForResult(REQUEST_CODE_PICK_PHOTO);
    }

    private static MediaSelector imageSelector(MediaSelector selector) {
        return selector.setLimitType(SelectionConfig.LimitType.IMAGE_ONLY).setLimitNumber(1).setImageLimitNumber(1);
    }
}
