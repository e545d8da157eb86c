/*
 * Carries what is known about one file in a message: remote and local locations for the file and
 * its thumbnail, name, duration, size, sound wave and note strings, pixel dimensions, a coordinate
 * pair, a key string, a sub-file index and a transfer status. Instances are plain mutable holders
 * whose setters store values unchecked. The copy constructor duplicates one, and the no-argument
 * constructor goes through it with null, so every field keeps its initializer value.
 */
package com.huawei.caas.messages.rcsim.model;

import com.huawei.caas.common.utils.MoreStrings;

public class MessageFileContent {
    protected String mFileUrl = null;

    protected String mFilePath = null;

    protected String mFileName = null;

    protected int mFileDuration = 0;

    protected int mFileSize = 0;

    protected String mFileSoundWave = null;

    protected String mFileNote = null;

    protected int mFileWidth = 0;

    protected int mFileHeight = 0;

    protected String mThumbUrl = null;

    protected String mThumbPath = null;

    protected int mThumbWidth = 0;

    protected int mThumbHeight = 0;

    protected double mLongitude = 0;

    protected double mLatitude = 0;

    protected String mFileAesKey = null;

    protected int mSubFileIndex = 0;

    protected int mFileSubIndex = 0;

    /**
     * Starts at -1 rather than 0, and a copy made from null keeps that -1.
     */
    protected int mFileTransferStatus = -1;

    /**
     * Copies field by field from the source; strings are shared references, which shares no
     * mutable state since String is immutable, and numbers are copied by value. A null source
     * returns early and leaves every field at its initializer, so new MessageFileContent(null)
     * matches the no-argument form. Only the fields assigned below survive a copy, so a field
     * added to the class must also be added here.
     */
    public MessageFileContent(MessageFileContent messageFileContent) {
        if (messageFileContent == null) {
            return;
        }
        this.mFileUrl = messageFileContent.mFileUrl;
        this.mFilePath = messageFileContent.mFilePath;
        this.mFileName = messageFileContent.mFileName;
        this.mFileDuration = messageFileContent.mFileDuration;
        this.mFileSize = messageFileContent.mFileSize;
        this.mFileSoundWave = messageFileContent.mFileSoundWave;
        this.mFileNote = messageFileContent.mFileNote;
        this.mFileWidth = messageFileContent.mFileWidth;
        this.mFileHeight = messageFileContent.mFileHeight;
        this.mThumbUrl = messageFileContent.mThumbUrl;
        this.mThumbPath = messageFileContent.mThumbPath;
        this.mThumbWidth = messageFileContent.mThumbWidth;
        this.mThumbHeight = messageFileContent.mThumbHeight;
        this.mLongitude = messageFileContent.mLongitude;
        this.mLatitude = messageFileContent.mLatitude;
        this.mFileAesKey = messageFileContent.mFileAesKey;
        this.mSubFileIndex = messageFileContent.mSubFileIndex;
        this.mFileTransferStatus = messageFileContent.mFileTransferStatus;
    }

    /**
     * Delegates to the copy constructor with null, which returns at once.
     */
    public MessageFileContent() {
        this(null);
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setThumbPath(String thumbPath) {
        mThumbPath = thumbPath;
    }

    public String getThumbPath() {
        return mThumbPath;
    }

    public void setFileUrl(String fileUrl) {
        mFileUrl = fileUrl;
    }

    public String getFileUrl() {
        return mFileUrl;
    }

    public void setFileName(String fileName) {
        this.mFileName = fileName;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileDuration(int rcsFileDuration) {
        mFileDuration = rcsFileDuration;
    }

    public int getFileDuration() {
        return mFileDuration;
    }

    /**
     * Writes mSubFileIndex, the field the copy constructor and toString carry, and getFileSubIndex
     * reads that same field.
     */
    public void setFileSubIndex(int index){
        mSubFileIndex = index;
    }

    public int getFileSubIndex() {
        return mSubFileIndex;
    }

    /**
     * Size is an int, so values above Integer.MAX_VALUE cannot be held, and negatives are not
     * rejected.
     */
    public void setFileSize(int fileSize) {
        mFileSize = fileSize;
    }

    public int getFileSize() {
        return mFileSize;
    }

    public void setFileSoundWave(String rcsFileSoundWave) {
        mFileSoundWave = rcsFileSoundWave;
    }

    public String getFileSoundWave() {
        return mFileSoundWave;
    }

    public void setFileNote(String fileNote) {
        mFileNote = fileNote;
    }

    public String getFileNote() {
        return mFileNote;
    }

    public void setFileWidth(int fileWidth) {
        mFileWidth = fileWidth;
    }

    public int getFileWidth() {
        return mFileWidth;
    }

    public void setFileHeight(int fileHeight) {
        mFileHeight = fileHeight;
    }

    public int getFileHeight() {
        return mFileHeight;
    }

    public void setThumbUrl(String thumbUrl) {
        mThumbUrl = thumbUrl;
    }

    public String getThumbUrl() {
        return mThumbUrl;
    }

    public void setThumbWidth(int thumbWidth) {
        mThumbWidth = thumbWidth;
    }

    public int getThumbWidth() {
        return mThumbWidth;
    }

    public void setThumbHeight(int thumbHeight) {
        mThumbHeight = thumbHeight;
    }

    public int getThumbHeight() {
        return mThumbHeight;
    }

    public void setFileAesKey(String fileAesKey) {
        mFileAesKey = fileAesKey;
    }

    public String getFileAesKey() {
        return mFileAesKey;
    }

    /**
     * Latitude and longitude are independent doubles defaulting to 0, so an unset pair reads as 0,
     * 0 rather than as absent.
     */
    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    /**
     * Any int is accepted, and no transition between status values is enforced.
     */
    public void setFileTransferStatus(int status) {
        mFileTransferStatus = status;
    }

    public int getFileTransferStatus() {
        return mFileTransferStatus;
    }

    /**
     * Builds the text by string concatenation. Text fields and the coordinates go through
     * MoreStrings.toSafeString, the coordinates after being turned into strings with "" +.
     * mFileSoundWave and the numeric sizes, dimensions, indexes and status are appended directly.
     */
    @Override
    public String toString() {
        return "MessageFileContent{" + "mFileUrl='" + MoreStrings.toSafeString(mFileUrl) + '\'' +
            ", mFilePath='" + MoreStrings.toSafeString(mFilePath) + '\'' +
            ", mFileName='" + MoreStrings.toSafeString(mFileName) + '\'' +
            ", mFileDuration=" + mFileDuration +
            ", mFileSize=" + mFileSize +
            ", mFileSoundWave='" + mFileSoundWave + '\'' +
            ", mFileNote='" + MoreStrings.toSafeString(mFileNote) + '\'' +
            ", mFileWidth=" + mFileWidth +
            ", mFileHeight=" + mFileHeight +
            ", mThumbUrl='" + MoreStrings.toSafeString(mThumbUrl) + '\'' +
            ", mThumbPath='" + MoreStrings.toSafeString(mThumbPath) + '\'' +
            ", mThumbWidth=" + mThumbWidth +
            ", mThumbHeight=" + mThumbHeight +
            ", mLongitude=" + MoreStrings.toSafeString("" + mLongitude) +
            ", mLatitude=" + MoreStrings.toSafeString("" + mLatitude) +
            ", mFileAesKey='" + MoreStrings.toSafeString(mFileAesKey) + '\'' +
            ", mSubFileIndex=" + mSubFileIndex +
            ", mFileTransferStatus=" + mFileTransferStatus +
            '}';
    }
}
