/*
 * Holds the description of one file attached to a message: the local path and remote URI of the
 * file and its thumbnail, name, size, duration, dimensions, coordinates, transfer state, key and
 * hash values. Three constructors take the imported image, video or audio IM items. In those, a
 * forward flag chooses between forward and ordinary URLs, and sizes arrive as strings that are
 * parsed. Two more constructors copy from MessageFileItem or MessageFileContent field by field.
 * After construction, every instance field can be read or overwritten through plain getters and
 * setters with no validation.
 */
package com.huawei.kidwatch.model;

import android.text.TextUtils;

import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.hms.support.api.im.entity.im.AudioMessageItem;
import com.huawei.hms.support.api.im.entity.im.ImageMessageItem;
import com.huawei.hms.support.api.im.entity.im.ImageParam;
import com.huawei.hms.support.api.im.entity.im.VideoMessageItem;

/**
 * File attachment data of a message.
 *
 */
public class MessageFileData implements Cloneable {
    /**
     * The media-item constructors assign these same values as literals: message and file id 0,
     * transfer status -1, display index -1 and source type 1.
     */
    public static final int DEFAULT_DISPLAY_INDEX = -1;
    public static final long DEFAULT_FILE_ID = 0;
    public static final long DEFAULT_MSG_ID = 0;
    public static final int DEFAULT_SOURCE_TYPE = 1;
    public static final int DEFAULT_TRANSFER_STATUS = -1;
    private long mMessageId;
    private long mFileId;
    private String mFileLocalPath;
    private String mFileUri;
    private String mFileName;
    private long mFileSize;
    private int mFileDuration;
    private String mFileSoundWave;
    private String mFileNote;
    private int mFileWidth;
    private int mFileHeight;
    private String mThumbLocalPath;
    private String mThumbUri;
    private int mThumbWidth;
    private int mThumbHeight;
    private double mLatitude;
    private double mLongitude;
    private String mLocationTitle;
    /**
     * Set to -1 by the three media-item constructors and copied from the source by the two copy
     * constructors; the no-argument constructor leaves it at Java's 0.
     */
    private int mTransferStatus;
    private int mTransferSize;
    private String mGlobalTransferId;
    private String mAesKey;
    private int mFileDisplayIndex;
    private int mFileMediaType;
    private int mShareFileType;
    private int mFileSourceType;
    private String mFileHashCode;
    private String mThumbHashCode;
    private String mCompressedHashCode;
    private String mChildFiles;
    private String mRealSentHash;
    private String mFileLocalConfig;

    /**
     * Builds data for an image; a null mediaItem throws NullPointerException at its first getter
     * call.
     */
    public MessageFileData(ImageMessageItem mediaItem, boolean isFwd) {
        this.mMessageId = 0;
        this.mFileId = 0;
        this.mTransferStatus = -1;
        this.mFileDisplayIndex = -1;
        this.mFileSourceType = 1;
        // When isFwd is true, both the file and thumbnail URIs take the forward URL; otherwise
        // both take the ordinary URL, so an image never gets a separate thumbnail address here.
        if (isFwd) {
            this.mFileUri = mediaItem.getForwardUrl();
            this.mThumbUri = mediaItem.getForwardUrl();
        } else {
            this.mFileUri = mediaItem.getUrl();
            this.mThumbUri = mediaItem.getUrl();
        }
        ImageParam param = mediaItem.getImageParam();
        // Without image parameters, both dimensions are 0.
        if (param == null) {
            this.mFileHeight = 0;
            this.mFileWidth = 0;
        } else {
            // Width and height arrive as strings. TextUtils.isEmpty treats null and "" as empty,
            // which gives 0, while "640" gives 640. A non-numeric string such as "abc" makes
            // Integer.valueOf throw NumberFormatException.
            this.mFileWidth = TextUtils.isEmpty(param.getWidth()) ? 0 : Integer.valueOf(param.getWidth()).intValue();
            this.mFileHeight = TextUtils.isEmpty(param.getHeight()) ? 0 : Integer.valueOf(param.getHeight()).intValue();
        }
        this.mFileName = mediaItem.getFileName();
        // Size parses the same way with Long.valueOf: null or "" gives 0, "2048" gives 2048, and
        // non-numeric text throws NumberFormatException.
        this.mFileSize = TextUtils.isEmpty(mediaItem.getMediaSize()) ? 0 : Long.valueOf(mediaItem.getMediaSize()).longValue();
    }

