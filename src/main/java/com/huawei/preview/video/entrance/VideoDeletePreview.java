/*
 * Sets up a preview of a single video that opens VideoPreviewActivity, the activity shared with
 * VideoNoEditPreview and VideoSelectPreview. Within that group, this entrance differs by returning
 * a VideoDeletePreviewConfig from getConfig and by offering only control-bar and loop-play
 * setters. As in the other entrances, each setter writes into the one config instance and returns
 * this for chaining.
 */
package com.huawei.preview.video.entrance;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.preview.video.VideoPreviewActivity;
import com.huawei.preview.video.config.VideoDeletePreviewConfig;
import com.huawei.utils.BaseConfig;
import com.huawei.utils.BaseEntrance;

import java.util.Collections;

/**
 * 可删视频预览
 */
public class VideoDeletePreview extends BaseEntrance {

    /**
     * The field is not final, but it is assigned only here, so getConfig always returns the object
     * that the setters changed.
     */
    private VideoDeletePreviewConfig mConfig = new VideoDeletePreviewConfig();

    /**
     * 入口方法
     *
     * @param activity activity
     */
    public VideoDeletePreview(Activity activity) {
        this(activity, null);
    }

    /**
     * 入口方法
     *
     * @param fragment fragment
     */
    public VideoDeletePreview(Fragment fragment) {
        // A null fragment, or one whose getActivity returns null because it is not attached, sends
        // a null activity to the base constructor.
        this(fragment == null ? null : fragment.getActivity(), fragment);
    }

    /**
     * 入口方法
     *
     * @param activity activity
     * @param fragment fragment
     */
    public VideoDeletePreview(Activity activity, Fragment fragment) {
        super(activity, fragment);
    }

    public static VideoDeletePreview create(Activity activity) {
        return new VideoDeletePreview(activity);
    }

    public static VideoDeletePreview create(Fragment fragment) {
        return new VideoDeletePreview(fragment);
    }

    @Override
    public BaseConfig getConfig() {
        return mConfig;
    }

    @Override
    public Class<?> getTargetActivity() {
        // The target is the same class used by the no-edit and select entrances.
        return VideoPreviewActivity.class;
    }

    /**
     * 设置是否需要显示控制条组件
     *
     * @param controlled true显示控制条组件，否则不显示
     * @return VideoDeletePreview
     */
    public VideoDeletePreview setControlled(boolean controlled) {
        mConfig.setControlled(controlled);
        return this;
    }

    /**
     * 设置是否需要循环播放
     *
     * @param isLoopPlay true循环，否则不循环
     * @return VideoDeletePreview
     */
    public VideoDeletePreview setLoopPlay(boolean isLoopPlay) {
        mConfig.setLoopPlay(isLoopPlay);
        return this;
    }

    /**
     * 选择要预览的视频
     *
     * @param video 媒体数据
     * @return VideoDeletePreview
     */
    public VideoDeletePreview setVideo(MediaEntity video) {
        // A null argument is ignored and the earlier media stays in place; the builder is returned
        // either way.
        if (video == null) {
            return this;
        }
        // The media list is immutable and holds only this video.
        this.setMedia(Collections.singletonList(video));
        return this;
    }
}
