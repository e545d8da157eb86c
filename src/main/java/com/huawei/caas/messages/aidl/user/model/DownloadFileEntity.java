/*
 * Pairs an AES key string with the output file information of a download, passed between processes
 * as a Parcelable. The key is written and read before the nested OutputFileInfoEntity.
 * writeParcelable records that entity together with its class name, and it is loaded back through
 * that class's class loader.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.urlhttp.model.OutputFileInfoEntity;

public class DownloadFileEntity implements Parcelable {

    private OutputFileInfoEntity outputFileInfo;
    private String aesKey;

    public static final Parcelable.Creator<DownloadFileEntity> CREATOR = new Parcelable.Creator<DownloadFileEntity>() {
        @Override
        public DownloadFileEntity createFromParcel(Parcel source) {
            return new DownloadFileEntity(source);
        }

        @Override
        public DownloadFileEntity[] newArray(int size) {
            return new DownloadFileEntity[size];
        }
    };

    public DownloadFileEntity() {
    }

    public DownloadFileEntity(Parcel source) {
        this.aesKey = source.readString();
        // readParcelable needs a class loader that can see OutputFileInfoEntity. A nested value
        // written as null by writeParcelable comes back as null.
        this.outputFileInfo = source.readParcelable(OutputFileInfoEntity.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAesKey() {
        return aesKey;
    }

    public OutputFileInfoEntity getOutputFileInfo() {
        return outputFileInfo;
    }

    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    public void setOutputFileInfo(OutputFileInfoEntity outputFileInfo) {
        this.outputFileInfo = outputFileInfo;
    }

    @Override
    public String toString() {
        // The AES key is left out of the string, so only outputFileInfo is printed.
        StringBuilder stringBuilder = new StringBuilder("RingtoneInfoRsp{");
        stringBuilder.append(", outputFileInfo=").append(outputFileInfo).append("}");
        return stringBuilder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.aesKey);
        dest.writeParcelable(this.outputFileInfo, flags);
    }
}
