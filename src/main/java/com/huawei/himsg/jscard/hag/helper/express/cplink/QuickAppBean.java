/*
 * Describes a quick app target as a URL plus two minimum integer requirements, a platform version
 * and an app version. It is Parcelable on its own and as a nested value inside other link beans.
 * The Parcel constructor and writeToParcel share the order url, minPlatformVersion, minVersion,
 * which differs from the field order.
 */
package com.huawei.himsg.jscard.hag.helper.express.cplink;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.base.utils.LogUtils;

/**
 * quick app
 */
public class QuickAppBean implements Parcelable {
    private static final String TAG = QuickAppBean.class.getSimpleName();

    public static final Creator<QuickAppBean> CREATOR = new Creator<QuickAppBean>() {
        @Override
        public QuickAppBean createFromParcel(Parcel in) {
            return new QuickAppBean(in);
        }

        @Override
        public QuickAppBean[] newArray(int size) {
            return new QuickAppBean[size];
        }
    };

    private int minPlatformVersion;
    private int minVersion;
    private String url;

    /**
     * Passing null returns early with url null and both minimums zero.
     */
    public QuickAppBean(Parcel in) {
        if (in == null) {
            LogUtils.info(TAG, "in is null");
            return;
        }
        // The two minimums are ints written back to back. Swapping these reads would not fail, but
        // it would silently exchange their values.
        url = in.readString();
        minPlatformVersion = in.readInt();
        minVersion = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Gets min platform version
     *
     * @return the min platform version
     */
    public int getMinPlatformVersion() {
        return minPlatformVersion;
    }

    /**
     * Gets min version
     *
     * @return the min version
     */
    public int getMinVersion() {
        return minVersion;
    }

    /**
     * Gets url
     *
     * @return the url
     */
    public String getUrl() {
        return url;
    }

    public void setMinPlatformVersion(int minPlatformVersion) {
        this.minPlatformVersion = minPlatformVersion;
    }

    public void setMinVersion(int minVersion) {
        this.minVersion = minVersion;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest == null) {
            LogUtils.info(TAG, "dest is null");
            return;
        }
        // Must stay in step with the reads in the Parcel constructor.
        dest.writeString(this.url);
        dest.writeInt(this.minPlatformVersion);
        dest.writeInt(this.minVersion);
    }
}
