/*
 * Holds the metadata for one media or file attachment of a chat message, such as paths, URLs, key,
 * sizes, dimensions, location, transfer and playback state. Plain getters and setters store values
 * without checks. The exceptions are setShareFileType, which keeps only known types, and
 * setImageData and getImageData, which copy the byte array. getMediaEntity builds a MediaEntity
 * from the path, size, dimension, duration and key fields on its first call and caches it, so
 * those fields should be set before that first call. The media key object is created with the
 * item, and the message and media ids are stored in it.
 */
package com.huawei.himsg.model;

import android.text.TextUtils;

import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.MathUtils;
import com.huawei.himsg.utils.MediaHelper;
import com.huawei.mediaselector.bean.MediaEntity;

import java.util.Arrays;
import java.util.Optional;

/* Audio, video, photos, album, position, file, and other information */
public class MessageFileItem {
    /**
     * Share file types: setShareFileType keeps only the values 1 to 4 and turns any other value
     * into this 0.
     */
    public static final int SHARE_FILE_UNKOWN = 0;
    public static final int SHARE_FILE_THUMB = 1;
    public static final int SHARE_FILE_ICON = 2;
    public static final int ORIGIN_IMAGE_FILE = 3;
    public static final int SHARE_FILE_EMOTICON = 4;
    public static final int LOAD_PROGRESS_FAILED = -1;
    /**
     * default
     */
    public static final int TRANSFER_STATUS_COMPLETE = 0;
    /**
     * Transfer status values; setTransferStatus stores any int without checking it against these
     * constants.
     */
    public static final int TRANSFER_STATUS_NONE = -1;
    public static final int TRANSFER_STATUS_OFFLINE = 8;
    public static final int TRANSFER_STATUS_FAILED = 0x40;
    public static final int TRANSFER_STATUS_TIME_OUT = 0x10;
    public static final int TRANSFER_STATUS_ONGOING = 0x20;
    /**
     * Not played
     */
    public static final int PLAY_STATE_NOT_PLAYED = 0;
    /**
     * Playing
     */
    public static final int PLAY_STATE_PLAYING = 1;
    /**
     * Paused
     */
    public static final int PLAY_STATE_PAUSE = 2;
    /**
     * Played
     */
    public static final int PLAY_STATE_PLAYED = 3;
    /**
     * Original image meta information
     */
    private long mId;
    /**
     * Original image local file path
     */
    private String mFileLocalPath;
    /**
     * Original image Url
     */
    private String mFileUrl;
    /**
     * Original image AesKey
     */
    private String mFileAesKey;
    /**
     * The length of the file
     */
    private long mFileLen;
    /**
     * Thumbnail meta information
     */
    private String mThumbLocalPath;
    /**
     * getThumbUrlOrFileUrl prefers this URL over mFileUrl whenever it is non-empty.
     */
    private String mThumbUrl;
    /**
     * The front end displays the index from top to bottom
     */
    private int fileDisplayIndex;
    /**
     * Holds album, group or full text Json data to be transmitted
     */
    private String mChildrenFiles;
    /**
     * Share the file type
     */
    private int mShareFileType;
    // Image meta information
    private int mFileWidth;
    // Image meta information
    private int mFileHeight;
    /**
     * Thumbnail size is kept apart from mFileWidth and mFileHeight; getMediaEntity uses only the
     * file dimensions.
     */
    private int mThumbWidth;
    private int mThumbHeight;
    /**
     * This size, not mFileLen, is what getMediaEntity copies into the MediaEntity.
     */
    private long mFileSize;
    private long mFileDuration;
    private String mFileNote;
    private String mFileName;
    private String mFileSoundWave;
    // Position meta information
    private String mLocationTitle;
    private double mLatitude;
    private double mLongitude;
    // General meta information
    private String mSentFileHash;
    /**
     * Transfer counters and status, stored as given by the setters with no range checks.
     */
    private long mTransLen;
    private int mTransferSize;
    private int mTransferStatus;
    // Configuration information
    private String mFileLocalConfig;
    // Media playback progress
    private long mPlayTime;
    // Play status
    private int mPlayState;
    private int mTransSpeed;
    /**
     * Owned copy of the image bytes; setImageData and getImageData copy on the way in and out, so
     * callers never share this array.
     */
    private byte[] mImageData;

    /**
     * getMediaEntity maps this value to the entity's media type through MediaHelper.
     */
    private int msgContentType;
    /**
     * Created with the item and never replaced, so getMediaKey, getMediaKeyId and getMessageId
     * never see a null key; setMediaKeyId and setMessageId write into this object.
     */
    private FileMediaKey mMediaKey = new FileMediaKey();
    private int mGlobalTransferId;
    /**
     * Built and cached on the first getMediaEntity call; changing fields afterwards does not
     * update it.
     */
    private MediaEntity mMediaEntity;
    private int mLoadProgress;

