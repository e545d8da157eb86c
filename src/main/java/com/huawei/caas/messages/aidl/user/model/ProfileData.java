/*
 * Carries profile media data between processes as a Parcelable: two nullable version numbers, an
 * OutputFileInfoEntity and two file paths. writeToParcel and the Parcel constructor must handle
 * the same fields in the same order: profilePhotoVersion, backgroundImageVersion, outputFileInfo,
 * filePath, thumbFilePath. CREATOR is the hook through which a Parcel rebuilds instances and
 * arrays.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.huawei.caas.messages.aidl.urlhttp.model.OutputFileInfoEntity;

public class ProfileData implements Parcelable {

    private static final String TAG = ProfileData.class.getSimpleName();

    /**
     * Boxed so that a missing version stays distinct from 0. In the parcel it travels as a
     * presence byte followed by the int.
     */
    private Integer profilePhotoVersion;

    private Integer backgroundImageVersion;

    private OutputFileInfoEntity outputFileInfo;

    private String filePath;

    private String thumbFilePath;

    public static final Creator<ProfileData> CREATOR = new Creator<ProfileData>() {
        @Override
        public ProfileData createFromParcel(Parcel parcel) {
            return new ProfileData(parcel);
        }

        @Override
        public ProfileData[] newArray(int size) {
            return new ProfileData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public ProfileData() {
    }


    /**
     * A null parcel is logged and leaves every field null instead of throwing.
     */
    public ProfileData(Parcel in) {
        if (in == null) {
            Log.e(TAG, "ProfileData in is null");
            return;
        }
        // Each nullable Integer is preceded by a marker byte: 0 means null with no int after it,
        // and any other value means an int follows. Reading an int after a 0 marker would shift
        // every later field.
        if (in.readByte() == 0) {
            profilePhotoVersion = null;
        } else {
            profilePhotoVersion = in.readInt();
        }

        if (in.readByte() == 0) {
            backgroundImageVersion = null;
        } else {
            backgroundImageVersion = in.readInt();
        }
        // The class loader of OutputFileInfoEntity is passed so that the nested parcelable's class
        // can be resolved while unmarshalling.
        outputFileInfo = in.readParcelable(OutputFileInfoEntity.class.getClassLoader());
        filePath = in.readString();
        thumbFilePath = in.readString();
    }

    public void setProfilePhotoVersion(Integer version) {
        this.profilePhotoVersion = version;
    }

    public void setBackgroundImageVersion(Integer version) {
        this.backgroundImageVersion = version;
    }

    public void setOutputFileInfo(OutputFileInfoEntity outputFileInfo) {
        this.outputFileInfo = outputFileInfo;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setThumbFilePath(String thumbFilePath) {
        this.thumbFilePath = thumbFilePath;
    }

    public Integer getProfilePhotoVersion() {
        return profilePhotoVersion;
    }

    public Integer getBackgroundImageVersion() {
        return backgroundImageVersion;
    }

    public OutputFileInfoEntity getOutputFileInfo() {
        return outputFileInfo;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getThumbFilePath() {
        return thumbFilePath;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null destination is logged and nothing is written.
        if (dest == null) {
            Log.e(TAG, "ProfileData dest is null");
            return;
        }
        // Example: profilePhotoVersion 3 with backgroundImageVersion null writes byte 1 and int 3,
        // then byte 0 with no int.
        if (profilePhotoVersion == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(profilePhotoVersion);
        }
        if (backgroundImageVersion == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(backgroundImageVersion);
        }
        dest.writeParcelable(this.outputFileInfo, flags);
        dest.writeString(filePath);
        dest.writeString(thumbFilePath);
    }

}
