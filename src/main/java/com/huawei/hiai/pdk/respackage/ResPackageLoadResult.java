/*
 * Describes the outcome for one resource package: its id, version, file path, download URL,
 * domain, size and result code. ILoadResPackageCallback delivers a list of these objects to
 * onResult. Parceling writes five strings, then a long, then an int, and reading follows the same
 * order.
 */
package com.huawei.hiai.pdk.respackage;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description:下载结果
 */
public class ResPackageLoadResult implements Parcelable {
    /**
     * 资源包ID
     */
    private String resId;

    /**
     * 资源包文件路径
     */
    private String resFilePath;

    /**
     * 资源包版本
     */
    private String resVersion;

    /**
     * 下载地址
     */
    private String resUrl;

    /**
     * 网络请求域名
     */
    private String domain;

    /**
     * 大小
     */
    private long resSize;

    /**
     * 结果码
     */
    private int resultCode;

    /**
     * Strings start as null, and resSize and resultCode start as 0, until the setters assign them.
     */
    public ResPackageLoadResult() {
    }

    /**
     * Reads the fields back in write order; resSize is read with readLong before readInt reads
     * resultCode, and swapping the two would misread both values.
     */
    public ResPackageLoadResult(Parcel in) {
        resId = in.readString();
        resFilePath = in.readString();
        resVersion = in.readString();
        resUrl = in.readString();
        domain = in.readString();
        resSize = in.readLong();
        resultCode = in.readInt();
    }

    /**
     * ILoadResPackageCallback.Stub passes this creator to createTypedArrayList to rebuild each
     * list element from the incoming Parcel.
     */
    public static final Creator<ResPackageLoadResult> CREATOR = new Creator<ResPackageLoadResult>() {
        @Override
        public ResPackageLoadResult createFromParcel(Parcel in) {
            return new ResPackageLoadResult(in);
        }

        @Override
        public ResPackageLoadResult[] newArray(int size) {
            return new ResPackageLoadResult[size];
        }
    };

    /**
     * Only strings and numbers are parceled, with no file descriptors, so this returns 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getDomain() {
        return domain;
    }

    public String getResFilePath() {
        return resFilePath;
    }

    public String getResId() {
        return resId;
    }

    public long getResSize() {
        return resSize;
    }

    public String getResUrl() {
        return resUrl;
    }

    public String getResVersion() {
        return resVersion;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setResFilePath(String resFilePath) {
        this.resFilePath = resFilePath;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public void setResSize(long resSize) {
        this.resSize = resSize;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }

    public void setResVersion(String resVersion) {
        this.resVersion = resVersion;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * Write order: resId, resFilePath, resVersion, resUrl, domain, resSize, resultCode. This must
     * match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(resId);
        dest.writeString(resFilePath);
        dest.writeString(resVersion);
        dest.writeString(resUrl);
        dest.writeString(domain);
        dest.writeLong(resSize);
        dest.writeInt(resultCode);
    }
}
