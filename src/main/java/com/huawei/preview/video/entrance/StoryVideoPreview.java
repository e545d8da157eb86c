/*
 * Builds a fluent request to preview one story video. Callers create it from an Activity or
 * Fragment, chain setters that write playback options into the StoryVideoPreviewConfig owned by
 * the instance, and choose the video with setVideo. The overrides of getConfig and
 * getTargetActivity give the BaseEntrance base class that config object and
 * StoryVideoPreviewActivity. Every setter returns the same instance, so options build up on one
 * config.
 */
package com.huawei.preview.video.entrance;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.preview.video.StoryVideoPreviewActivity;
import com.huawei.preview.video.config.StoryVideoPreviewConfig;
import com.huawei.utils.BaseConfig;
import com.huawei.utils.BaseEntrance;

import java.util.Collections;

/**
 * 故事视频预览
 */
public class StoryVideoPreview extends BaseEntrance {

    /**
     * Each entrance instance has its own config. The setters change it in place, and getConfig
     * returns this same reference, so changes made after getConfig is called are visible through
     * that reference too.
     */
    private final StoryVideoPreviewConfig mConfig = new StoryVideoPreviewConfig();

    /**
     * 入口方法
     *
     * @param activity activity
     */
    public StoryVideoPreview(Activity activity) {
        // Activity-only entry: the base constructor gets a null fragment.
        this(activity, null);
    }

    /**
     * 入口方法
     *
     * @param fragment fragment
     */
    public StoryVideoPreview(Fragment fragment) {
        // Fragment.getActivity returns null when the fragment is not attached. A null fragment is
        // checked first, so it also produces a null activity instead of a NullPointerException.
        this(fragment == null ? null : fragment.getActivity(), fragment);
    }

    /**
     * 入口方法
     *
     * @param activity activity
     * @param fragment fragment
     */
    public StoryVideoPreview(Activity activity, Fragment fragment) {
        super(activity, fragment);
    }

    public static StoryVideoPreview create(Activity activity) {
        return new StoryVideoPreview(activity);
    }

    public static StoryVideoPreview create(Fragment fragment) {
        return new StoryVideoPreview(fragment);
    }

    @Override
    public BaseConfig getConfig() {
        return mConfig;
    }

    @Override
    public Class<?> getTargetActivity() {
        // This is the only entrance shown here that targets StoryVideoPreviewActivity; the other
        // three target VideoPreviewActivity.
        return StoryVideoPreviewActivity.class;
    }

    /**
     * 设置是否需要静音
     *
     * @param isAudioMuted true静音，否则有声音
     * @return StoryVideoPreview
     */
    public StoryVideoPreview setAudioMuted(boolean isAudioMuted) {
        mConfig.setAudioMuted(isAudioMuted);
        return this;
    }

    /**
     * 设置是否需要显示控制条组件
     *
     * @param controlled true显示控制条组件，否则不显示
     * @return StoryVideoPreview
     */
    public StoryVideoPreview setControlled(boolean controlled) {
        mConfig.setControlled(controlled);
        return this;
    }

    /**
     * 设置是否显示缩略图
     *
     * @param isShowThumb true：显示，false:不显示。
     * @return StoryVideoPreview
     */
    public StoryVideoPreview setIsShowThumb(boolean isShowThumb) {
        mConfig.setShowThumb(isShowThumb);
        return this;
    }

    /**
     * 设置是否支持横屏播放
     *
     * @param isSupportLandscape true：支持横屏，false:不支持横屏。
     * @return StoryVideoPreview
     */
    public StoryVideoPreview setIsSupportLandscape(boolean isSupportLandscape) {
        mConfig.setSupportLandscape(isSupportLandscape);
        return this;
    }

    /**
     * 设置是否需要循环播放
     *
     * @param isLoopPlay true循环，否则不循环
     * @return StoryVideoPreview
     */
    public StoryVideoPreview setLoopPlay(boolean isLoopPlay) {
        mConfig.setLoopPlay(isLoopPlay);
        return this;
    }

    /**
     * 设置只播放一次
     *
     * @param isOnlyPlayOnce true只播放一次
     * @return StoryVideoPreview
     */
    public StoryVideoPreview setPlayOnce(boolean isOnlyPlayOnce) {
        mConfig.setPlayOnce(isOnlyPlayOnce);
        return this;
    }

    /**
     * 设置视频播放位置
     *
     * @param position 播放进度位置
     * @return StoryVideoPreview
     */
    public StoryVideoPreview setPosition(int position) {
        // The position is passed on as given, with no range check, so negative or large values
        // reach the config unchanged.
        mConfig.setPosition(position);
        return this;
    }

    /**
     * 选择要预览的视频
     *
     * @param video 媒体数据
     * @return StoryVideoPreview
     */
    public StoryVideoPreview setVideo(MediaEntity video) {
        // A null video changes nothing and still returns this, so the chain goes on and any media
        // set earlier stays in place.
        if (video == null) {
            return this;
        }
        // Collections.singletonList makes an immutable list of exactly one element, so setMedia is
        // always given just this video.
        this.setMedia(Collections.singletonList(video));
        return this;
    }
}
