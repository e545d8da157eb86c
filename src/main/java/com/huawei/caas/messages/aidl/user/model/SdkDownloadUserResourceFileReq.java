/*
 * Extends DownloadUserResourceFileReq with an account id and a device id, and makes the whole
 * request Parcelable. The two local fields go first. The inherited values then pass through the
 * parent's getters and setters in one fixed order: download type, resource type, version id, file
 * name list, need-download flag, country code, device type and device model. toString masks the
 * identifiers and the file names, and reports only whether the country code is empty.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

/**
 * 请求下载用户资源文件
 *
 */
public class SdkDownloadUserResourceFileReq extends DownloadUserResourceFileReq
        implements Parcelable {
    private static final String TAG = "SdkDownloadUserResourceFileReq";

    private String accountId;

    private String deviceId;

    public SdkDownloadUserResourceFileReq() {
    }

    public SdkDownloadUserResourceFileReq(Parcel in) {
        // When in is null the error is logged and every field keeps its default.
        if (in == null) {
            Log.e(TAG, "in is null");
            return;
        }
        accountId = in.readString();
        deviceId = in.readString();
        // Each setter call consumes the next value from the Parcel, so this sequence must match
        // writeToParcel exactly. Swapping two int reads would silently exchange their values
        // instead of failing.
        setDownloadType(in.readInt());
        setResourceType(in.readString());
        setVersionId(in.readInt());
        setFileNameList(in.createStringArrayList());
        // The flag travels as one byte, 1 for true and 0 for false. Any non-zero byte reads back
        // as true.
        setNeedDownload(in.readByte() != 0);
        setCountryCode(in.readString());
        setDeviceType(in.readInt());
        setDeviceModel(in.readString());
    }

    public static final Creator<SdkDownloadUserResourceFileReq> CREATOR
            = new Creator<SdkDownloadUserResourceFileReq>() {
        @Override
        public SdkDownloadUserResourceFileReq createFromParcel(Parcel in) {
            return new SdkDownloadUserResourceFileReq(in);
        }

        @Override
        public SdkDownloadUserResourceFileReq[] newArray(int size) {
            return new SdkDownloadUserResourceFileReq[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        // Meant for logs: account id and device id go through maskPhoneNumber and the file names
        // through maskListString, while the country code shows only as true or false for
        // emptiness.
        return "SdkDownloadUserResourceFileReq {"
                + "accountId = " + MoreStrings.maskPhoneNumber(accountId)
                + ", deviceId = " + MoreStrings.maskPhoneNumber(deviceId)
                + ", downloadType = " + getDownloadType()
                + ", versionId = " + getVersionId()
                + ", resourceType = " + getResourceType()
                + ", thumbFileName = " + MoreStrings.maskListString(getFileNameList())
                + ", needDownload = " + isNeedDownload()
                + ", countryCode is empty = " + TextUtils.isEmpty(getCountryCode())
                + ", deviceType = " + getDeviceType()
                + ", deviceModel = " + getDeviceModel()
                + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null destination is logged and nothing is written.
        if (dest == null) {
            Log.e(TAG, "dest is null");
            return;
        }
        dest.writeString(accountId);
        dest.writeString(deviceId);
        dest.writeInt(getDownloadType());
        dest.writeString(getResourceType());
        dest.writeInt(getVersionId());
        dest.writeStringList(getFileNameList());
        // Encodes the boolean as the single byte that the constructor tests against 0.
        dest.writeByte((byte) (isNeedDownload() ? 1 : 0));
        dest.writeString(getCountryCode());
        dest.writeInt(getDeviceType());
        dest.writeString(getDeviceModel());
    }
}
