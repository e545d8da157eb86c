/*
 * Identifies a media file by the pair of message id and media id. Two keys with the same pair are
 * equal and hash alike, so they can serve as keys in hash-based collections. The file type travels
 * with the key but takes no part in equality or hashing.
 */
package com.huawei.himsg.model;

/**
 * 媒体文件唯一标识
 *
 */
public class FileMediaKey {
    public static final String VIDEO_FRAME_TYPE = "videoFrameType";

    private long mMessageId;

    private String mMediaId;

    private String mFileType;

    public FileMediaKey() {
        // A key made this way has message id 0 and a null media id.
        this(0L, null);
    }

    public FileMediaKey(long messageId, String mediaId) {
        this.mMessageId = messageId;
        this.mMediaId = mediaId;
    }

    /**
     * Two nulls count as equal. One null paired with a non-null counts as different.
     */
    private boolean isSameString(String s1, String s2) {
        if (s1 == null && s2 == null) {
            return true;
        }
        if (s1 != null && s2 != null) {
            return s1.equals(s2);
        }
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof FileMediaKey)) {
            return false;
        }

        FileMediaKey key = (FileMediaKey) obj;
        if (key == this) {
            return true;
        }
        if (key.getMessageId() != this.mMessageId) {
            return false;
        }
        return isSameString(key.getMediaId(), this.mMediaId);
    }

    public String formatLogInfo() {
        return "MessageId: " + mMessageId + ", mediaId: " + mMediaId;
    }

    public String getFileType() {
        return this.mFileType;
    }

    public String getMediaId() {
        return this.mMediaId;
    }

    /**
     * 获取消息Id
     *
     * @return long 消息id
     */
    public long getMessageId() {
        return this.mMessageId;
    }

    /**
     * 重写hashCode函数
     *
     * @return int Hash Code
     */
    @Override
    public int hashCode() {
        // Worked example: message id 5 hashes to 5, so result is 36. With a null media id the hash
        // is 36 * 31 = 1116. Changing the message id or media id of a key already stored in a hash
        // map changes its hash.
        int result = 31 + Long.valueOf(this.mMessageId).hashCode();
        return (result * 31) + (mMediaId == null ? 0 : mMediaId.hashCode());
    }

    public void setFileType(String fileType) {
        this.mFileType = fileType;
    }

    public void setMediaId(String mediaId) {
        this.mMediaId = mediaId;
    }

    /**
     * 设置消息id
     *
     * @param messageId 会话消息id
     */
    public void setMessageId(long messageId) {
        this.mMessageId = messageId;
    }
}
