/*
 * Extends the base identity with the list of download descriptors and parcels it as the base
 * fields followed by the typed list. describeContents comes from the base class and returns 0.
 */
package com.huawei.caas.messages.aidl.mts.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DownLoadFileEntity extends BaseFileEntity implements Parcelable {
    /**
     * 待下载的文件列表
     */
    private List<DownloadMediaIdEntity> mediaIdList;

    public DownLoadFileEntity(Parcel in) {
        super(in);
        // Reads the list after the base fields, rebuilding each element with
        // DownloadMediaIdEntity.CREATOR, in the same order writeToParcel uses.
        mediaIdList = in.createTypedArrayList(DownloadMediaIdEntity.CREATOR);
    }

    public static final Creator<DownLoadFileEntity> CREATOR = new Creator<DownLoadFileEntity>() {
        @Override
        public DownLoadFileEntity createFromParcel(Parcel in) {
            return new DownLoadFileEntity(in);
        }

        @Override
        public DownLoadFileEntity[] newArray(int size) {
            return new DownLoadFileEntity[size];
        }
    };

    public DownLoadFileEntity() {}

    public List<DownloadMediaIdEntity> getMediaIdList() {
        return mediaIdList;
    }

    public void setMediaIdList(List<DownloadMediaIdEntity> mediaIdList) {
        this.mediaIdList = mediaIdList;
    }

    @Override
    public String toString() {
        return "DownLoadFileEntity{" + super.toString() + ", mediaIdList = " + (mediaIdList == null ? null : mediaIdList.toString()) + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written last so it lines up with the read in the Parcel constructor.
        dest.writeTypedList(mediaIdList);
    }
}
