/*
 * Sets up a single-video preview that opens VideoPreviewActivity with a VideoSelectPreviewConfig,
 * which carries a start position, a SelectionConfig and a selected flag. Each setter passes its
 * value into the one config held by the instance and returns this for chaining. setVideo passes
 * the chosen video to the base class as a one-element list.
 */
package com.huawei.preview.video.entrance;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.mediaselector.bean.SelectionConfig;
import com.huawei.preview.video.VideoPreviewActivity;
import com.huawei.preview.video.config.VideoSelectPreviewConfig;
import com.huawei.utils.BaseConfig;
import com.huawei.utils.BaseEntrance;

import java.util.Collections;

/**
 * 视频预览（可选择/取消选择）
 */
public class VideoSelectPreview extends BaseEntrance {

    private VideoSelectPreviewConfig mConfig = new VideoSelectPreviewConfig();

    /**
     * 入口方法
     *
     * @param activity activity
     */
    public VideoSelectPreview(Activity activity) {
        this(activity, null);
    }

    /**
     * 入口方法
     *
     * @param fragment fragment
     */
    public VideoSelectPreview(Fragment fragment) {
        // For a detached fragment, getActivity returns null, so the base constructor gets a null
        // activity together with a non-null fragment.
        this(fragment == null ? null : fragment.getActivity(), fragment);
    }

    /**
     * 入口方法
     *
     * @param activity activity
     * @param fragment fragment
     */
    public VideoSelectPreview(Activity activity, Fragment fragment) {
        super(activity, fragment);
    }

    public static VideoSelectPreview create(Activity activity) {
        return new VideoSelectPreview(activity);
    }

    public static VideoSelectPreview create(Fragment fragment) {
        return new VideoSelectPreview(fragment);
    }

    @Override
    public BaseConfig getConfig() {
        return mConfig;
    }

    @Override
    public Class<?> getTargetActivity() {
        return VideoPreviewActivity.class;
    }

    /**
     * 设置视频播放位置
     *
     * @param position 视频播放位置
     * @return VideoSelectPreview
     */
    public VideoSelectPreview setPosition(int position) {
        mConfig.setPosition(position);
        return this;
    }

    /**
     * 媒体选择配置
     *
     * @param selectionConfig 媒体选择配置
     * @return VideoSelectPreview
     */
    public VideoSelectPreview setSelectConfig(SelectionConfig selectionConfig) {
        // The SelectionConfig reference is passed on as given, with no null check, so a null here
        // reaches the config unchanged.
        mConfig.setSelectConfig(selectionConfig);
        return this;
    }

    /**
     * 是否选择中
     *
     * @param isSelected true是 否则否
     * @return VideoSelectPreview
     */
    public VideoSelectPreview setSelected(Boolean isSelected) {
        // The parameter is a boxed Boolean, so null can be passed through to the config along with
        // true and false.
        mConfig.setSelected(isSelected);
        return this;
    }

    /**
     * 选择要预览的视频
     *
     * @param video 媒体信息
     * @return VideoSelectPreview
     */
    public VideoSelectPreview setVideo(MediaEntity video) {
        // If the video is null, the method returns right away without calling setMedia.
        if (video == null) {
            return this;
        }
        // singletonList gives an immutable list that holds only this video.
        this.setMedia(Collections.singletonList(video));
        return this;
    }
}