    public String getChildrenFiles() {
        return mChildrenFiles;
    }

    public String getFileAesKey() {
        return mFileAesKey;
    }

    public int getFileDisplayIndex() {
        return fileDisplayIndex;
    }

    public long getFileDuration() {
        return mFileDuration;
    }

    public int getFileHeight() {
        return mFileHeight;
    }

    public long getFileLen() {
        return mFileLen;
    }

    public String getFileLocalConfig() {
        return mFileLocalConfig;
    }

    public String getFileLocalPath() {
        return mFileLocalPath;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getFileNote() {
        return mFileNote;
    }

    public long getFileSize() {
        return mFileSize;
    }

    public String getFileSoundWave() {
        return mFileSoundWave;
    }

    public String getFileUrl() {
        return mFileUrl;
    }

    public int getFileWidth() {
        return mFileWidth;
    }

    public int getGlobalTransferId() {
        return mGlobalTransferId;
    }

    public long getId() {
        return mId;
    }

    /**
     * A null or zero-length array both read as absent; otherwise the caller gets its own copy, so
     * changing it leaves this item unchanged.
     */
    public Optional<byte[]> getImageData() {
        if (mImageData == null || mImageData.length == 0) {
            return Optional.empty();
        } else {
            return Optional.of(Arrays.copyOf(mImageData, mImageData.length));
        }
    }

    public double getLatitude() {
        return mLatitude;
    }

    public int getLoadProgress() {
        return mLoadProgress;
    }

    public String getLocationTitle() {
        return mLocationTitle;
    }

    public double getLongitude() {
        return mLongitude;
    }

    /**
     * Returns the cached entity when one exists, so the values are those from the first call.
     */
    public MediaEntity getMediaEntity() {
        if (mMediaEntity != null) {
            return mMediaEntity;
        }

        mMediaEntity = new MediaEntity.Builder().build();
        mMediaEntity.setThumbPath(mThumbLocalPath);
        mMediaEntity.setPath(mFileLocalPath);
        mMediaEntity.setMediaType(MediaHelper.getMediaTypeByContentType(msgContentType));
        // The media id is the JSON form of the whole key object, which holds both the media id and
        // the message id, not just getMediaKeyId.
        mMediaEntity.setMediaId(JsonUtils.toJson(mMediaKey));
        // Notes are set to null even when mFileNote holds text.
        mMediaEntity.setNotes(null);
        // Width and height go through MathUtils.max with 0, so a negative stored value such as -1
        // reaches the entity as 0.
        mMediaEntity.setWidth(MathUtils.max(mFileWidth, 0));
        mMediaEntity.setHeight(MathUtils.max(mFileHeight, 0));
        mMediaEntity.setDuration(mFileDuration);
        // The full-image flag is true only when the share type is ORIGIN_IMAGE_FILE (3); for
        // example, a thumbnail type of 1 gives false.
        mMediaEntity.setIsFullImg(mShareFileType == ORIGIN_IMAGE_FILE);
        mMediaEntity.setSize(mFileSize);
        return mMediaEntity;
    }

    /**
     * Returns the live key object, so changing it also changes this item's message and media ids.
     */
    public FileMediaKey getMediaKey() {
        return mMediaKey;
    }

    public String getMediaKeyId() {
        return mMediaKey.getMediaId();
    }

    public long getMessageId() {
        return mMediaKey.getMessageId();
    }

    public int getMsgContentType() {
        return msgContentType;
    }

    /**
     * Prefers the original file path; null and "" both count as missing, and then the thumbnail
     * path is returned as is, which may itself be null or empty.
     */
    public String getOrigOrThumbFilePath() {
        if (!TextUtils.isEmpty(mFileLocalPath)) {
            return mFileLocalPath;
        }
        return mThumbLocalPath;
    }

    public int getPlayState() {
        return mPlayState;
    }

    public long getPlayTime() {
        return mPlayTime;
    }

    public String getSentFileHash() {
        return mSentFileHash;
    }

    public int getShareFileType() {
        return mShareFileType;
    }

    public int getThumbHeight() {
        return mThumbHeight;
    }

    public String getThumbLocalPath() {
        return mThumbLocalPath;
    }

    /**
     * Same fallback as getOrigOrThumbFilePath but in reverse order: thumbnail first, then the
     * original path.
     */
    public String getThumbOrOrigFilePath() {
        if (!TextUtils.isEmpty(mThumbLocalPath)) {
            return mThumbLocalPath;
        } else {
            return mFileLocalPath;
        }
    }

    public String getThumbUrl() {
        return mThumbUrl;
    }

    /**
     * An empty or null thumbnail URL falls back to mFileUrl, which is returned even if it is also
     * empty.
     */
    public String getThumbUrlOrFileUrl() {
        if (!TextUtils.isEmpty(mThumbUrl)) {
            return mThumbUrl;
        } else {
            return mFileUrl;
        }
    }

    public int getThumbWidth() {
        return mThumbWidth;
    }

    public long getTransLen() {
        return mTransLen;
    }

    public int getTransSpeed() {
        return mTransSpeed;
    }

    public int getTransferSize() {
        return mTransferSize;
    }

    public int getTransferStatus() {
        return mTransferStatus;
    }

    public void setChildrenFiles(String childrenFiles) {
        this.mChildrenFiles = childrenFiles;
    }

    public void setFileAesKey(String fileAesKey) {
        this.mFileAesKey = fileAesKey;
    }

    public void setFileDisplayIndex(int fileDisplayIndex) {
        this.fileDisplayIndex = fileDisplayIndex;
    }

    public void setFileDuration(long fileDuration) {
        this.mFileDuration = fileDuration;
    }

    public void setFileHeight(int fileHeight) {
        this.mFileHeight = fileHeight;
    }

    public void setFileLen(long fileLen) {
        this.mFileLen = fileLen;
    }

    public void setFileLocalConfig(String fileLocalConfig) {
        this.mFileLocalConfig = fileLocalConfig;
    }

    public void setFileLocalPath(String fileLocalPath) {
        this.mFileLocalPath = fileLocalPath;
    }

    public void setFileName(String fileName) {
        this.mFileName = fileName;
    }

    public void setFileNote(String fileNote) {
        this.mFileNote = fileNote;
    }

    public void setFileSize(long fileSize) {
        this.mFileSize = fileSize;
    }

    public void setFileSoundWave(String fileSoundWave) {
        this.mFileSoundWave = fileSoundWave;
    }

    public void setFileUrl(String fileUrl) {
        this.mFileUrl = fileUrl;
    }

    public void setFileWidth(int fileWidth) {
        this.mFileWidth = fileWidth;
    }

    public void setGlobalTransferId(int globalTransferId) {
        this.mGlobalTransferId = globalTransferId;
    }

    public void setId(long id) {
        this.mId = id;
    }

    /**
     * A null argument is ignored and keeps the previous bytes, so this setter cannot clear the
     * data. An empty array is stored, but getImageData reports it as absent.
     */
    public void setImageData(byte[] imageData) {
        if (imageData != null) {
            this.mImageData = Arrays.copyOf(imageData, imageData.length);
        }
    }

    public void setLatitude(double latitude) {
        this.mLatitude = latitude;
    }

    public void setLoadProgress(int loadProgress) {
        this.mLoadProgress = loadProgress;
    }

    public void setLocationTitle(String locationTitle) {
        this.mLocationTitle = locationTitle;
    }

    public void setLongitude(double longitude) {
        this.mLongitude = longitude;
    }

    /**
     * Writes into the shared key object rather than a field of this class, so getMediaKey returns
     * the new value.
     */
    public void setMediaKeyId(String mediaKeyId) {
        mMediaKey.setMediaId(mediaKeyId);
    }

    public void setMessageId(long messageId) {
        mMediaKey.setMessageId(messageId);
    }

    public void setMsgContentType(int msgContentType) {
        this.msgContentType = msgContentType;
    }

    public void setPlayState(int playState) {
        this.mPlayState = playState;
    }

    public void setPlayTime(long playTime) {
        this.mPlayTime = playTime;
    }

    public void setSentFileHash(String sentFileHash) {
        this.mSentFileHash = sentFileHash;
    }

    /**
     * Keeps only known share types; for example, 3 is stored as is, while 5 or -1 becomes
     * SHARE_FILE_UNKOWN (0).
     */
    public void setShareFileType(int shareFileType) {
        if (shareFileType == SHARE_FILE_THUMB || shareFileType == SHARE_FILE_ICON
                || shareFileType == ORIGIN_IMAGE_FILE || shareFileType == SHARE_FILE_EMOTICON) {
            this.mShareFileType = shareFileType;
        } else {
            this.mShareFileType = SHARE_FILE_UNKOWN;
        }
    }

    public void setThumbHeight(int thumbHeight) {
        this.mThumbHeight = thumbHeight;
    }

    public void setThumbLocalPath(String thumbLocalPath) {
        this.mThumbLocalPath = thumbLocalPath;
    }

    public void setThumbUrl(String thumbUrl) {
        this.mThumbUrl = thumbUrl;
    }

    public void setThumbWidth(int thumbWidth) {
        this.mThumbWidth = thumbWidth;
    }

    public void setTransLen(long transLen) {
        this.mTransLen = transLen;
    }

    public void setTransSpeed(int transSpeed) {
        this.mTransSpeed = transSpeed;
    }

    public void setTransferSize(int transferSize) {
        this.mTransferSize = transferSize;
    }

    /**
     * No validation: a combined or unknown value is stored unchanged, so readers must handle
     * values outside the TRANSFER_STATUS constants.
     */
    public void setTransferStatus(int transferStatus) {
        this.mTransferStatus = transferStatus;
    }

}
