/*
 * Wraps a list of OutputFileInfoEntity so the whole list can cross a Parcel as one object. Each
 * element is written and rebuilt through OutputFileInfoEntity's own Parcelable code.
 */
package com.huawei.caas.messages.aidl.urlhttp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * OutputEntity, holds the list of output file infos
 */
public class OutputEntity implements Parcelable {
    public static final Creator<OutputEntity> CREATOR = new Creator<OutputEntity>() {
        @Override
        public OutputEntity createFromParcel(Parcel in) {
            return new OutputEntity(in);
        }

        @Override
        public OutputEntity[] newArray(int size) {
            return new OutputEntity[size];
        }
    };
    private List<OutputFileInfoEntity> outputFileInfoList;

    public OutputEntity() {
    }

    public OutputEntity(Parcel in) {
        // createTypedArrayList builds each element with OutputFileInfoEntity.CREATOR, and returns
        // null when a null list was written.
        outputFileInfoList = in.createTypedArrayList(OutputFileInfoEntity.CREATOR);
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
        // A null list prints as null; otherwise each element's toString supplies the text.
        return "OutputEntity{" + "outputFileInfoList = "
            + (outputFileInfoList == null ? null : outputFileInfoList.toString()) + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList pairs with createTypedArrayList in the Parcel constructor.
        dest.writeTypedList(outputFileInfoList);
    }
}
