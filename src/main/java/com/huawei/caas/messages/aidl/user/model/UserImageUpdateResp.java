/*
 * Wraps a single OutputFileInfoEntity so it can be passed between processes as a Parcelable. The
 * parcel holds only that one nested object, written by writeToParcel and read back by the Parcel
 * constructor through CREATOR.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.huawei.caas.messages.aidl.urlhttp.model.OutputFileInfoEntity;

/**
 * User Image Update Resp
 */
public class UserImageUpdateResp implements Parcelable {
    private static final String TAG = UserImageUpdateResp.class.getSimpleName();

    private OutputFileInfoEntity outputFileInfo;

    public UserImageUpdateResp() {
    }

    /**
     * With a null Parcel, outputFileInfo stays null after logging; a null value that was written
     * also reads back as null.
     */
    public UserImageUpdateResp(Parcel in) {
        if (in == null) {
            Log.e(TAG, "in is null");
            return;
        }
        outputFileInfo = in.readParcelable(OutputFileInfoEntity.class.getClassLoader());
    }

    public OutputFileInfoEntity getOutputFileInfo() {
        return outputFileInfo;
    }

    /**
     * Set Output File Info
     *
     * @param outputFileInfo outputFileInfo
     */
    public void setOutputFileInfo(OutputFileInfoEntity outputFileInfo) {
        this.outputFileInfo = outputFileInfo;
    }

    /**
     * To String
     *
     * @return String
     */
    public String toString() {
        // Prints no fields, so the text is always UserImageUpdateResp{}.
        return "UserImageUpdateResp{" + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest == null) {
            Log.e(TAG, "dest is null");
            return;
        }
        // This one nested object is the whole parcel payload, and flags pass through to it.
        dest.writeParcelable(outputFileInfo, flags);
    }

    public static final Parcelable.Creator<UserImageUpdateResp> CREATOR
        = new Parcelable.Creator<UserImageUpdateResp>() {
            @Override
            public UserImageUpdateResp createFromParcel(Parcel in) {
                return new UserImageUpdateResp(in);
            }

            @Override
            public UserImageUpdateResp[] newArray(int size) {
                return new UserImageUpdateResp[size];
            }
    };
}
