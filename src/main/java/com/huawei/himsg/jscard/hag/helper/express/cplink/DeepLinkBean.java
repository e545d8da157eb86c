/*
 * Describes an app deep-link target: the package and display name, the link URL, and two minimum
 * integer requirements, a version and an Android API level. It moves through Parcels on its own
 * and nested inside other link beans through writeParcelable and readParcelable. The Parcel
 * constructor and writeToParcel use the order appPackage, url, minVersion, appName,
 * minAndroidAPILevel, which differs from the field declaration order. Any new field must be added
 * at the same position in both.
 */
package com.huawei.himsg.jscard.hag.helper.express.cplink;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.base.utils.LogUtils;

public class DeepLinkBean implements Parcelable {
    private static final String TAG = DeepLinkBean.class.getSimpleName();
    public static final Creator<DeepLinkBean> CREATOR = new Creator<DeepLinkBean>() {
        @Override
        public DeepLinkBean createFromParcel(Parcel in) {
            return new DeepLinkBean(in);
        }

        @Override
        public DeepLinkBean[] newArray(int size) {
            return new DeepLinkBean[size];
        }
    };

    private String appName;
    private String appPackage;
    private int minAndroidAPILevel;
    private int minVersion;
    private String url;

    /**
     * This is the only constructor. Passing null returns early with both strings null and both
     * integers zero, and setters can then fill the fields.
     */
    public DeepLinkBean(Parcel in) {
        if (in == null) {
            LogUtils.info(TAG, "in is null");
            return;
        }
        // Must mirror writeToParcel exactly. Reading a string where an int was written shifts and
        // corrupts every later field.
        appPackage = in.readString();
        url = in.readString();
        minVersion = in.readInt();
        appName = in.readString();
        minAndroidAPILevel = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Gets app name
     *
     * @return the app name
     */
    public String getAppName() {
        return appName;
    }

    /**
     * Gets app package
     *
     * @return the app package
     */
    public String getAppPackage() {
        return appPackage;
    }

    /**
     * Gets min android api level
     *
     * @return the min android api level
     */
    public int getMinAndroidAPILevel() {
        return minAndroidAPILevel;
    }

    /**
     * Gets min version code
     *
     * @return the min version code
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

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setMinAndroidAPILevel(int minAndroidAPILevel) {
        this.minAndroidAPILevel = minAndroidAPILevel;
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
            LogUtils.info(TAG, "parcel is null");
            return;
        }
        // The order here defines the layout that the Parcel constructor reads back.
        dest.writeString(this.appPackage);
        dest.writeString(this.url);
        dest.writeInt(this.minVersion);
        dest.writeString(this.appName);
        dest.writeInt(this.minAndroidAPILevel);
    }
}
