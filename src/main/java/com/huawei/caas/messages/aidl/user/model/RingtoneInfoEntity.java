/*
 * Parcelable pairing an aesKey string with an OutputFileInfoEntity. The Parcel constructor reads
 * the key and then the file info, in the same order that writeToParcel writes them. Neither field
 * has a presence flag. The only constructor takes a Parcel.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.urlhttp.model.OutputFileInfoEntity;

public class RingtoneInfoEntity implements Parcelable {
    public static final Creator<RingtoneInfoEntity> CREATOR = new Creator<RingtoneInfoEntity>() {
        public RingtoneInfoEntity createFromParcel(Parcel source) {
            return new RingtoneInfoEntity(source);
        }

        public RingtoneInfoEntity[] newArray(int size) {
            return new RingtoneInfoEntity[size];
        }
    };
    private String aesKey;
    private OutputFileInfoEntity outputFileInfo;

    public RingtoneInfoEntity(Parcel in) {
        this.aesKey = in.readString();
        // Uses OutputFileInfoEntity's class loader so readParcelable can resolve that type.
        this.outputFileInfo = (OutputFileInfoEntity) in.readParcelable(OutputFileInfoEntity.class.getClassLoader());
    }

    public int describeContents() {
        return 0;
    }

    public String getAesKey() {
        return this.aesKey;
    }

    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    public OutputFileInfoEntity getOutputFileInfo() {
        return this.outputFileInfo;
    }

    public void setOutputFileInfo(OutputFileInfoEntity outputFileInfo) {
        this.outputFileInfo = outputFileInfo;
    }

    /**
     * Order matters: aesKey first, then outputFileInfo, mirroring the constructor.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.aesKey);
        dest.writeParcelable(this.outputFileInfo, flags);
    }

    /**
     * The output lists outputFileInfo only, and aesKey is left out.
     */
    public String toString() {
        return "RingtoneInfoRsp{, outputFileInfo=" + this.outputFileInfo + '}';
    }
}
