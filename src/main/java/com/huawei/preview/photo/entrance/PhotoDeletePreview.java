/*
 * Fluent entry point for the deletable photo preview. It holds a PhotoDeletePreviewConfig, whose
 * type is DELETE, and names PhotoPreviewActivity as its target; that activity picks its delete
 * fragment for a DELETE config. setInitialPosition fills the config and setPhotos fills the
 * inherited media, and both return this so calls chain.
 */
package com.huawei.preview.photo.entrance;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.preview.photo.PhotoPreviewActivity;
import com.huawei.preview.photo.config.PhotoDeletePreviewConfig;
import com.huawei.utils.BaseConfig;
import com.huawei.utils.BaseEntrance;

import java.util.List;

/**
 * preview entrance
 *
 */
public class PhotoDeletePreview extends BaseEntrance {
    /**
     * Assigned only after the BaseEntrance constructor returns, because Java runs field
     * initializers after super(); getConfig returns null if it is called during that constructor.
     */
    private PhotoDeletePreviewConfig mConfig = new PhotoDeletePreviewConfig();

    public PhotoDeletePreview(Activity activity, Fragment fragment) {
        super(activity, fragment);
    }

    /**
     * 创建一个可删除的预览对象
     *
     * @param activity activity
     * @return PhotoDeletePreview对象
     */
    public static PhotoDeletePreview create(Activity activity) {
        return new PhotoDeletePreview(activity);
    }

    /**
     * 创建一个可删除的预览对象
     *
     * @param fragment fragment
     * @return PhotoDeletePreview对象
     */
    public static PhotoDeletePreview create(Fragment fragment) {
        return new PhotoDeletePreview(fragment);
    }

    /**
     * 构造函数
     *
     * @param activity activity
     */
    public PhotoDeletePreview(Activity activity) {
        this(activity, null);
    }

    /**
     * fragment init
     *
     * @param fragment fragment
     */
    public PhotoDeletePreview(Fragment fragment) {
        // The host activity is taken from the fragment; a null fragment passes null for both
        // arguments.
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
     * 设置默认显示第几个
     *
     * @param position 索引
     * @return this
     */
    public PhotoDeletePreview setInitialPosition(int position) {
        // Stored as given; nothing here checks it against the size of the photo list.
        mConfig.setInitialPosition(position);
        return this;
    }

    /**
     * 设置要预览的图片
     *
     * @param photos photos
     * @return this
     */
    public PhotoDeletePreview setPhotos(List<MediaEntity> photos) {
        // Photos go through the inherited setMedia, not into the config.
        this.setMedia(photos);
        return this;
    }
}
