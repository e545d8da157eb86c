/*
 * Display content for a message card: a title, description and text, light and dark icon
 * references, and an optional image list with video and web info, all mapped to JSON keys by Gson.
 * A separate drawable resource id lets local code attach a bundled icon that has no JSON key.
 */
package com.huawei.himsg.device.bean;

import androidx.annotation.DrawableRes;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContentMsg {
    @SerializedName("title")
    private String mTitle;

    @SerializedName("description")
    private String mDescription;

    @SerializedName("text")
    private String mText;

    @SerializedName("icon")
    private String mIcon;

    @SerializedName("darkIcon")
    private String mDarkIcon;

    /**
     * Has no SerializedName, so under Gson's default settings it is written and read under its
     * field name mIconResId. DrawableRes only lets lint check that callers pass a drawable id, and
     * 0 means no resource was set.
     */
    @DrawableRes
    private int mIconResId;

    /**
     * Null when imageInfo is absent, so callers must check before iterating. The setter stores the
     * given list itself and the getter returns that same list, so changes made through either are
     * shared.
     */
    @SerializedName("imageInfo")
    private List<ImageInfo> mImageInfo;

    @SerializedName("videoInfo")
    private VideoInfo mVideoInfo;

    @SerializedName("webInfo")
    private WebInfo mWebInfo;

    public String getDarkIcon() {
        return mDarkIcon;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getIcon() {
        return mIcon;
    }

    public int getIconResId() {
        return mIconResId;
    }

    public List<ImageInfo> getImageInfo() {
        return mImageInfo;
    }

    public String getText() {
        return mText;
    }

    public String getTitle() {
        return mTitle;
    }

    public VideoInfo getVideoInfo() {
        return mVideoInfo;
    }

    public WebInfo getWebInfo() {
        return mWebInfo;
    }

    public void setDarkIcon(String darkIcon) {
        this.mDarkIcon = darkIcon;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public void setIcon(String icon) {
        this.mIcon = icon;
    }

    public void setIconResId(@DrawableRes int iconResId) {
        this.mIconResId = iconResId;
    }

    public void setImageInfo(List<ImageInfo> imageInfo) {
        this.mImageInfo = imageInfo;
    }

    public void setText(String text) {
        this.mText = text;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.mVideoInfo = videoInfo;
    }

    public void setWebInfo(WebInfo webInfo) {
        this.mWebInfo = webInfo;
    }
}
