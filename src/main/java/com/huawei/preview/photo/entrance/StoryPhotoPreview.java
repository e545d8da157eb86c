/*
 * Fluent entry point for the story photo preview. It holds a StoryPhotoPreviewConfig, whose type
 * is STORY_PHOTO_PREVIEW, and names StoryPreviewActivity as the target, which always shows a
 * StoryPhotoPreviewFragment. setPhotos fills the inherited media and returns this so calls chain.
 */
package com.huawei.preview.photo.entrance;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.preview.photo.StoryPreviewActivity;
import com.huawei.preview.photo.config.StoryPhotoPreviewConfig;
import com.huawei.utils.BaseConfig;
import com.huawei.utils.BaseEntrance;

import java.util.List;

/**
 * StoryPhotoPreview
 *
 */
public class StoryPhotoPreview extends BaseEntrance {
    /**
     * Initialized after the BaseEntrance constructor finishes, so getConfig returns null if that
     * constructor calls it.
     */
    private StoryPhotoPreviewConfig mConfig = new StoryPhotoPreviewConfig();

    public StoryPhotoPreview(Activity activity, Fragment fragment) {
        super(activity, fragment);
    }

    /**
     * 创建一个story预览对象
     *
     * @param activity activity
     * @return StoryPhotoPreview
     */
    public static StoryPhotoPreview create(Activity activity) {
        return new StoryPhotoPreview(activity);
    }

    /**
     * 创建一个story预览对象
     *
     * @param fragment fragment
     * @return StoryPhotoPreview对象
     */
    public static StoryPhotoPreview create(Fragment fragment) {
        return new StoryPhotoPreview(fragment);
    }

    /**
     * 构造函数
     *
     * @param activity activity
     */
    public StoryPhotoPreview(Activity activity) {
        this(activity, null);
    }

    /**
     * 构造函数
     *
     * @param fragment fragment
     */
    public StoryPhotoPreview(Fragment fragment) {
        // The host activity is read from the fragment; a null fragment passes null for both.
        this(fragment == null ? null : fragment.getActivity(), fragment);
    }

    @Override
    public BaseConfig getConfig() {
        return mConfig;
    }

    @Override
    public Class<?> getTargetActivity() {
        // Targets StoryPreviewActivity, not PhotoPreviewActivity, whose type switch would show the
        // no-edit fragment for this config type.
        return StoryPreviewActivity.class;
    }

    /**
     * 设置要预览的图片
     *
     * @param photos photos
     * @return this
     */
    public StoryPhotoPreview setPhotos(List<MediaEntity> photos) {
        this.setMedia(photos);
        return this;
    }
}
