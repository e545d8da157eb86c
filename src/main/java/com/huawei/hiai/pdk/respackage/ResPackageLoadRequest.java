/*
 * Holds the parameters of one resource package download request as eight string fields. The
 * request can cross process boundaries as a Parcelable, and each field carries a Gson
 * SerializedName that fixes its JSON key. The Parcel constructor and writeToParcel handle the same
 * fields in the same order, and they must stay in step.
 */
package com.huawei.hiai.pdk.respackage;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Description:资源包下载请求
 */
public class ResPackageLoadRequest implements Parcelable {
    /**
     * 资源包id
     */
    @SerializedName("resId")
    private String resId;

    /**
     * 资源包版本
     */
    @SerializedName("resVersion")
    private String resVersion;

    /**
     * 网络请求域名
     */
    @SerializedName("domain")
    private String domain;

    /**
     * 终端形态
     */
    @SerializedName("deviceType")
    private String deviceType;

    /**
     * 产品分类
     */
    @SerializedName("productName")
    private String productName;

    /**
     * 系统版本号
     */
    @SerializedName("romVersion")
    private String romVersion;

    /**
     * codename版本号
     */
    @SerializedName("osVersion")
    private String osVersion;

    /**
     * 当前应用版本号
     */
    @SerializedName("appVersion")
    private String appVersion;

    /**
     * Leaves every field null until the setters fill it in.
     */
    public ResPackageLoadRequest() {
    }

    /**
     * Reads eight strings in exactly the order writeToParcel writes them. Adding or moving a field
     * on only one side shifts every later value into the wrong field. Null fields survive the
     * round trip because writeString and readString keep null.
     */
    public ResPackageLoadRequest(Parcel in) {
        resId = in.readString();
        resVersion = in.readString();
        domain = in.readString();
        deviceType = in.readString();
        productName = in.readString();
        romVersion = in.readString();
        osVersion = in.readString();
        appVersion = in.readString();
    }

    /**
     * Parcelable needs this public static field, named CREATOR, to rebuild instances from a Parcel
     * or to allocate typed arrays of them.
     */
    public static final Creator<ResPackageLoadRequest> CREATOR =
            new Creator<ResPackageLoadRequest>() {
                @Override
                public ResPackageLoadRequest createFromParcel(Parcel in) {
                    return new ResPackageLoadRequest(in);
                }

                @Override
                public ResPackageLoadRequest[] newArray(int size) {
                    return new ResPackageLoadRequest[size];
                }
            };

    /**
     * The object holds only strings and no file descriptors, so it reports no special contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDomain() {
        return domain;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getProductName() {
        return productName;
    }

    public String getResId() {
        return resId;
    }

    public String getResVersion() {
        return resVersion;
    }

    public String getRomVersion() {
        return romVersion;
    }

    /**
     * 设置当前应用版本号
     *
     * @param appVersion 当前应用版本号
     */
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * 设置codename版本号
     *
     * @param osVersion codename版本号
     */
    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public void setResVersion(String resVersion) {
        this.resVersion = resVersion;
    }

    public void setRomVersion(String romVersion) {
        this.romVersion = romVersion;
    }

    /**
     * Write order: resId, resVersion, domain, deviceType, productName, romVersion, osVersion,
     * appVersion. This must match the Parcel constructor field for field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(resId);
        dest.writeString(resVersion);
        dest.writeString(domain);
        dest.writeString(deviceType);
        dest.writeString(productName);
        dest.writeString(romVersion);
        dest.writeString(osVersion);
        dest.writeString(appVersion);
    }
}
