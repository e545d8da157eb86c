/*
 * Carries a list of OutputFileInfoEntity returned for group images and moves it across processes
 * as a Parcelable. The list is the only field. It is written with writeTypedList and read back
 * with createTypedArrayList in the Parcel constructor, which CREATOR calls.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.urlhttp.model.OutputFileInfoEntity;

import java.util.List;

/**
 * 群故事会图片返回信息的建模
 */
public class GroupImageRespEntity implements Parcelable {
    // 图片信息集合
    private List<OutputFileInfoEntity> outputFileInfoList;

    public GroupImageRespEntity(Parcel in) {
        // Expects the form writeTypedList produces. A list written as null is read back as null,
        // and an empty list comes back as an empty list.
        this.outputFileInfoList = in.createTypedArrayList(OutputFileInfoEntity.CREATOR);
    }

    public static final Creator<GroupImageRespEntity> CREATOR = new Creator<GroupImageRespEntity>() {
        @Override
        public GroupImageRespEntity createFromParcel(Parcel in) {
            return new GroupImageRespEntity(in);
        }

        @Override
        public GroupImageRespEntity[] newArray(int size) {
            return new GroupImageRespEntity[size];
        }
    };

    /**
     * Empty constructor for filling the list through the setter.
     */
    public GroupImageRespEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<OutputFileInfoEntity> getOutputFileInfoList() {
        return outputFileInfoList;
    }

    public void setOutputFileInfoList(List<OutputFileInfoEntity> outputFileInfoList) {
        this.outputFileInfoList = outputFileInfoList;
    }

    @Override
    public String toString() {
        return "GroupImageRespEntity{" +
            "outputFileInfoList = " + outputFileInfoList +
            '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each entry is flattened by its own writeToParcel.
        dest.writeTypedList(this.outputFileInfoList);
    }
}