    /**
     * Builds data for a video. getVideoParam() is dereferenced without a check, so it must be
     * non-null, and width and height stay 0.
     */
    public MessageFileData(VideoMessageItem mediaItem, boolean isFwd) {
        this.mMessageId = 0;
        this.mFileId = 0;
        this.mTransferStatus = -1;
        this.mFileDisplayIndex = -1;
        this.mFileSourceType = 1;
        // A forwarded video gets only the forward URL as its file URI and keeps a null thumbnail
        // URI; a video that is not forwarded uses the cover URL as its thumbnail.
        if (isFwd) {
            this.mFileUri = mediaItem.getForwardUrl();
        } else {
            this.mFileUri = mediaItem.getUrl();
            this.mThumbUri = mediaItem.getCoverUrl();
        }
        this.mFileDuration = mediaItem.getVideoParam().getDuration();
        this.mFileName = mediaItem.getFileName();
        this.mFileSize = TextUtils.isEmpty(mediaItem.getMediaSize())
            ? 0 : Long.valueOf(mediaItem.getMediaSize()).longValue();
    }

    /**
     * Builds data for an audio clip. getAudioParam() must be non-null, and no thumbnail URI or
     * dimensions are set.
     */
    public MessageFileData(AudioMessageItem mediaItem, boolean isFwd) {
        this.mMessageId = 0;
        this.mFileId = 0;
        this.mTransferStatus = -1;
        this.mFileDisplayIndex = -1;
        this.mFileSourceType = 1;
        if (isFwd) {
            this.mFileUri = mediaItem.getForwardUrl();
        } else {
            this.mFileUri = mediaItem.getUrl();
        }
        this.mFileDuration = mediaItem.getAudioParam().getDuration();
        this.mFileName = mediaItem.getFileName();
        this.mFileSize = TextUtils.isEmpty(mediaItem.getMediaSize())
            ? 0 : Long.valueOf(mediaItem.getMediaSize()).longValue();
    }

    /**
     * Only the two ids are set. Unlike the media-item constructors, transfer status, display index
     * and source type keep Java's 0 instead of -1, -1 and 1, and every reference field is null.
     */
    public MessageFileData() {
        this.mMessageId = 0;
        this.mFileId = 0;
    }

    /**
     * Copies field by field from a MessageFileItem, and getMediaEntity() must return non-null.
     * Source type, the hash codes, child files and location title are not copied, so source type
     * reads 0 and those strings read null.
     */
    public MessageFileData(MessageFileItem fileItem) {
        this.mMessageId = 0;
        this.mFileId = 0;
        this.mFileLocalPath = fileItem.getFileLocalPath();
        this.mFileUri = fileItem.getFileUrl();
        this.mFileName = fileItem.getFileName();
        this.mFileSize = fileItem.getFileSize();
        // intValue() narrows the long duration by keeping only its low 32 bits: 5000 stays 5000,
        // but a value above Integer.MAX_VALUE wraps to a different, possibly negative, number.
        this.mFileDuration = new Long(fileItem.getFileDuration()).intValue();
        this.mFileSoundWave = fileItem.getFileSoundWave();
        this.mFileNote = fileItem.getFileNote();
        this.mFileWidth = fileItem.getFileWidth();
        this.mFileHeight = fileItem.getFileHeight();
        this.mThumbLocalPath = fileItem.getThumbLocalPath();
        this.mThumbUri = fileItem.getThumbUrl();
        this.mThumbWidth = fileItem.getThumbWidth();
        this.mThumbHeight = fileItem.getThumbHeight();
        this.mLatitude = fileItem.getLatitude();
        this.mLongitude = fileItem.getLongitude();
        this.mTransferStatus = fileItem.getTransferStatus();
        // The transfer id is never taken from the source; it starts null and changes only through
        // setGlobalTransferId.
        this.mGlobalTransferId = null;
        this.mAesKey = fileItem.getFileAesKey();
        this.mFileDisplayIndex = fileItem.getFileDisplayIndex();
        this.mFileMediaType = fileItem.getMediaEntity().getMediaType();
        this.mShareFileType = fileItem.getShareFileType();
        this.mFileLocalConfig = fileItem.getFileLocalConfig();
    }

