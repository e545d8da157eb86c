/*
 * Holds what a third-party app shares: title, description, link, quick link, app name, thumbnail
 * and icon bytes, and a long-video config. Strings and the config are kept by reference as given,
 * while each byte array is copied in its setter and again in its getter, so neither the caller's
 * array nor a returned array shares storage with the stored one. A null or zero-length array
 * counts as absent: the setter ignores it and the getter returns Optional.empty().
 */
package com.huawei.himsg.model;

import com.huawei.himsg.model.story.ShareLongVideoConfig;

import java.util.Arrays;
import java.util.Optional;

/**
 * share info of third app
 */
public class ThirdAppShareInfo {
    /**
     * share title
     */
    private String mSharedTitle;

    /**
     * share description
     */
    private String mSharedDescription;

    /**
     * share url
     */
    private String mSharedUrl;

    /**
     * quick url
     */
    private String mSharedQuickUrl;

    /**
     * app name
     */
    private String mSharedAppName;

    /**
     * thumbnail data
     */
    private byte[] mSharedThumbData;

    /**
     * app icon
     */
    private byte[] mSharedAppIcon;

    /**
     * long video config
     */
    private ShareLongVideoConfig mLongVideoConfig;

    /**
     * All fields start null, so both byte getters return Optional.empty() until their setters get
     * a non-empty array.
     */
    public ThirdAppShareInfo() {
    }

    /**
     * Each call returns a new copy; after setShareAppIcon with a 3-byte array, two calls give two
     * distinct 3-byte arrays with equal contents.
     */
    public Optional<byte[]> getShareAppIcon() {
        if (mSharedAppIcon != null && mSharedAppIcon.length != 0) {
            return Optional.of(Arrays.copyOf(mSharedAppIcon, mSharedAppIcon.length));
        }
        return Optional.empty();
    }

    public String getShareAppName() {
        return mSharedAppName;
    }

    public String getShareDescription() {
        return mSharedDescription;
    }

    /**
     * Returns the stored config instance itself, with no copy.
     */
    public ShareLongVideoConfig getShareLongVideoConfig() {
        return mLongVideoConfig;
    }

    public String getShareQuickUrl() {
        return mSharedQuickUrl;
    }

    public Optional<byte[]> getShareThumbData() {
        if (mSharedThumbData != null && mSharedThumbData.length != 0) {
            return Optional.of(Arrays.copyOf(mSharedThumbData, mSharedThumbData.length));
        }
        return Optional.empty();
    }

    public String getShareTitle() {
        return mSharedTitle;
    }

    public String getShareUrl() {
        return mSharedUrl;
    }

    public void setLongVideoConfig(ShareLongVideoConfig longVideoConfig) {
        this.mLongVideoConfig = longVideoConfig;
    }

    /**
     * Null or empty input leaves the field untouched, so setShareAppIcon(new byte[0]) after a
     * 5-byte icon keeps the 5-byte icon.
     */
    public void setShareAppIcon(byte[] sharedAppIcon) {
        if (sharedAppIcon != null && sharedAppIcon.length != 0) {
            this.mSharedAppIcon = Arrays.copyOf(sharedAppIcon, sharedAppIcon.length);
        }
    }

    public void setShareAppName(String sharedAppName) {
        this.mSharedAppName = sharedAppName;
    }

    public void setShareDescription(String sharedDescription) {
        this.mSharedDescription = sharedDescription;
    }

    public void setShareQuickUrl(String sharedQuickUrl) {
        this.mSharedQuickUrl = sharedQuickUrl;
    }

    /**
     * As with the icon, null or empty input keeps any earlier thumbnail, and a non-empty array is
     * copied.
     */
    public void setShareThumbData(byte[] sharedThumbData) {
        if (sharedThumbData != null && sharedThumbData.length != 0) {
            this.mSharedThumbData = Arrays.copyOf(sharedThumbData, sharedThumbData.length);
        }
    }

    public void setShareTitle(String sharedTitle) {
        this.mSharedTitle = sharedTitle;

    }

    public void setShareUrl(String sharedUrl) {
        this.mSharedUrl = sharedUrl;
    }
}
