/*
 * Adds an account id to DownloadSoundjiFileReq and makes the request Parcelable. The inherited
 * fields are moved through the parent's getters and setters, because they are private to the
 * parent.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

/**
 * SDK层美颜配置文件下载请求
 *
 */
public class SdkDownloadSoundjiFileReq extends DownloadSoundjiFileReq implements Parcelable {
    private String accountId;

    /**
     * Reads accountId, downloadType, resourceType, versionId and then thumbFileName, matching
     * writeToParcel. needDownload is not carried in the Parcel, so it keeps its default of false
     * after unparceling.
     */
    protected SdkDownloadSoundjiFileReq(Parcel in) {
        accountId = in.readString();
        setDownloadType(in.readInt());
        setResourceType(in.readString());
        setVersionId(in.readInt());
        setThumbFileName(in.readString());
    }

    public static final Creator<SdkDownloadSoundjiFileReq> CREATOR = new Creator<SdkDownloadSoundjiFileReq>() {
        @Override
        public SdkDownloadSoundjiFileReq createFromParcel(Parcel in) {
            return new SdkDownloadSoundjiFileReq(in);
        }

        @Override
        public SdkDownloadSoundjiFileReq[] newArray(int size) {
            return new SdkDownloadSoundjiFileReq[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountId);
        dest.writeInt(getDownloadType());
        dest.writeString(getResourceType());
        dest.writeInt(getVersionId());
        dest.writeString(getThumbFileName());
    }

    public SdkDownloadSoundjiFileReq() {
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    @Override
    public String toString() {
        // Passes accountId through MoreStrings.maskPhoneNumber. The inherited fields come from the
        // parent's getters and are printed unchanged.
        return "SdkDownloadSoundjiFileReq {"
                + "accountId = "
                + MoreStrings.maskPhoneNumber(accountId)
                + "downloadType = "
                + getDownloadType()
                + ", versionId = "
                + getVersionId()
                + ", resourceType = "
                + getResourceType()
                + ", thumbFileName = "
                + getThumbFileName()
                + ", needDownload = "
                + isNeedDownload()
                + '}';
    }
}
