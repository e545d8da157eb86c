/*
 * Extends a message file attachment with engine-side upload and download progress, encrypted file
 * paths and per-file media logs. The copy constructor takes over the base attachment's fields and
 * resets the upload counters and statuses. The upload code then updates sizes and statuses through
 * the setters. getUploadPercentage combines the encrypted file and, when its path is set, the
 * encrypted thumbnail into one progress figure. getMediaLog hands out separate MediaLogEntity
 * objects for the main file and the thumbnail, and toString routes text fields and coordinates
 * through MoreStrings.toSafeString.
 */
package com.huawei.caas.messages.engine.mts.common;

import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.aidl.mts.model.IMediaLogInterface;
import com.huawei.caas.messages.aidl.mts.model.MediaLogEntity;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;

public class MtsMessageFileContent extends MessageFileContent implements IMediaLogInterface {
    /**
     * Returned when the total size is zero, and used as the scale factor that turns a byte ratio
     * into a percentage.
     */
    private static final int ONE_HUNDRED_PERCENT = 100;

    /**
     * Upload states held in mUploadStatus and mThumbUploadStatus; the getIs checks compare only
     * against FAIL and SUCCESS, so NONE reads as neither.
     */
    public static final int UPLOAD_STATUS_FAIL = 2;
    public static final int UPLOAD_STATUS_NONE = 0;
    public static final int UPLOAD_STATUS_SUCCESS = 1;

    public static final String LINE_SEPARATOR = System.lineSeparator();

    private static final String LOG_TAG = MtsMessageFileContent.class.getName();

    /**
     * Bytes uploaded so far for the main file and the thumbnail; getUploadPercentage adds them to
     * form the numerator.
     */
    protected transient long mFileUploadSize;
    protected transient long mThumbFileUploadSize;

    protected transient int mThumbSize;
    /**
     * Last value computed by getUploadPercentage; it is not updated when the total size is zero.
     */
    private transient int mLastPercentage;

    private transient int mUploadStatus;
    private transient int mThumbUploadStatus;

    private transient long mFileDownloadSize;

    private transient long mProcessId;

    /**
     * Paths of the encrypted copies; getUploadPercentage sizes these files, and a null thumbnail
     * path leaves the thumbnail out of the total.
     */
    private transient String mEncryptFilePath;

    private transient String mEncryptThumbPath;

    private transient boolean isNeedUpload;

    /**
     * Two separate logs keep the main file and thumbnail records apart; both constructors create
     * them up front, so getMediaLog returns null only after setThumbMediaLog is given null.
     */
    private transient MediaLogEntity mMediaLog;
    private transient MediaLogEntity thumbMediaLog;

    /**
     * Resets every engine-side field explicitly; the base class fields keep whatever the
     * superclass constructor assigns.
     */
    public MtsMessageFileContent() {
        mFileUploadSize = 0;
        mThumbFileUploadSize = 0;
        mThumbSize = 0;

        mUploadStatus = UPLOAD_STATUS_NONE;
        mThumbUploadStatus = UPLOAD_STATUS_NONE;

        mFileDownloadSize = 0;

        mProcessId = 0;

        mEncryptFilePath = null;
        mEncryptThumbPath = null;

        isNeedUpload = false;

        mMediaLog = new MediaLogEntity();
        thumbMediaLog = new MediaLogEntity();
    }

