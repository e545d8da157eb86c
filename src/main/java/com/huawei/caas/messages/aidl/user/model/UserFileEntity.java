/*
 * Holds one file's local path, remote URL, an aesKey string, an encrypted-file path, two nullable
 * status codes, and attached input and output file info, and carries them between processes as an
 * Android Parcelable. Callers fill it through setters. writeToParcel flattens every field into a
 * fixed sequence, and the Parcel constructor, reached through CREATOR, reads them back in that
 * same sequence. A thumbnail is itself a UserFileEntity, so serialization recurses through
 * thumbFile until it is null. The nullable Integer fields are framed by a presence byte so that
 * null survives the round trip.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.huawei.caas.messages.aidl.urlhttp.model.InputFileInfoEntity;
import com.huawei.caas.messages.aidl.urlhttp.model.OutputFileInfoEntity;

/**
 * User File Entity
 */
public class UserFileEntity implements Parcelable {
    /**
     * Log tag, the simple class name, used only when a null Parcel is passed in or out.
     */
    private static final String TAG = UserFileEntity.class.getSimpleName();

    /**
     * Plain int, so it defaults to 0 and, unlike the Integer fields, needs no presence byte when
     * parcelled.
     */
    private int mediaTag;

    private String accountId;

    private String filePath;

    private String fileUrl;

    /**
     * Nullable; null is stored in the parcel as a single 0 byte rather than as an int.
     */
    private Integer sendStatus;

    private String aesKey;

    private String encryptFilePath;

    /**
     * Nested entity of the same type; a null value is written and read back as null by
     * writeParcelable and readParcelable, which ends the recursion.
     */
    private UserFileEntity thumbFile;

    private Integer statusCode;

    private InputFileInfoEntity inputFileInfo;

    private OutputFileInfoEntity outputFileInfo;

    public UserFileEntity() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so reordering either side
     * shifts every later read. A null Parcel is logged and leaves all references null and mediaTag
     * at 0.
     */
    public UserFileEntity(Parcel in) {
        if (in == null) {
            Log.e(TAG, "in is null");
            return;
        }
        accountId = in.readString();
        filePath = in.readString();
        fileUrl = in.readString();
        // A presence byte of 0 means null was written; otherwise an int follows. For example,
        // sendStatus 3 was written as byte 1 and then int 3.
        if (in.readByte() == 0) {
            sendStatus = null;
        } else {
            sendStatus = in.readInt();
        }
        aesKey = in.readString();
        encryptFilePath = in.readString();
        // The class loader lets the parcel resolve the concrete Parcelable class named in the
        // stream.
        thumbFile = in.readParcelable(UserFileEntity.class.getClassLoader());
        inputFileInfo = in.readParcelable(InputFileInfoEntity.class.getClassLoader());
        outputFileInfo = in.readParcelable(OutputFileInfoEntity.class.getClassLoader());
        // mediaTag is read after the three parcelables, not in declaration order, to mirror
        // writeToParcel.
        mediaTag = in.readInt();
        if (in.readByte() == 0) {
            statusCode = null;
        } else {
            statusCode = in.readInt();
        }
    }

    public String getAccountId() {
        return accountId;
    }

    public String getAesKey() {
        return aesKey;
    }

    public String getEncryptFilePath() {
        return encryptFilePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public InputFileInfoEntity getInputFileInfo() {
        return inputFileInfo;
    }

    public int getMediaTag() {
        return mediaTag;
    }

    public OutputFileInfoEntity getOutputFileInfo() {
        return outputFileInfo;
    }

    public Integer getSendStatus() {
        return sendStatus;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public UserFileEntity getThumbFile() {
        return thumbFile;
    }

    /**
     * Set AccountId
     *
     * @param accountId accountId
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * Set AesKey
     *
     * @param aesKey aesKey
     */
    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    /**
     * Set Encrypt File Path
     *
     * @param encryptFilePath encryptFilePath
     */
    public void setEncryptFilePath(String encryptFilePath) {
        this.encryptFilePath = encryptFilePath;
    }

    /**
     * Set File Path
     *
     * @param filePath filePath
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Set File Url
     *
     * @param fileUrl fileUrl
     */
    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    /**
     * Set Input File Info
     *
     * @param inputFileInfo inputFileInfo
     */
    public void setInputFileInfo(InputFileInfoEntity inputFileInfo) {
        this.inputFileInfo = inputFileInfo;
    }

    /**
     * Set Media Tag
     *
     * @param mediaTag mediaTag
     */
    public void setMediaTag(int mediaTag) {
        this.mediaTag = mediaTag;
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
     * Set Send Status
     *
     * @param sendStatus sendStatus
     */
    public void setSendStatus(Integer sendStatus) {
        this.sendStatus = sendStatus;
    }

    /**
     * Set Status Code
     *
     * @param statusCode statusCode
     */
    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Set Thumb File
     *
     * @param thumbFile thumbFile
     */
    public void setThumbFile(UserFileEntity thumbFile) {
        this.thumbFile = thumbFile;
    }

    /**
     * To String
     *
     * @return String
     */
    public String toString() {
        // Prints only the two status fields, mediaTag and thumbFile. thumbFile's text comes from
        // its own toString, so nested thumbnails appear inline, while the paths, URL and key are
        // left out.
        return "UserFileEntity{, sendStatus = " + sendStatus + ", thumbFile = " + thumbFile + ", mediaTag = " + mediaTag
            + ", statusCode = " + statusCode + "}";
    }

    @Override
    public int describeContents() {
        // 0 means no special contents, such as file descriptors, are flagged for this object.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null destination is logged and nothing is written.
        if (dest == null) {
            Log.e(TAG, "dest is null");
            return;
        }
        dest.writeString(accountId);
        dest.writeString(filePath);
        dest.writeString(fileUrl);
        // Writes 0 for null, or 1 followed by the value, matching the read in the Parcel
        // constructor.
        if (sendStatus == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeInt(sendStatus);
        }
        dest.writeString(aesKey);
        dest.writeString(encryptFilePath);
        // flags are passed through so nested objects are written with the same context.
        dest.writeParcelable(thumbFile, flags);
        dest.writeParcelable(inputFileInfo, flags);
        dest.writeParcelable(outputFileInfo, flags);
        dest.writeInt(mediaTag);
        if (statusCode == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeInt(statusCode);
        }
    }

    /**
     * Android's unmarshalling looks up this public static field by name. createFromParcel
     * delegates to the Parcel constructor, and newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<UserFileEntity> CREATOR
        = new Parcelable.Creator<UserFileEntity>() {
            @Override
            public UserFileEntity createFromParcel(Parcel in) {
                return new UserFileEntity(in);
            }

            @Override
            public UserFileEntity[] newArray(int size) {
                return new UserFileEntity[size];
            }
    };
}
