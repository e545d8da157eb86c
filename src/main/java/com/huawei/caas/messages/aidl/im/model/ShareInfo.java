/*
 * Holds a share title, a share URL and a quick-play URL as three strings and carries them across a
 * Parcel. The parcel constructor reads them in the same order that writeToParcel writes them:
 * title, URL, quick-play URL. If that order differs on either side, each value lands in the wrong
 * field. toString passes every value through MoreStrings.toSafeString instead of printing it raw.
 */
package com.huawei.caas.messages.aidl.im.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

/**
 * ShareInfo
 *
 */

public class ShareInfo implements Parcelable {
    private static final String TAG = ShareInfo.class.getSimpleName();

    public static final Parcelable.Creator<ShareInfo> CREATOR = new Parcelable.Creator<ShareInfo>() {
        @Override
        public ShareInfo createFromParcel(Parcel in) {
            return new ShareInfo(in);
        }

        @Override
        public ShareInfo[] newArray(int size) {
            return new ShareInfo[size];
        }
    };

    /**
     * share title
     */
    private String mShareTitle = null;

    /**
     * share url
     */
    private String mShareUrl = null;

    /**
     * quickPlayUrl
     */
    private String mQuickPlayUrl = null;

    /**
     * Leaves all three fields null until the setters are called.
     */
    public ShareInfo() {
    }

    public ShareInfo(String shareTitle, String shareUrl, String quickPlayUrl) {
        this.mShareTitle = shareTitle;
        this.mShareUrl = shareUrl;
        this.mQuickPlayUrl = quickPlayUrl;
    }

    /**
     * A null parcel only logs, and leaves every field null.
     */
    public ShareInfo(Parcel in) {
        if (in == null) {
            Log.e(TAG, "in is null");
            return;
        }

        // This read order must match the three writes in writeToParcel exactly, because a Parcel
        // holds strings by position, not by name.
        mShareTitle = in.readString();
        mShareUrl = in.readString();
        mQuickPlayUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * getQuickPlayUrl
     *
     * @return quickPlayUrl
     */
    public String getQuickPlayUrl() {
        return mQuickPlayUrl;
    }

    /**
     * getShareTitle
     *
     * @return shareTitle
     */
    public String getShareTitle() {
        return mShareTitle;
    }

    /**
     * getShareUrl
     *
     * @return shareUrl
     */
    public String getShareUrl() {
        return mShareUrl;
    }

    /**
     * setQuickPlayUrl
     *
     * @param quickPlayUrl quickPlayUrl
     */
    public void setQuickPlayUrl(String quickPlayUrl) {
        this.mQuickPlayUrl = quickPlayUrl;
    }

    /**
     * setShareTitle
     *
     * @param shareTitle shareTitle
     */
    public void setShareTitle(String shareTitle) {
        this.mShareTitle = shareTitle;
    }

    /**
     * setShareUrl
     *
     * @param shareUrl shareUrl
     */
    public void setShareUrl(String shareUrl) {
        this.mShareUrl = shareUrl;
    }

    @Override
    public String toString() {
        // Each field goes through MoreStrings.toSafeString, so a log line never prints the stored
        // strings directly.
        return "ShareInfo { "
            + "share title = " + MoreStrings.toSafeString(mShareTitle) + ", "
            + "share url = " + MoreStrings.toSafeString(mShareUrl) + ", "
            + "quick play url = " + MoreStrings.toSafeString(mQuickPlayUrl)
            + " }";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null destination only logs and writes nothing.
        if (dest == null) {
            Log.e(TAG, "ShareInfo dest is null");
            return;
        }

        dest.writeString(mShareTitle);
        dest.writeString(mShareUrl);
        dest.writeString(mQuickPlayUrl);
    }
}
