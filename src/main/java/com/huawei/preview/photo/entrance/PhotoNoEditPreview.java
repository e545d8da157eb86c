/*
 * Fluent entry point for the read-only photo preview. It holds a PhotoNoEditPreviewConfig, whose
 * type is NO_EDIT, and names PhotoPreviewActivity as its target, which picks its no-edit fragment
 * for that type. setPhotos fills the inherited media and returns this for chaining; no
 * initial-position setter is offered, so the config keeps its default of 0.
 */
package com.huawei.preview.photo.entrance;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.preview.photo.PhotoPreviewActivity;
import com.huawei.preview.photo.config.PhotoNoEditPreviewConfig;
import com.huawei.utils.BaseConfig;
import com.huawei.utils.BaseEntrance;

import java.util.List;

/**
 * no edit entrance
 *
 */
public class PhotoNoEditPreview extends BaseEntrance {
    /**
     * Set only after super() returns, as Java runs field initializers after the super constructor;
     * getConfig gives null if it is called from inside that constructor.
     */
    private PhotoNoEditPreviewConfig mConfig = new PhotoNoEditPreviewConfig();

    public PhotoNoEditPreview(Activity activity, Fragment fragment) {
        super(activity, fragment);
    }

    /**
     * 创建一个无编辑的预览对象
     *
     * @param activity activity
     * @return PhotoNoEditPreview对象
     */
    public static PhotoNoEditPreview create(Activity activity) {
        return new PhotoNoEditPreview(activity);
    }

    /**
     * 创建一个无编辑的预览对象
     *
     * @param fragment fragment
     * @return PhotoNoEditPreview对象
     */
    public static PhotoNoEditPreview create(Fragment fragment) {
        return new PhotoNoEditPreview(fragment);
    }

    /**
     * 构造函数
     *
     * @param activity activity
     */
    public PhotoNoEditPreview(Activity activity) {
        this(activity, null);
    }

    /**
     * 构造函数
     *
     * @param fragment fragment
     */
    public PhotoNoEditPreview(Fragment fragment) {
        // The activity comes from the fragment; a null fragment yields null for both.
        this(fragment == null ? null : fragment.getActivity(), fragment);
    }

    @Override
    public BaseConfig getConfig() {
        return mConfig;
    }

    @Override
    public Class<?> getTargetActivity() {
        return PhotoPreviewActivity.class;
    }

    /**
     * 设置要预览的图片
     *
     * @param photos photos
     * @return this
     */
    public PhotoNoEditPreview setPhotos(List<MediaEntity> photos) {
        // Photos are handed to the inherited setMedia rather than stored in the config.
        this.setMedia(photos);
        return this;
    }
}
