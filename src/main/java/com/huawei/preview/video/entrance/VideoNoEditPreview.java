/*
 * Sets up a single-video preview that opens VideoPreviewActivity with a VideoNoEditPreviewConfig.
 * It has the widest set of setters in this group: mute, control bar, story-view flag, loop play,
 * play-once and start position. Each setter writes straight into the one config object and returns
 * this, so calls can be chained in any order. setVideo is the only setter that goes through the
 * base class, calling setMedia with a one-element list.
 */
package com.huawei.preview.video.entrance;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.preview.video.VideoPreviewActivity;
import com.huawei.preview.video.config.VideoNoEditPreviewConfig;
import com.huawei.utils.BaseConfig;
import com.huawei.utils.BaseEntrance;

import java.util.Collections;

/**
 * 视频预览（不可编辑）
 */
public class VideoNoEditPreview extends BaseEntrance {

    /**
     * Only this declaration assigns the field, and getConfig returns it, so the options set
     * through the chain are the ones the base class reads back.
     */
    private VideoNoEditPreviewConfig mConfig = new VideoNoEditPreviewConfig();

    /**
     * 入口方法
     *
     * @param activity activity
     */
    public VideoNoEditPreview(Activity activity) {
        this(activity, null);
    }

    /**
     * 入口方法
     *
     * @param fragment fragment
     */
    public VideoNoEditPreview(Fragment fragment) {
        // If the fragment is null, the null check stops fragment.getActivity from being called,
        // and both arguments become null.
        this(fragment == null ? null : fragment.getActivity(), fragment);
    }

    /**
     * 入口方法
     *
     * @param activity activity
     * @param fragment fragment
     */
    public VideoNoEditPreview(Activity activity, Fragment fragment) {
        super(activity, fragment);
    }

    public static VideoNoEditPreview create(Activity activity) {
        return new VideoNoEditPreview(activity);
    }

    public static VideoNoEditPreview create(Fragment fragment) {
        return new VideoNoEditPreview(fragment);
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
     * 设置是否需要静音
     *
     * @param isAudioMuted true静音，否则有声音
     * @return VideoNoEditPreview
     */
    public VideoNoEditPreview setAudioMuted(boolean isAudioMuted) {
        mConfig.setAudioMuted(isAudioMuted);
        return this;
    }

    /**
     * 设置是否需要显示控制条组件
     *
     * @param controlled true显示控制条组件，否则不显示
     * @return VideoNoEditPreview
     */
    public VideoNoEditPreview setControlled(boolean controlled) {
        mConfig.setControlled(controlled);
        return this;
    }

    /**
     * 设置是否是故事相册预览
     *
     * @param isStoryView true是 否则否
     * @return VideoNoEditPreview
     */
    public VideoNoEditPreview setIsStoryView(boolean isStoryView) {
        // This flag is stored on the config as given; this class reads it nowhere.
        mConfig.setIsStoryView(isStoryView);
        return this;
    }

    /**
     * 设置是否需要循环播放
     *
     * @param isLoopPlay true循环，否则不循环
     * @return VideoNoEditPreview
     */
    public VideoNoEditPreview setLoopPlay(boolean isLoopPlay) {
        mConfig.setLoopPlay(isLoopPlay);
        return this;
    }

    /**
     * 设置只播放一次
     *
     * @param isOnlyPlayOnce true只播放一次
     * @return VideoNoEditPreview
     */
    public VideoNoEditPreview setPlayOnce(boolean isOnlyPlayOnce) {
        // This value and the loop-play flag are stored as two separate fields, and neither setter
        // changes the other.
        mConfig.setPlayOnce(isOnlyPlayOnce);
        return this;
    }

    /**
     * 设置视频播放位置
     *
     * @param position 视频播放位置
     * @return VideoNoEditPreview
     */
    public VideoNoEditPreview setPosition(int position) {
        // The value is stored without any check of its range.
        mConfig.setPosition(position);
        return this;
    }

    /**
     * 选择要预览的视频
     *
     * @param video 媒体数据
     * @return VideoNoEditPreview
     */
    public VideoNoEditPreview setVideo(MediaEntity video) {
        // Null input is skipped, so the builder stays usable and any media already set is kept.
        if (video == null) {
            return this;
        }
        // An immutable one-element list wraps the video before it is handed to the inherited
        // setMedia.
        this.setMedia(Collections.singletonList(video));
        return this;
    }
}
