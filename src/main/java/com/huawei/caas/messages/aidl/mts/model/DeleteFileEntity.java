/*
 * Extends the base identity with a list of media ids to delete and carries both over a Parcel,
 * base fields first and the list after them.
 */
package com.huawei.caas.messages.aidl.mts.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.urlhttp.model.MediaIdEntity;

import java.util.List;

public class DeleteFileEntity extends BaseFileEntity implements Parcelable {
    /**
     * 需要删除的文件信息列表
     */
    private List<MediaIdEntity> mediaIdList;

    /**
     * The base constructor runs first, so the Parcel cursor sits just past the four base values
     * when the typed list is read with MediaIdEntity.CREATOR.
     */
    public DeleteFileEntity(Parcel in) {
        super(in);
        mediaIdList = in.createTypedArrayList(MediaIdEntity.CREATOR);
    }

    public static final Creator<DeleteFileEntity> CREATOR = new Creator<DeleteFileEntity>() {
        @Override
        public DeleteFileEntity createFromParcel(Parcel in) {
            return new DeleteFileEntity(in);
        }

        @Override
        public DeleteFileEntity[] newArray(int size) {
            return new DeleteFileEntity[size];
        }
    };

    public DeleteFileEntity() {}

    @Override
    public int describeContents() {
        return 0;
    }

    public List<MediaIdEntity> getMediaIdList() {
        return mediaIdList;
    }

    public void setMediaIdList(List<MediaIdEntity> mediaIdList) {
        this.mediaIdList = mediaIdList;
    }

    @Override
    public String toString() {
        // A null list prints as the text null instead of throwing.
        return "DeleteFileEntity{" + super.toString() + ", mediaIdList = " + (mediaIdList == null ? null : mediaIdList.toString()) + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order mirrors the Parcel constructor: base fields first, then the list written by
        // writeTypedList.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(mediaIdList);
    }
}
