package com.huawei.caas.messages.aidl.im.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.common.utils.RegexUtils;

import java.util.Arrays;

/**
 * MessageFileContent
 *
 */

public class MessageFileContent implements Parcelable {
    private static final String TAG = MessageFileContent.class.getSimpleName();

    public static final Parcelable.Creator<MessageFileContent> CREATOR = new Parcelable.Creator<MessageFileContent>() {
        // Builds an instance through the Parcel constructor, which reads fields in writeToParcel
        // order.
        @Override
        public MessageFileContent createFromParcel(Parcel in) {
            return new MessageFileContent(in);
        }

        @Override
        public MessageFileContent[] newArray(int size) {
            return new MessageFileContent[size];
        }
    };

    /**
     * File Url
     */
    protected String mFileUrl = null;

    /**
     * File path
     */
    protected String mFilePath = null;

    /**
     * File name
     */
    protected String mFileName = null;

    /**
     * File Duration
     */
    protected int mFileDuration = 0;

    /**
     * File size
     */
    protected long mFileSize = 0L;

    /**
     * File Sound Wave
     */
    protected String mFileSoundWave = null;

    /**
     * File note
     */
    protected String mFileNote = null;

    /**
     * File width
     */
    protected int mFileWidth = 0;

    /**
     * File height
     */
    protected int mFileHeight = 0;

    /**
     * Thumbnail URL
     */
    protected String mThumbUrl = null;

    /**
     * Thumbnail path
     */
    protected String mThumbPath = null;

    /**
     * Thumbnail name
     */
    protected String mThumbName = null;

    /**
     * Thumbnail width
     */
    protected int mThumbWidth = 0;

    /**
     * Thumb height
     */
    protected int mThumbHeight = 0;

    /**
     * longitude
     */
    protected double mLongitude = 0.0;

    /**
     * latitude
     */
    protected double mLatitude = 0.0;

    /**
     * file AES key
     */
    protected String mFileAesKey = null;

    /**
     * file index
     */
    protected int mSubFileIndex = 0;

    /**
     * file display index
     */
    protected int mFileDisplayIndex = -1;

    /**
     * file mediaType
     */
    protected int mFileMediaType = 0;

    /**
     * share file type
     */
    protected int mShareFileType = 0;

    /**
     * file transfer status
     */
    protected int mFileTransferStatus = -1;

    /**
     * file resource source type
     */
    protected int mFileSourceType = 1;

    /**
     * compress task id
     */
    protected transient int mCompressTaskId;

    /**
     * compress thumb hash code
     */
    protected transient String mThumbHashCode;

    /**
     * original hash code
     */
    protected transient String mFileHashCode;

    /**
     * compress file hash code
     */
    protected transient String mCompressedHashCode;

    /**
     * share file
     */
    protected transient byte[] mShareFile = null;

    /**
     * whether a file copy exists
     */
    protected transient boolean mHasFileCopy = false;

    /**
     * file config
     */
    protected String mFileConfig = null;

    /**
     * actually send file hashcode
     */
    protected String mRealSentHash;

    public MessageFileContent() {
    }

