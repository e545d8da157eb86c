/*
 * Holds the data for sharing a long video: link urls, title and content, video identity and
 * episode numbers, play and total times, and the sharing app's name and icon. Each property is set
 * and read on its own by plain assignment. The icon is the exception: it is copied both on the way
 * in and on the way out.
 */
package com.huawei.himsg.model;

import java.util.Arrays;

public class ShareLongVideoConfig {
    private String mUrl;

    private String mTitle;

    private String mContent;

    private String mTvUrl;

    private String mVideoPkgName;

    private String mVodId;

    /**
     * Play time and total time are ints that default to 0 until they are set.
     */
    private int mPlayTime;

    private String mVodName;

    private String mCategoryType;

    private int mVodNumber;

    private int mVolumeIndex;

    private String mTitlePictureUrl;

    private int mTotalTime;

    private String mAppName;

    /**
     * Stays null until setShareAppIcon receives a non-empty array.
     */
    private byte[] mAppIcon;

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public String getContent() {
        return mContent;
    }

    public void setTvLinkUrl(String tvLinkUrl) {
        mTvUrl = tvLinkUrl;
    }

    public String getTvLinkUrl() {
        return mTvUrl;
    }

    public void setVideoPkgName(String videoPkgName) {
        mVideoPkgName = videoPkgName;
    }

    public String getVideoPkgName() {
        return mVideoPkgName;
    }

    /**
     * The video id, name and type accessors read and write mVodId, mVodName and mCategoryType.
     */
    public void setVideoId(String videoId) {
        mVodId = videoId;
    }

    public String getVideoId() {
        return mVodId;
    }

    public void setVideoName(String videoName) {
        mVodName = videoName;
    }

    public String getVideoName() {
        return mVodName;
    }

    public void setVideoType(String videoType) {
        mCategoryType = videoType;
    }

    public String getVideoType() {
        return mCategoryType;
    }

    public void setVideoNumber(int number) {
        mVodNumber = number;
    }

    public int getVideoNumber() {
        return mVodNumber;
    }

    public void setVideoIndex(int videoIndex) {
        mVolumeIndex = videoIndex;
    }

    public int getVideoIndex() {
        return mVolumeIndex;
    }

    public void setTitlePictureUrl(String url) {
        mTitlePictureUrl = url;
    }

    public String getTitlePictureUrl() {
        return mTitlePictureUrl;
    }

    public void setVideoTotlalTime(int time) {
        mTotalTime = time;
    }

    public int getVideoTotalTime() {
        return mTotalTime;
    }

    public void setVideoPlayTime(int playTime) {
        mPlayTime = playTime;
    }

    public int getVideoPlayTime() {
        return mPlayTime;
    }

    public void setAppName(String name) {
        mAppName = name;
    }

    public String getAppName() {
        return mAppName;
    }

    public void setShareAppIcon(byte[] appIcon) {
        // A null or empty array is ignored and any icon set earlier is kept, so this method cannot
        // clear the icon.
        if (appIcon == null || appIcon.length == 0) {
            return;
        }
        // Because the array is copied, later edits to the caller's array do not reach the stored
        // icon.
        mAppIcon = Arrays.copyOf(appIcon, appIcon.length);
    }

    public byte[] getAppIcon() {
        // Returns a copy so callers cannot change the stored icon, or null if no non-empty icon
        // was ever set.
        return mAppIcon == null ? null : mAppIcon.clone();
    }
}
