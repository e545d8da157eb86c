package com.huawei.message.setting.search.model;

import com.huawei.himsg.model.FileMediaKey;
import com.huawei.utils.CommonUtils;

/**
 * One file found by a search in a chat.
 */
public class ChatSearchFileItem extends ChatSearchBaseItem {
    private String fileName;

    private String path;

    private long fileSize;

    private int msgOpt;

    private int type;

    private int transferStatus;

    private String mediaKeyId;

    private long messageId;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getMsgOpt() {
        return msgOpt;
    }

    public void setMsgOpt(int msgOpt) {
        this.msgOpt = msgOpt;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTransferStatus() {
        return transferStatus;
    }

    public void setTransferStatus(int transferStatus) {
        this.transferStatus = transferStatus;
    }

    public void setMediaKeyId(String mediaKeyId) {
        this.mediaKeyId = mediaKeyId;
    }

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    /**
     * The key of the file's media: its message and media id.
     *
     * @return the key, null when no media id is set
     */
    public FileMediaKey getMediaKey() {
        if (mediaKeyId == null) {
            return null;
        }
        return new FileMediaKey(messageId, mediaKeyId);
    }

    /**
     * Whether the file has expired on the server and no local copy is left.
     *
     * @return true if it can no longer be had
     */
    public boolean isExpire() {
        return CommonUtils.isMediaExpire(getDate()) && !CommonUtils.isValidLocalPath(path);
    }
}
