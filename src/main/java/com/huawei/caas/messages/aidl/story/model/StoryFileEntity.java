/*
 * Holds the state of one story media file: its place in a publish (publishId, contentIndex), its
 * local and encrypted paths, its remote URL, key, type and send status, and request and response
 * info objects from the HTTP model package. A thumbnail is described by another StoryFileEntity
 * held in thumbFile, so entities can nest. Every field is changed only through setters, which
 * store values without checks or copies. toString walks the nested thumbnail and info objects and
 * passes the path, URL and key through MoreStrings helpers.
 */
package com.huawei.caas.messages.aidl.story.model;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.urlhttp.model.InputFileInfoEntity;
import com.huawei.caas.messages.aidl.urlhttp.model.OutputFileInfoEntity;

public class StoryFileEntity {
    private int publishId;

    private int contentIndex;

    private String filePath;

    private String fileUrl;

    private boolean isDisableCompress;

    private int fileType;

    /**
     * The explicit 0 equals Java's default for int. This field and the other zero- or
     * null-initialised fields below read that value until a setter changes them.
     */
    private int sendStatus = 0;

    private String aesKey;

    /**
     * This field has the same type as the enclosing class, so a file can carry its own thumbnail
     * entry. toString recurses into it, so the chain of thumbnails must end in null rather than
     * loop back to an earlier entity.
     */
    private StoryFileEntity thumbFile;

    private InputFileInfoEntity inputFileInfo;

    private OutputFileInfoEntity outputFileInfo;

    private String encryptFilePath;

    /**
     * Stays null unless set. The getter and setter hand out the same array, so writing into the
     * returned array changes this entity.
     */
    private byte[] shareFile = null;

    private int shareFileType = 0;

    private int downloadType;

    private int thumbWidth = 0;

    private int thumbHeight = 0;

    private int thumbDirection = 0;

    private long retryTaskId = 0;

    private int sendStatusCode = 0;

    /**
     * Read through isSaveInLru(), while the compress flag is read through getDisableCompress().
     * Keep both accessor names when mapping these fields elsewhere.
     */
    private boolean isSaveInLru;

    public String getAesKey() {
        return aesKey;
    }

    public int getContentIndex() {
        return contentIndex;
    }

    public boolean getDisableCompress() {
        return isDisableCompress;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public String getEncryptFilePath() {
        return encryptFilePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getFileType() {
        return fileType;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public InputFileInfoEntity getInputFileInfo() {
        return inputFileInfo;
    }

    public OutputFileInfoEntity getOutputFileInfo() {
        return outputFileInfo;
    }

    public int getPublishId() {
        return publishId;
    }

    public long getRetryTaskId() {
        return retryTaskId;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public int getSendStatusCode() {
        return sendStatusCode;
    }

    public byte[] getShareFile() {
        return shareFile;
    }

    public int getShareFileType() {
        return shareFileType;
    }

    public int getThumbDirection() {
        return thumbDirection;
    }

    public StoryFileEntity getThumbFile() {
        return thumbFile;
    }

    public int getThumbHeight() {
        return thumbHeight;
    }

    public int getThumbWidth() {
        return thumbWidth;
    }

    public boolean isSaveInLru() {
        return isSaveInLru;
    }

    /**
     * The parameter is named context, but it is stored unchanged in aesKey.
     */
    public void setAesKey(String context) {
        this.aesKey = context;
    }

    public void setContentIndex(int contentIndex) {
        this.contentIndex = contentIndex;
    }

    public void setDisableCompress(boolean disableCompress) {
        isDisableCompress = disableCompress;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public void setEncryptFilePath(String encryptFilePath) {
        this.encryptFilePath = encryptFilePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setInputFileInfo(InputFileInfoEntity inputFileInfo) {
        this.inputFileInfo = inputFileInfo;
    }

    public void setOutputFileInfo(OutputFileInfoEntity outputFileInfo) {
        this.outputFileInfo = outputFileInfo;
    }

    public void setPublishId(int publishId) {
        this.publishId = publishId;
    }

    public void setRetryTaskId(long retryTaskId) {
        this.retryTaskId = retryTaskId;
    }

    public void setSaveInLru(boolean saveInLru) {
        isSaveInLru = saveInLru;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public void setSendStatusCode(int sendStatusCode) {
        this.sendStatusCode = sendStatusCode;
    }

    /**
     * Keeps the caller's array reference; no copy is made.
     */
    public void setShareFile(byte[] shareFile) {
        this.shareFile = shareFile;
    }

    public void setShareFileType(int shareFileType) {
        this.shareFileType = shareFileType;
    }

    public void setThumbDirection(int thumbDirection) {
        this.thumbDirection = thumbDirection;
    }

    /**
     * Null clears the thumbnail. Passing this same object would make toString recurse without end.
     */
    public void setThumbFile(StoryFileEntity thumbFile) {
        this.thumbFile = thumbFile;
    }

    public void setThumbHeight(int thumbHeight) {
        this.thumbHeight = thumbHeight;
    }

    public void setThumbWidth(int thumbWidth) {
        this.thumbWidth = thumbWidth;
    }

    @Override
    public String toString() {
        // Builds the text field by field. thumbFile, inputFileInfo and outputFileInfo are
        // null-checked before their own toString runs. shareFile, encryptFilePath and isSaveInLru
        // are left out. filePath goes through MoreStrings.toSafeString, and fileUrl and aesKey go
        // through MoreStrings.maskPhoneNumber.
        return "StoryFileEntity{" +
                "publishId = " + publishId +
                ", contentIndex = " + contentIndex +
                ", filePath = " + MoreStrings.toSafeString( filePath ) +
                ", fileUrl = " + MoreStrings.maskPhoneNumber( fileUrl ) +
                ", fileType = " + fileType +
                ", sendStatus = " + sendStatus +
                ", aesKey = " + MoreStrings.maskPhoneNumber( aesKey ) +
                ", thumbFile = " + (thumbFile == null ? null : thumbFile.toString()) +
                ", inputFileInfo = " + (inputFileInfo == null ? null : inputFileInfo.toString()) +
                ", outputFileInfo = " + (outputFileInfo == null ? null : outputFileInfo.toString()) +
                ", shareFileType = " + shareFileType +
                ", downloadType = " + downloadType +
                ", thumbWidth = " + thumbWidth +
                ", thumbHeight = " + thumbHeight +
                ", thumbDirection = " + thumbDirection +
                ", retryTaskId = " + retryTaskId +
                ", sendStatusCode = " + sendStatusCode +
                ", isDisableCompress = " + isDisableCompress +
                '}';
    }
}