    /**
     * The media logs are created before the null check, so even a null source yields usable log
     * objects.
     */
    public MtsMessageFileContent(final MessageFileContent messageParams) {
        mMediaLog = new MediaLogEntity();
        thumbMediaLog = new MediaLogEntity();
        if (null != messageParams) {
            mFileAesKey = messageParams.getFileAesKey();
            mFileDuration = messageParams.getFileDuration();
            mFileHeight = messageParams.getFileHeight();
            mFileName = messageParams.getFileName();
            mFileNote = messageParams.getFileNote();
            mFilePath = messageParams.getFilePath();
            mFileSize = messageParams.getFileSize();
            mFileSoundWave = messageParams.getFileSoundWave();
            mSubFileIndex = messageParams.getFileSubIndex();
            mFileUrl = messageParams.getFileUrl();
            mFileWidth = messageParams.getFileWidth();
            mLatitude = messageParams.getLatitude();
            mLongitude = messageParams.getLongitude();
            mThumbHeight = messageParams.getThumbHeight();
            mThumbPath = messageParams.getThumbPath();
            mThumbUrl = messageParams.getThumbUrl();
            mThumbWidth = messageParams.getThumbWidth();
            mFileTransferStatus = messageParams.getFileTransferStatus();
            mFileDisplayIndex = messageParams.getFileDisplayIndex();
            mShareFileType = messageParams.getShareFileType();
            mShareFile = messageParams.getShareFile();
            mFileSourceType = messageParams.getFileSourceType();
            mCompressTaskId = messageParams.getCompressTaskId();
            mThumbName = messageParams.getThumbName();
            mHasFileCopy = messageParams.hasFileCopy();
            mThumbHashCode = messageParams.getThumbHashCode();
            mFileHashCode = messageParams.getFileHashCode();
            mCompressedHashCode = messageParams.getCompressedHashCode();
            mRealSentHash = messageParams.getRealSentHash();
            mFileConfig = messageParams.getFileConfig();
        } else {
            Log.e("MtsMessageParams", "messageParams == null, cannot initial correctly");
        }

        // Upload progress always starts from zero and NONE, whatever transfer status the source
        // reports; download size, process id, encrypted paths and the upload flag keep their Java
        // defaults.
        mFileUploadSize = 0;
        mUploadStatus = UPLOAD_STATUS_NONE;
        mThumbUploadStatus = UPLOAD_STATUS_NONE;
        mThumbFileUploadSize = 0;
        mThumbSize = 0;
    }

    public String getEncryptFilePath() {
        return mEncryptFilePath;
    }

    public String getEncryptThumbPath() {
        return mEncryptThumbPath;
    }

    public long getFileDownloadSize() {
        return mFileDownloadSize;
    }

    public long getFileUploadSize() {
        return mFileUploadSize;
    }

    /**
     * Thumbnail and main file statuses are checked separately, and an unset status of NONE makes
     * both checks of each pair return false.
     */
    public boolean getIsThumbUploadFailure() {
        return mThumbUploadStatus == UPLOAD_STATUS_FAIL;
    }

    public boolean getIsThumbUploadSuccess() {
        return mThumbUploadStatus == UPLOAD_STATUS_SUCCESS;
    }

    public boolean getIsUploadFailure() {
        return mUploadStatus == UPLOAD_STATUS_FAIL;
    }

    public boolean getIsUploadSuccess() {
        return mUploadStatus == UPLOAD_STATUS_SUCCESS;
    }

    public int getLastPercentage() {
        return mLastPercentage;
    }

    @Override
    public MediaLogEntity getMediaLog(final boolean isThumbMediaLog) {
        // true selects the thumbnail log, false the main file log.
        return isThumbMediaLog ? thumbMediaLog : mMediaLog;
    }

    public long getProcessId() {
        return mProcessId;
    }

    public long getThumbFileUploadSize() {
        return mThumbFileUploadSize;
    }

    public MediaLogEntity getThumbMediaLog() {
        return thumbMediaLog;
    }

    public int getThumbSize() {
        return mThumbSize;
    }

    public int getThumbUploadStatus() {
        return mThumbUploadStatus;
    }

    public int getUploadPercentage() {
        int percentage;
        Log.d(LOG_TAG, "getUploadPercentage, lastPercentage is " + mLastPercentage);
        // Each size is cast to int before it is summed; the sum starts from the encrypted main
        // file, and the thumbnail is added only when its encrypted path is set.
        int totalSize = 0 + (int) FileUtils.getFileSize(mEncryptFilePath);
        int uploadSize = 0 + (int) mFileUploadSize;
        if (null != mEncryptThumbPath) {
            totalSize += FileUtils.getFileSize(mEncryptThumbPath);
            uploadSize += mThumbFileUploadSize;
        }
        // A zero total reports 100 percent instead of dividing by zero, and returns before
        // mLastPercentage is touched.
        if (0 == totalSize) {
            return ONE_HUNDRED_PERCENT;
        } else {
            // Multiplying in long keeps uploadSize * 100 from overflowing int on large files.
            // Example: total 5000, uploaded 1250 gives 125000 / 5000 = 25.
            if (totalSize > ONE_HUNDRED_PERCENT) {
                percentage = (int) ((long) uploadSize * ONE_HUNDRED_PERCENT / totalSize);
            } else {
                // Small totals stay in int math, for example a total of 80 with 40 uploaded gives
                // 4000 / 80 = 50.
                percentage = uploadSize * ONE_HUNDRED_PERCENT / totalSize;
            }
            // Caches the result so that getLastPercentage and the debug log on the next call can
            // show it.
            mLastPercentage = percentage;
        }
        return percentage;
    }

