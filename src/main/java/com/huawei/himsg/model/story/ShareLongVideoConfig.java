package com.huawei.himsg.model.story;

import java.util.Arrays;

/**
 * Share Long Video 配置类
 *
 */
public class ShareLongVideoConfig {
    /**
     * Null until setShareAppIcon is given a non-empty array; getAppIcon depends on that.
     */
    private byte[] mAppIcon;

    private String mAppName;

    private String mCategoryType;

    private String mContent;

    private int mPlayTime;

    private String mTitle;

    private String mTitlePictureUrl;

    private int mTotalTime;

    private String mTvUrl;

    private String mUrl;

    private String mVideoPkgName;

    private String mVodId;

    private String mVodName;

    private int mVodNumber;

    private int mVolumeIndex;

    /**
     * 获取 AppIcon
     *
     * @return AppIcon图标
     */
    public byte[] getAppIcon() {
        // Returns a copy so callers cannot change the stored icon, or null if no icon
        // was ever set.
        return mAppIcon == null ? null : mAppIcon.clone();
    }

    /**
     * 获取 AppIcon 的名称
     *
     * @return AppIcon 的名称
     */
    public String getAppName() {
        return mAppName;
    }

    /**
     * 获取 朋友圈动态宣传文案
     *
     * @return 返回 朋友圈动态宣传文案
     */
    public String getContent() {
        return mContent;
    }

    /**
     * 获取 获取视频的标题
     *
     * @return 返回 获取视频的标题
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * 获取 视频封面图
     *
     * @return 返回 取视频封面图
     */
    public String getTitlePictureUrl() {
        return mTitlePictureUrl;
    }

    /**
     * 节目的回看URL地址
     *
     * @return URL地址
     */
    public String getTvLinkUrl() {
        return mTvUrl;
    }

    /**
     * 获取 URL值
     *
     * @return 返回 URL值
     */
    public String getUrl() {
        return mUrl;
    }

    /**
     * 获取 视频的ID
     *
     * @return 返回 视频的ID
     */
    public String getVideoId() {
        return mVodId;
    }

    /**
     * 获取 视频分集索引
     *
     * @return 返回 视频分集索引
     */
    public int getVideoIndex() {
        return mVolumeIndex;
    }

    /**
     * 获取 视频的名称
     *
     * @return 返回 视频的名称
     */
    public String getVideoName() {
        return mVodName;
    }

    /**
     * 获取 当前分集所在总集数中的是第几集
     *
     * @return 返回 总集数中的是第几集
     */
    public int getVideoNumber() {
        return mVodNumber;
    }

    /**
     * 获取 视频的包名
     *
     * @return 返回 视频的包名
     */
    public String getVideoPkgName() {
        return mVideoPkgName;
    }

    /**
     * 获取 播放进度
     *
     * @return 返回 播放进度
     */
    public int getVideoPlayTime() {
        return mPlayTime;
    }

    /**
     * 获取 片总时长
     *
     * @return 返回 片总时长
     */
    public int getVideoTotalTime() {
        return mTotalTime;
    }

    /**
     * 获取 视频类型
     *
     * @return 返回 视频类型
     */
    public String getVideoType() {
        return mCategoryType;
    }

    /**
     * 设置 mAppName 的名字
     *
     * @param appName 设置 mAppName 的名字
     */
    public void setAppName(String appName) {
        mAppName = appName;
    }

    /**
     * 设置 mContent 文案
     *
     * @param content 设置 mContent 文案
     */
    public void setContent(String content) {
        mContent = content;
    }

    /**
     * 设置 mAppIcon
     *
     * @param appIcon 设置 mAppIcon 图标
     */
    public void setShareAppIcon(byte[] appIcon) {
        // A null or empty array is ignored, so any icon already stored stays in place.
        if (appIcon == null || appIcon.length == 0) {
            return;
        }
        // Stores a copy, so later changes to the caller's array do not reach this config.
        mAppIcon = Arrays.copyOf(appIcon, appIcon.length);
    }

    /**
     * 设置 视频的标题
     *
     * @param title 设置 视频的标题
     */
    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * 设置 mTitlePictureUrl 封面图
     *
     * @param titlePictureUrl 设置 mTitlePictureUrl 封面图
     */
    public void setTitlePictureUrl(String titlePictureUrl) {
        mTitlePictureUrl = titlePictureUrl;
    }

    /**
     * 设置 節目回看URL
     *
     * @param tvLinkUrl 设置 節目回看URL
     */
    public void setTvLinkUrl(String tvLinkUrl) {
        this.mTvUrl = tvLinkUrl;
    }

    /**
     * 设置 URL值
     *
     * @param url 设置 URL值
     */
    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * 设置 vodId 的id
     *
     * @param videoId 设置 视频的id
     */
    public void setVideoId(String videoId) {
        mVodId = videoId;
    }

    /**
     * 设置 视频分集索引
     *
     * @param videoIndex 设置 视频分集索引
     */
    public void setVideoIndex(int videoIndex) {
        this.mVolumeIndex = videoIndex;
    }

    /**
     * 设置 vodName 的名字
     *
     * @param videoName 设置 视频的名字
     */
    public void setVideoName(String videoName) {
        mVodName = videoName;
    }

    /**
     * 设置 videoNumber
     *
     * @param videoNumber 设置 videoNumber
     */
    public void setVideoNumber(int videoNumber) {
        mVodNumber = videoNumber;
    }

    /**
     * 设置 包名
     *
     * @param videoPkgName 设置 包名
     */
    public void setVideoPkgName(String videoPkgName) {
        mVideoPkgName = videoPkgName;
    }

    /**
     * 设置 播放进度
     *
     * @param videoPlayTime 播放进度
     */
    public void setVideoPlayTime(int videoPlayTime) {
        mPlayTime = videoPlayTime;
    }

    /**
     * 設置 影片总片长
     *
     * @param totlalTime 影片总片长
     */
    public void setVideoTotlalTime(int totlalTime) {
        // The setter name carries the spelling totlal; it sets the total time read back by
        // getVideoTotalTime.
        mTotalTime = totlalTime;
    }

    /**
     * 设置 视频的类型
     *
     * @param videoType 设置 视频类型
     */
    public void setVideoType(String videoType) {
        mCategoryType = videoType;
    }
}