    /**
     * Rebuilds an instance from a parcel written by writeToParcel. Fields must be read in exactly
     * the order they were written, because a parcel carries no field names. Reading even one field
     * out of step shifts every later value into the wrong field.
     */
    public MessageFileContent(Parcel in) {
        // With a null parcel the instance keeps its field defaults: display index and transfer
        // status -1, source type 1, and everything else zero or null.
        if (in == null) {
            Log.e(TAG, "in is null");
            return;
        }
        mFileUrl = in.readString();
        mFilePath = in.readString();
        mFileName = in.readString();
        mFileDuration = in.readInt();
        mFileSize = in.readLong();
        mFileSoundWave = in.readString();
        mFileNote = in.readString();
        mFileWidth = in.readInt();
        mFileHeight = in.readInt();
        mThumbUrl = in.readString();
        mThumbPath = in.readString();
        mThumbWidth = in.readInt();
        mThumbHeight = in.readInt();
        mLongitude = in.readDouble();
        mLatitude = in.readDouble();
        mFileAesKey = in.readString();
        mSubFileIndex = in.readInt();
        mFileDisplayIndex = in.readInt();
        mFileMediaType = in.readInt();
        mFileTransferStatus = in.readInt();
        mShareFileType = in.readInt();
        mFileSourceType = in.readInt();
        // mThumbName and mRealSentHash come last in both directions, after mFileSourceType, and
        // not next to the other thumbnail fields. Any new field has to be added at the same
        // position here and in writeToParcel.
        mThumbName = in.readString();
        mRealSentHash = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * getCompressTaskId
     *
     * @return int compress task id
     */
    public int getCompressTaskId() {
        return mCompressTaskId;
    }

    /**
     * getCompressedHashCode
     *
     * @return String hash code
     */
    public String getCompressedHashCode() {
        return mCompressedHashCode;
    }

    /**
     * getFileAesKey
     *
     * @return String file AES key
     */
    public String getFileAesKey() {
        return mFileAesKey;
    }

    /**
     * getFileConfig
     *
     * @return String file config
     */
    public String getFileConfig() {
        return mFileConfig;
    }

    /**
     * getFileDisplayIndex
     *
     * @return int file display index
     */
    public int getFileDisplayIndex() {
        return mFileDisplayIndex;
    }

    /**
     * getFileDuration
     *
     * @return int file duration
     */
    public int getFileDuration() {
        return mFileDuration;
    }

    /**
     * getFileHashCode
     *
     * @return String hash code
     */
    public String getFileHashCode() {
        return mFileHashCode;
    }

    /**
     * getFileHeight
     *
     * @return int file height
     */
    public int getFileHeight() {
        return mFileHeight;
    }

    /**
     * getFileMediaType
     *
     * @return int file media type
     */
    public int getFileMediaType() {
        return mFileMediaType;
    }

    /**
     * getFileName
     *
     * @return String file name
     */
    public String getFileName() {
        return mFileName;
    }

    /**
     * getFileNote
     *
     * @return String file note
     */
    public String getFileNote() {
        return mFileNote;
    }

    /**
     * getFilePath
     *
     * @return String file path
     */
    public String getFilePath() {
        return mFilePath;
    }

    /**
     * getFileSize
     *
     * @return long file size
     */
    public long getFileSize() {
        return mFileSize;
    }

    /**
     * getFileSoundWave
     *
     * @return String file sound wave
     */
    public String getFileSoundWave() {
        return mFileSoundWave;
    }

    /**
     * getFileSourceType
     *
     * @return int file source type
     */
    public int getFileSourceType() {
        return mFileSourceType;
    }

    /**
     * getFileSubIndex
     *
     * @return int file sub index
     */
    public int getFileSubIndex() {
        return mSubFileIndex;
    }

    /**
     * getFileTransferStatus
     *
     * @return int file transfer status
     */
    public int getFileTransferStatus() {
        return mFileTransferStatus;
    }

    /**
     * getFileUrl
     *
     * @return String file url
     */
    public String getFileUrl() {
        return mFileUrl;
    }

    /**
     * getFileWidth
     *
     * @return int file width
     */
    public int getFileWidth() {
        return mFileWidth;
    }

    /**
     * getLatitude
     *
     * @return double latitude
     */
    public double getLatitude() {
        return mLatitude;
    }

    /**
     * getLongitude
     *
     * @return double longitude
     */
    public double getLongitude() {
        return mLongitude;
    }

    /**
     * getRealSentHash
     *
     * @return String real sent hash
     */
    public String getRealSentHash() {
        return mRealSentHash;
    }

    /**
     * getShareFile
     *
     * @return share file
     */
    public byte[] getShareFile() {
        return mShareFile;
    }

    /**
     * getShareFileType
     *
     * @return int share file type
     */
    public int getShareFileType() {
        return mShareFileType;
    }

    /**
     * getThumbHashCode
     *
     * @return String hash code
     */
    public String getThumbHashCode() {
        return mThumbHashCode;
    }

    /**
     * getThumbHeight
     *
     * @return int thumb height
     */
    public int getThumbHeight() {
        return mThumbHeight;
    }

    /**
     * getThumbName
     *
     * @return String file thumb name
     */
    public String getThumbName() {
        return mThumbName;
    }

    /**
     * getThumbPath
     *
     * @return String file thumb path
     */
    public String getThumbPath() {
        return mThumbPath;
    }

    /**
     * getThumbUrl
     *
     * @return String file thumb url
     */
    public String getThumbUrl() {
        return mThumbUrl;
    }

    /**
     * getThumbWidth
     *
     * @return int file thumb width
     */
    public int getThumbWidth() {
        return mThumbWidth;
    }

    /**
     * hasFileCopy
     *
     * @return hasFileCopy
     */
    public boolean hasFileCopy() {
        return mHasFileCopy;
    }

    /**
     * setCompressTaskId
     *
     * @param taskId int compress task id
     */
    public void setCompressTaskId(int taskId) {
        this.mCompressTaskId = taskId;
    }

    /**
     * setCompressedHashCode
     *
     * @param compressedHashCode hashCode String
     */
    public void setCompressedHashCode(String compressedHashCode) {
        this.mCompressedHashCode = compressedHashCode;
    }

    /**
     * setFileAesKey
     *
     * @param fileAesKey key String
     */
    public void setFileAesKey(String fileAesKey) {
        this.mFileAesKey = fileAesKey;
    }

    /**
     * setFileConfig
     *
     * @param fileConfig config String config
     */
    public void setFileConfig(String fileConfig) {
        this.mFileConfig = fileConfig;
    }

    /**
     * setFileDisplayIndex
     *
     * @param displayIndex int file index
     */
    public void setFileDisplayIndex(int displayIndex) {
        this.mFileDisplayIndex = displayIndex;
    }

    /**
     * setFileDuration
     *
     * @param fileDuration int
     */
    public void setFileDuration(int fileDuration) {
        this.mFileDuration = fileDuration;
    }

    /**
     * setFileHashCode
     *
     * @param fileHashCode String hash code
     */
    public void setFileHashCode(String fileHashCode) {
        this.mFileHashCode = fileHashCode;
    }

    /**
     * setFileHeight
     *
     * @param fileHeight file height int
     */
    public void setFileHeight(int fileHeight) {
        this.mFileHeight = fileHeight;
    }

    /**
     * setFileMediaType
     *
     * @param fileMediaType int file media type
     */
    public void setFileMediaType(int fileMediaType) {
        this.mFileMediaType = fileMediaType;
    }

    /**
     * setFileName
     *
     * @param fileName String file name
     */
    public void setFileName(String fileName) {
        this.mFileName = fileName;
    }

    /**
     * setFileNote
     *
     * @param fileNote file note String
     */
    public void setFileNote(String fileNote) {
        this.mFileNote = fileNote;
    }

    /**
     * setFilePath
     *
     * @param filePath file path String
     */
    public void setFilePath(String filePath) {
        this.mFilePath = filePath;
    }

    /**
     * setFileSize
     *
     * @param size long file size
     */
    public void setFileSize(long size) {
        this.mFileSize = size;
    }

    /**
     * setFileSoundWave
     *
     * @param fileSoundWave file sound wave String
     */
    public void setFileSoundWave(String fileSoundWave) {
        this.mFileSoundWave = fileSoundWave;
    }

    /**
     * setFileSourceType
     *
     * @param fileSourceType source type int
     */
    public void setFileSourceType(int fileSourceType) {
        this.mFileSourceType = fileSourceType;
    }

    /**
     * setFileSubIndex
     *
     * @param subIndex file sub index int
     */
    public void setFileSubIndex(int subIndex) {
        this.mSubFileIndex = subIndex;
    }

    /**
     * setFileTransferStatus
     *
     * @param transferStatus file transfer status int
     */
    public void setFileTransferStatus(int transferStatus) {
        this.mFileTransferStatus = transferStatus;
    }

    /**
     * setFileUrl
     *
     * @param fileUrl file url String
     */
    public void setFileUrl(String fileUrl) {
        this.mFileUrl = fileUrl;
    }

    /**
     * setFileWidth
     *
     * @param fileWidth file width int
     */
    public void setFileWidth(int fileWidth) {
        this.mFileWidth = fileWidth;
    }

    /**
     * setHasFileCopy
     *
     * @param hasFileCopy boolean
     */
    public void setHasFileCopy(boolean hasFileCopy) {
        this.mHasFileCopy = hasFileCopy;
    }

    /**
     * setLatitude
     *
     * @param latitude double
     */
    public void setLatitude(double latitude) {
        this.mLatitude = latitude;
    }

    /**
     * setLongitude
     *
     * @param longitude double
     */
    public void setLongitude(double longitude) {
        this.mLongitude = longitude;
    }

    /**
     * setRealSentHash
     *
     * @param realSentHash hash String
     */
    public void setRealSentHash(String realSentHash) {
        this.mRealSentHash = realSentHash;
    }

    /**
     * setShareFile
     *
     * @param shareFile bytes
     */
    public void setShareFile(byte[] shareFile) {
        // Bytes that fail the check clear any earlier share file rather than keeping it. Valid
        // bytes are copied, so later changes to the caller's array do not reach this object.
        // getShareFile returns the stored array itself, not a copy.
        if (!RegexUtils.isValidShareFile(shareFile)) {
            this.mShareFile = null;
        } else {
            this.mShareFile = Arrays.copyOf(shareFile, shareFile.length);
        }
    }

    /**
     * setShareFileType
     *
     * @param shareFileType file Type int
     */
    public void setShareFileType(int shareFileType) {
        this.mShareFileType = shareFileType;
    }

    /**
     * setThumbHashCode
     *
     * @param thumbHashCode hashCode String
     */
    public void setThumbHashCode(String thumbHashCode) {
        this.mThumbHashCode = thumbHashCode;
    }

    /**
     * setThumbHeight
     *
     * @param thumbHeight int thumb height
     */
    public void setThumbHeight(int thumbHeight) {
        this.mThumbHeight = thumbHeight;
    }

    /**
     * setThumbName
     *
     * @param thumbName thumb name String
     */
    public void setThumbName(String thumbName) {
        this.mThumbName = thumbName;
    }

    /**
     * setThumbPath
     *
     * @param thumbPath thumb path String
     */
    public void setThumbPath(String thumbPath) {
        this.mThumbPath = thumbPath;
    }

    /**
     * setThumbUrl
     *
     * @param thumbUrl thumb url String
     */
    public void setThumbUrl(String thumbUrl) {
        this.mThumbUrl = thumbUrl;
    }

    /**
     * setThumbWidth
     *
     * @param thumbWidth thumbWidth int
     */
    public void setThumbWidth(int thumbWidth) {
        this.mThumbWidth = thumbWidth;
    }

    /**
     * Every string field, and the coordinates turned into strings, pass through
     * MoreStrings.toSafeString before being printed. Numeric sizes and indexes are printed as they
     * are. mFileConfig appears here even though it is not parcelled. mThumbName, mRealSentHash,
     * the hash codes and the share file are left out.
     */
    @Override
    public String toString() {
        return "MessageFileContent{" + "mFileUrl = " + MoreStrings.toSafeString(mFileUrl) + ", mFilePath = "
            + MoreStrings.toSafeString(mFilePath) + ", mFileName = " + MoreStrings.toSafeString(mFileName)
            + ", mFileSize = " + mFileSize + ", mFileDuration = " + mFileDuration + ", mFileSoundWave = "
            + MoreStrings.toSafeString(mFileSoundWave) + ", mFileNote = "
            + MoreStrings.toSafeString(mFileNote) + ", mFileWidth = " + mFileWidth + ", mFileHeight = "
            + mFileHeight + ", mLongitude = " + MoreStrings.toSafeString("" + mLongitude) + ", mThumbUrl = "
            + MoreStrings.toSafeString(mThumbUrl) + ", mThumbPath = " + MoreStrings.toSafeString(mThumbPath)
            + ", mThumbWidth = " + mThumbWidth + ", mThumbHeight = " + mThumbHeight + ", mLatitude = "
            + MoreStrings.toSafeString("" + mLatitude) + ", mFileAesKey = " + MoreStrings.toSafeString(mFileAesKey)
            + ", mSubFileIndex = " + mSubFileIndex + ", mFileTransferStatus = " + mFileTransferStatus
            + ", mFileDisplayIndex = " + mFileDisplayIndex + ", mFileMediaType = " + mFileMediaType
            + ", mShareFileType = " + mShareFileType + ", mFileSourceType = " + mFileSourceType
            + ", mFileConfig = " + MoreStrings.toSafeString(mFileConfig) + "}";
    }

    /**
     * Writes the parcelled fields in the order the Parcel constructor reads them. The transient
     * hash codes, compress task id, share file bytes, copy flag and mFileConfig are never written.
     * A copy rebuilt from the parcel therefore has them at zero, null or false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null destination writes nothing and only logs, so the reader gets no data for this
        // object.
        if (dest == null) {
            Log.e(TAG, "dest is null");
            return;
        }
        dest.writeString(mFileUrl);
        dest.writeString(mFilePath);
        dest.writeString(mFileName);
        dest.writeInt(mFileDuration);
        dest.writeLong(mFileSize);
        dest.writeString(mFileSoundWave);
        dest.writeString(mFileNote);
        dest.writeInt(mFileWidth);
        dest.writeInt(mFileHeight);
        dest.writeString(mThumbUrl);
        dest.writeString(mThumbPath);
        dest.writeInt(mThumbWidth);
        dest.writeInt(mThumbHeight);
        dest.writeDouble(mLongitude);
        dest.writeDouble(mLatitude);
        dest.writeString(mFileAesKey);
        dest.writeInt(mSubFileIndex);
        dest.writeInt(mFileDisplayIndex);
        dest.writeInt(mFileMediaType);
        dest.writeInt(mFileTransferStatus);
        dest.writeInt(mShareFileType);
        dest.writeInt(mFileSourceType);
        dest.writeString(mThumbName);
        dest.writeString(mRealSentHash);
    }
}
