/*
 * Holds one load outcome (resource id, result code, version and model path) and moves it across
 * Binder as a Parcelable. The Parcel constructor must read the fields in exactly the order
 * writeToParcel writes them, or every later field is misread.
 */
package com.huawei.hiai.pdk.aimodel.oucmodel;

import android.os.Parcel;
import android.os.Parcelable;

public class ModelLoadResult implements Parcelable {
    /**
     * Used by createTypedArrayList in ILoadModelCallback to rebuild each entry of the result list.
     */
    public static final Parcelable.Creator<ModelLoadResult> CREATOR = new Parcelable.Creator<ModelLoadResult>() {

        @Override // android.os.Parcelable.Creator
        public ModelLoadResult createFromParcel(Parcel parcel) {
            return new ModelLoadResult(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public ModelLoadResult[] newArray(int size) {
            return new ModelLoadResult[size];
        }
    };
    private String mModelPath;
    private String mResId;
    private int mResultCode;
    private int mVersion;

    public int describeContents() {
        // Zero because the object holds no file descriptors.
        return 0;
    }

    public void setModelPath(String modelPath) {
        this.mModelPath = modelPath;
    }

    public void setResId(String resId) {
        this.mResId = resId;
    }

    public void setResultCode(int resultCode) {
        this.mResultCode = resultCode;
    }

    public void setVersion(int version) {
        this.mVersion = version;
    }

    public String getModelPath() {
        return this.mModelPath;
    }

    public String getResId() {
        return this.mResId;
    }

    public int getResultCode() {
        return this.mResultCode;
    }

    public int getVersion() {
        return this.mVersion;
    }

    /**
     * Leaves both strings null and both ints 0 until the setters fill them in.
     */
    public ModelLoadResult() {
    }

    public ModelLoadResult(String resId, int resultCode, int version, String modelPath) {
        this.mResId = resId;
        this.mResultCode = resultCode;
        this.mVersion = version;
        this.mModelPath = modelPath;
    }

    /**
     * Read order is id, result code, version, path, matching writeToParcel.
     */
    public ModelLoadResult(Parcel parcel) {
        this.mResId = parcel.readString();
        this.mResultCode = parcel.readInt();
        this.mVersion = parcel.readInt();
        this.mModelPath = parcel.readString();
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // A null string is written as a null marker and read back as null, so absent paths or ids
        // survive the round trip.
        parcel.writeString(this.mResId);
        parcel.writeInt(this.mResultCode);
        parcel.writeInt(this.mVersion);
        parcel.writeString(this.mModelPath);
    }
}