    /**
     * Copies from a MessageFileContent, including the source type and the file, thumbnail,
     * compressed and real-sent hashes that the MessageFileItem path skips. Child files, location
     * title and transfer size stay unset.
     */
    public MessageFileData(MessageFileContent fileContent) {
        this.mMessageId = 0;
        this.mFileId = 0;
        // The source getters are named differently from the fields: getFilePath fills the local
        // path, getThumbPath the thumbnail path, getFileTransferStatus the status and
        // getFileConfig the local config.
        this.mFileLocalPath = fileContent.getFilePath();
        this.mFileUri = fileContent.getFileUrl();
        this.mFileName = fileContent.getFileName();
        this.mFileSize = fileContent.getFileSize();
        this.mFileDuration = fileContent.getFileDuration();
        this.mFileSoundWave = fileContent.getFileSoundWave();
        this.mFileNote = fileContent.getFileNote();
        this.mFileWidth = fileContent.getFileWidth();
        this.mFileHeight = fileContent.getFileHeight();
        this.mThumbLocalPath = fileContent.getThumbPath();
        this.mThumbUri = fileContent.getThumbUrl();
        this.mThumbWidth = fileContent.getThumbWidth();
        this.mThumbHeight = fileContent.getThumbHeight();
        this.mLatitude = fileContent.getLatitude();
        this.mLongitude = fileContent.getLongitude();
        this.mTransferStatus = fileContent.getFileTransferStatus();
        this.mGlobalTransferId = null;
        this.mAesKey = fileContent.getFileAesKey();
        this.mFileDisplayIndex = fileContent.getFileDisplayIndex();
        this.mFileMediaType = fileContent.getFileMediaType();
        this.mShareFileType = fileContent.getShareFileType();
        this.mFileSourceType = fileContent.getFileSourceType();
        this.mFileHashCode = fileContent.getFileHashCode();
        this.mThumbHashCode = fileContent.getThumbHashCode();
        this.mCompressedHashCode = fileContent.getCompressedHashCode();
        this.mRealSentHash = fileContent.getRealSentHash();
        this.mFileLocalConfig = fileContent.getFileConfig();
    }

    public String getChildFiles() {
        return this.mChildFiles;
    }

    public String getCompressedHashCode() {
        return this.mCompressedHashCode;
    }

    public String getFileAesKey() {
        return this.mAesKey;
    }

    public int getFileDisplayIndex() {
        return this.mFileDisplayIndex;
    }

    public int getFileDuration() {
        return this.mFileDuration;
    }

    public String getFileHashCode() {
        return this.mFileHashCode;
    }

    public int getFileHeight() {
        return this.mFileHeight;
    }

    public long getFileId() {
        return this.mFileId;
    }

    public String getFileLocalConfig() {
        return this.mFileLocalConfig;
    }

    public String getFileLocalPath() {
        return this.mFileLocalPath;
    }

    public int getFileMediaType() {
        return this.mFileMediaType;
    }

    public String getFileName() {
        return this.mFileName;
    }

    public String getFileNote() {
        return this.mFileNote;
    }

    public long getFileSize() {
        return this.mFileSize;
    }

    public String getFileSoundWave() {
        return this.mFileSoundWave;
    }

    public int getFileSourceType() {
        return this.mFileSourceType;
    }

    public String getFileUri() {
        return this.mFileUri;
    }

    public int getFileWidth() {
        return this.mFileWidth;
    }

    public String getGlobalTransferId() {
        return this.mGlobalTransferId;
    }

