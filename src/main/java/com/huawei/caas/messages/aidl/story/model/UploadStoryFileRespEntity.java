/*
 * Carries the result of a story file upload: an aesKey string and a list of OutputFileInfoEntity
 * entries, passed across processes as an Android Parcelable. writeToParcel writes the key and then
 * the list, and the Parcel constructor reads them back in that order, rebuilding the list through
 * OutputFileInfoEntity.CREATOR.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.urlhttp.model.OutputFileInfoEntity;

import java.util.List;

/**
 * Upload the response of the file encryption information
 *
 */
public class UploadStoryFileRespEntity implements Parcelable {
    private String aesKey;

    private List<OutputFileInfoEntity> outputFileInfoList;

    public UploadStoryFileRespEntity() {
    }

    public UploadStoryFileRespEntity(Parcel in) {
        aesKey = in.readString();
        outputFileInfoList = in.createTypedArrayList(OutputFileInfoEntity.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAesKey() {
        return aesKey;
    }

    public List<OutputFileInfoEntity> getOutputFileInfoList() {
        return outputFileInfoList;
    }

    public void setAesKey(final String aesKey) {
        this.aesKey = aesKey;
    }

    public void setOutputFileInfoList(final List<OutputFileInfoEntity> outputFileInfoList) {
        this.outputFileInfoList = outputFileInfoList;
    }

    @Override
    public String toString() {
        // aesKey is routed through MoreStrings.maskPhoneNumber instead of being concatenated raw;
        // the output list is printed through its own toString.
        return "UploadStoryFileRespEntity{" + "aesKey" + MoreStrings.maskPhoneNumber(aesKey) + ", outputFileInfoList = "
                + outputFileInfoList + '}';
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The key-then-list order must match what the Parcel constructor reads.
        dest.writeString(aesKey);
        dest.writeTypedList(outputFileInfoList);
    }

    public static final Creator<UploadStoryFileRespEntity> CREATOR = new Creator<UploadStoryFileRespEntity>() {
        @Override
        public UploadStoryFileRespEntity createFromParcel(final Parcel in) {
            return new UploadStoryFileRespEntity(in);
        }

        @Override
        public UploadStoryFileRespEntity[] newArray(final int size) {
            return new UploadStoryFileRespEntity[size];
        }
    };
}
