/*
 * Carries one query outcome (resource id, version, model path and a list of URI strings) as a
 * Parcelable for Binder transfer. writeToParcel and the Parcel constructor share the field order
 * id, version, path, list, so changing one without the other would misread every field after the
 * change.
 */
package com.huawei.hiai.pdk.aimodel.oucmodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ModelQueryResult implements Parcelable {
    public static final Parcelable.Creator<ModelQueryResult> CREATOR = new Parcelable.Creator<ModelQueryResult>() {

        @Override // android.os.Parcelable.Creator
        public ModelQueryResult createFromParcel(Parcel parcel) {
            return new ModelQueryResult(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public ModelQueryResult[] newArray(int size) {
            return new ModelQueryResult[size];
        }
    };
    private String mModelPath;
    private String mResId;
    private List<String> mUriList;
    private int mVersion;

    public int describeContents() {
        return 0;
    }

    public void setModelPath(String modelPath) {
        this.mModelPath = modelPath;
    }

    public void setResId(String resId) {
        this.mResId = resId;
    }

    public void setResultCode(int version) {
        this.mVersion = version;
    }

    public void setUri(List<String> uriList) {
        this.mUriList = uriList;
    }

    public String getModelPath() {
        return this.mModelPath;
    }

    public String getResId() {
        return this.mResId;
    }

    public List<String> getUriList() {
        return this.mUriList;
    }

    public int getVersion() {
        return this.mVersion;
    }

    public ModelQueryResult() {
        // Starts with an empty list so getUriList returns a non-null list until setUri replaces
        // it.
        this.mUriList = new ArrayList();
    }

    public ModelQueryResult(String resId, int version, String modelPath, List<String> uriList) {
        this.mUriList = new ArrayList();
        this.mResId = resId;
        this.mVersion = version;
        this.mModelPath = modelPath;
        this.mUriList = uriList;
    }

    /**
     * Fields are read in the order writeToParcel writes them: id, version, path, then the list.
     */
    public ModelQueryResult(Parcel parcel) {
        this.mUriList = new ArrayList();
        this.mResId = parcel.readString();
        this.mVersion = parcel.readInt();
        this.mModelPath = parcel.readString();
        // createStringArrayList returns null when a null list was written, so getUriList can
        // return null on the receiving side.
        this.mUriList = parcel.createStringArrayList();
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.mResId);
        parcel.writeInt(this.mVersion);
        parcel.writeString(this.mModelPath);
        // writeStringList writes a null marker for a null list and otherwise its size followed by
        // each string.
        parcel.writeStringList(this.mUriList);
    }
}