    public double getLatitude() {
        return this.mLatitude;
    }

    public String getLocationTitle() {
        return this.mLocationTitle;
    }

    public double getLongitude() {
        return this.mLongitude;
    }

    public long getMessageId() {
        return this.mMessageId;
    }

    public String getRealSentHash() {
        return this.mRealSentHash;
    }

    public int getShareFileType() {
        return this.mShareFileType;
    }

    public String getThumbHashCode() {
        return this.mThumbHashCode;
    }

    public int getThumbHeight() {
        return this.mThumbHeight;
    }

    public String getThumbLocalPath() {
        return this.mThumbLocalPath;
    }

    public String getThumbUri() {
        return this.mThumbUri;
    }

    public int getThumbWidth() {
        return this.mThumbWidth;
    }

    public int getTransferSize() {
        return this.mTransferSize;
    }

    public int getTransferStatus() {
        return this.mTransferStatus;
    }

    public void setChildFiles(String childFiles) {
        this.mChildFiles = childFiles;
    }

    public void setCompressedHashCode(String compressedHashCode) {
        this.mCompressedHashCode = compressedHashCode;
    }

    public void setFileAesKey(String aesKey) {
        this.mAesKey = aesKey;
    }

    public void setFileDisplayIndex(int index) {
        this.mFileDisplayIndex = index;
    }

    public void setFileDuration(int duration) {
        this.mFileDuration = duration;
    }

    public void setFileHashCode(String hashCode) {
        this.mFileHashCode = hashCode;
    }

    public void setFileHeight(int height) {
        this.mFileHeight = height;
    }

    public void setFileId(long fileId) {
        this.mFileId = fileId;
    }

    public void setFileLocalConfig(String fileLocalConfig) {
        this.mFileLocalConfig = fileLocalConfig;
    }

    public void setFileLocalPath(String path) {
        this.mFileLocalPath = path;
    }

    public void setFileMediaType(int mediaType) {
        this.mFileMediaType = mediaType;
    }

    public void setFileName(String name) {
        this.mFileName = name;
    }

    public void setFileNote(String note) {
        this.mFileNote = note;
    }

    public void setFileSize(long size) {
        this.mFileSize = size;
    }

    public void setFileSoundWave(String wave) {
        this.mFileSoundWave = wave;
    }

    public void setFileSourceType(int sourceType) {
        this.mFileSourceType = sourceType;
    }

    public void setFileUri(String uri) {
        this.mFileUri = uri;
    }

    public void setFileWidth(int width) {
        this.mFileWidth = width;
    }

    /**
     * Despite the parameter name sendId, the value becomes the global transfer id returned by
     * getGlobalTransferId.
     */
    public void setGlobalTransferId(String sendId) {
        this.mGlobalTransferId = sendId;
    }

    public void setLatitude(double latitude) {
        this.mLatitude = latitude;
    }

    public void setLocationTitle(String title) {
        this.mLocationTitle = title;
    }

    public void setLongitude(double longitude) {
        this.mLongitude = longitude;
    }

    public void setMessageId(long messageId) {
        this.mMessageId = messageId;
    }

    public void setRealSentHash(String realSentHash) {
        this.mRealSentHash = realSentHash;
    }

    public void setShareFileType(int fileType) {
        this.mShareFileType = fileType;
    }

    public void setThumbHashCode(String hashCode) {
        this.mThumbHashCode = hashCode;
    }

    public void setThumbHeight(int height) {
        this.mThumbHeight = height;
    }

    public void setThumbLocalPath(String path) {
        this.mThumbLocalPath = path;
    }

    public void setThumbUri(String uri) {
        this.mThumbUri = uri;
    }

    public void setThumbWidth(int width) {
        this.mThumbWidth = width;
    }

    /**
     * No constructor assigns the transfer size, so this setter is its only writer. It takes an
     * int, while setFileSize takes a long.
     */
    public void setTransferSize(int size) {
        this.mTransferSize = size;
    }

    public void setTransferStatus(int status) {
        this.mTransferStatus = status;
    }
}
