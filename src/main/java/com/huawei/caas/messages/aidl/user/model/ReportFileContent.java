/*
 * Describes one proof file (path, name, length, type and suffix) and moves it through a Parcel. A
 * file can carry a thumbnail, which is another instance of the same class. isValid requires the
 * four text fields to be non-empty and recurses into the thumbnail when one is present.
 * writeToParcel and the Parcel constructor recurse the same way through writeParcelable and
 * readParcelable, and their order must match field by field.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

/**
 * the definition of ReportFileContent requirement
 *
 */
public class ReportFileContent implements Parcelable {
    private static final String TAG = "ReportFileContent";

    public static final Creator<ReportFileContent> CREATOR = new Creator<ReportFileContent>() {
        @Override
        public ReportFileContent createFromParcel(Parcel in) {
            return new ReportFileContent(in);
        }

        @Override
        public ReportFileContent[] newArray(int size) {
            return new ReportFileContent[size];
        }
    };

    /**
     * the file path
     */
    private String mFilePath;

    /**
     * the file name
     */
    private String mFileName;

    /**
     * the file length
     */
    private long mFileLength;

    /**
     * the file type
     */
    private String mFileType;

    /**
     * the file suffix
     */
    private String mFileSuffix;

    /**
     * the thumb file
     */
    private ReportFileContent mThumbFile;

    public ReportFileContent() {
    }

    /**
     * Mirrors writeToParcel: flag bytes come before the path, name, type, suffix and thumbnail,
     * with the length as an unflagged long between name and type.
     */
    public ReportFileContent(Parcel in) {
        if (in.readByte() == 0) {
            mFilePath = null;
        } else {
            mFilePath = in.readString();
        }
        if (in.readByte() == 0) {
            mFileName = null;
        } else {
            mFileName = in.readString();
        }
        mFileLength = in.readLong();
        if (in.readByte() == 0) {
            mFileType = null;
        } else {
            mFileType = in.readString();
        }
        if (in.readByte() == 0) {
            mFileSuffix = null;
        } else {
            mFileSuffix = in.readString();
        }
        if (in.readByte() == 0) {
            mThumbFile = null;
        } else {
            // The thumbnail is itself a ReportFileContent, so this call runs the constructor again
            // for the nested instance, and a chain of thumbnails is read to its end.
            mThumbFile = in.readParcelable(ReportFileContent.class.getClassLoader());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getFileLength() {
        return mFileLength;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public String getFileSuffix() {
        return mFileSuffix;
    }

    public String getFileType() {
        return mFileType;
    }

    public ReportFileContent getThumbFile() {
        return mThumbFile;
    }

    /**
     * Fails on the first empty path, name, type or suffix, checked in that order. The length is
     * not checked, so 0 or a negative value passes. A present thumbnail must pass the same rules.
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(mFilePath)) {
            Log.e(TAG, "check ReportFileContent mFilePath is empty, not valid");
            return false;
        }
        if (TextUtils.isEmpty(mFileName)) {
            Log.e(TAG, "check ReportFileContent mFileName is empty, not valid");
            return false;
        }
        if (TextUtils.isEmpty(mFileType)) {
            Log.e(TAG, "check ReportFileContent mFileType is empty, not valid");
            return false;
        }
        if (TextUtils.isEmpty(mFileSuffix)) {
            Log.e(TAG, "check ReportFileContent mFileSuffix is empty, not valid");
            return false;
        }
        if (mThumbFile != null && !mThumbFile.isValid()) {
            Log.e(TAG, "check ReportFileContent mThumbFile is not valid");
            return false;
        }
        return true;
    }

    public void setFileLength(long fileLength) {
        mFileLength = fileLength;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public void setFileSuffix(String fileSuffix) {
        mFileSuffix = fileSuffix;
    }

    public void setFileType(String fileType) {
        mFileType = fileType;
    }

    public void setThumbFile(ReportFileContent thumbFile) {
        mThumbFile = thumbFile;
    }

    /**
     * Path and name go through MoreStrings.toSafeString, while the type, the suffix and the
     * thumbnail's own toString are appended directly.
     */
    @Override
    public String toString() {
        return "ReportFileContent{" +
            "mFilePath = " + MoreStrings.toSafeString(mFilePath) +
            ", mFileName = " + MoreStrings.toSafeString(mFileName) +
            ", mFileLength = " + mFileLength +
            ", mFileType = " + mFileType +
            ", mFileSuffix = " + mFileSuffix +
            ", mThumbFile = " + mThumbFile +
            '}';
    }

    /**
     * Unlike ReportEntry, the flag here depends on TextUtils.isEmpty, so an empty string is
     * written as absent and read back as null rather than "".
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (TextUtils.isEmpty(mFilePath)) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeString(mFilePath);
        }
        if (TextUtils.isEmpty(mFileName)) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeString(mFileName);
        }
        // The length is always written, so it survives the round trip even when every string is
        // absent.
        dest.writeLong(mFileLength);
        if (TextUtils.isEmpty(mFileType)) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeString(mFileType);
        }
        if (TextUtils.isEmpty(mFileSuffix)) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeString(mFileSuffix);
        }
        if (mThumbFile == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeParcelable(mThumbFile, flags);
        }
    }
}
