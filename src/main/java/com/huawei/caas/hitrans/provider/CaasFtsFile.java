package com.huawei.caas.hitrans.provider;

import android.text.TextUtils;

/**
 * caas的实体类
 */
public class CaasFtsFile {

    private String mFilePath;

    private String mHashFilePath;

    private String mRemoteComId;

    private long mFileLength;

    private long mFileOffset;

    /**
     * get file length
     *
     * @return file length
     */
    public long getFileLength() {
        return mFileLength;
    }

    /**
     * get file offset
     *
     * @return file offset
     */
    public long getFileOffset() {
        return mFileOffset;
    }

    /**
     * get file path
     *
     * @return file path
     */
    public String getFilePath() {
        return mFilePath;
    }

    /**
     * get hash file path
     *
     * @return hash file path
     */
    public String getHashFilePath() {
        return mHashFilePath;
    }

    /**
     * get remote commId
     *
     * @return remote commId
     */
    public String getRemoteComId() {
        return mRemoteComId;
    }

    /**
     * check valid
     *
     * @return result of check
     */
    public boolean isValid() {
        // All three key strings must be non-empty and both numbers non-negative; a zero length or
        // offset is still valid.
        if (TextUtils.isEmpty(mRemoteComId) || TextUtils.isEmpty(mHashFilePath) || TextUtils.isEmpty(mFilePath)) {
            return false;
        }
        return mFileLength >= 0 && mFileOffset >= 0;
    }

    /**
     * set file length
     *
     * @param fileLength file length
     */
    public void setFileLength(long fileLength) {
        mFileLength = fileLength;
    }

    /**
     * set file offset
     *
     * @param fileOffset file offset
     */
    public void setFileOffset(long fileOffset) {
        mFileOffset = fileOffset;
    }

    /**
     * set file path
     *
     * @param filePath file path
     */
    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    /**
     * set hash file path
     *
     * @param hashFilePath hash file path
     */
    public void setHashFilePath(String hashFilePath) {
        mHashFilePath = hashFilePath;
    }

    /**
     * set remote comId
     *
     * @param remoteComId remote comId
     */
    public void setRemoteComId(String remoteComId) {
        mRemoteComId = remoteComId;
    }
}