    public int getUploadStatus() {
        return mUploadStatus;
    }

    public boolean isNeedUpload() {
        return isNeedUpload;
    }

    public void setEncryptFilePath(final String encryptFilePath) {
        mEncryptFilePath = encryptFilePath;
    }

    public void setEncryptThumbPath(final String encryptThumbPath) {
        mEncryptThumbPath = encryptThumbPath;
    }

    public void setFileDownloadSize(final long fileDownloadSize) {
        mFileDownloadSize = fileDownloadSize;
    }

    public void setFileUploadSize(final long fileUploadSize) {
        this.mFileUploadSize = fileUploadSize;
    }

    public void setLastPercentage(final int lastPercentage) {
        this.mLastPercentage = lastPercentage;
    }

    public void setNeedUpload(final boolean isNeedUpload) {
        this.isNeedUpload = isNeedUpload;
    }

    public void setProcessId(final long processId) {
        mProcessId = processId;
    }

    public void setThumbFileUploadSize(final long thumbFileUploadSize) {
        mThumbFileUploadSize = thumbFileUploadSize;
    }

    public void setThumbMediaLog(final MediaLogEntity thumbMediaLog) {
        this.thumbMediaLog = thumbMediaLog;
    }

    public void setThumbSize(final int thumbSize) {
        mThumbSize = thumbSize;
    }

    public void setThumbUploadStatus(final int thumbUploadStatus) {
        mThumbUploadStatus = thumbUploadStatus;
    }

    public void setUploadStatus(final int uploadStatus) {
        mUploadStatus = uploadStatus;
    }

    @Override
    public String toString() {
        // Sizes, dimensions and types print as raw numbers, while the AES key, names, paths, URLs,
        // sound wave and coordinates go through MoreStrings.toSafeString; the coordinates are
        // first converted to text by string concatenation.
        return "MtsMessageFileContent{" +
                "mFileAesKey = " + MoreStrings.toSafeString(mFileAesKey) +
                ", mFileDuration = " + mFileDuration +
                ", mFileHeight = " + mFileHeight +
                ", mFileName = " + MoreStrings.toSafeString(mFileName) +
                ", mFileNote = " + MoreStrings.toSafeString(mFileNote) +
                ", mFilePath = " + MoreStrings.toSafeString(mFilePath) +
                ", mFileSize = " + mFileSize +
                ", mFileSoundWave = " + MoreStrings.toSafeString(mFileSoundWave) +
                ", mSubFileIndex = " + mSubFileIndex +
                ", mFileUrl = " + MoreStrings.toSafeString(mFileUrl) +
                ", mFileWidth = " + mFileWidth +
                ", mLatitude = " + MoreStrings.toSafeString(mLatitude + "") +
                ", mLongitude = " + MoreStrings.toSafeString(mLongitude + "") +
                ", mThumbHeight = " + mThumbHeight +
                ", mThumbPath = " + MoreStrings.toSafeString(mThumbPath) +
                ", mThumbUrl = " + MoreStrings.toSafeString(mThumbUrl) +
                ", mThumbWidth = " + mThumbWidth +
                ", mFileUploadSize = " + mFileUploadSize +
                ", mFileSourceType = " + mFileSourceType +
                ", mThumbFileUploadSize = " + mThumbFileUploadSize +
                ", mThumbSize = " + mThumbSize +
                ", mShareFileType = " + mShareFileType +
                '}';
    }
}
