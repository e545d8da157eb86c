/*
 * Plain record of one media operation for logging and reporting: operation type, result and return
 * code, start and end timestamps, storage info, media and content type, suffix, length and client
 * extension text. It has only getters, setters and toString and checks no value, so callers decide
 * ranges and units. The reported flag and the linked MediaLogExtEntity are marked transient, so
 * serializers that honour that modifier leave those two out and keep the rest. toString masks only
 * storageInfo; the other strings are printed unchanged.
 */
package com.huawei.caas.messages.aidl.mts.model;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

public class MediaLogEntity {
    /**
     * 是否是上报过的数据
     */
    private transient boolean isReport = false;

    /**
     * 操作类型
     */
    private int optionType;

    /**
     * 操作结果
     */
    private int optionResult;

    /**
     * Represents the returncode
     */
    private int optionReturnCode;

    /**
     * 操作开始时间
     */
    private long optionStartTimeStamp;

    /**
     * 操作结束时间
     */
    private long optionEndTimeStamp;

    /**
     * 存储信息
     */
    private String storageInfo;

    /**
     * 文件类型
     */
    private int mediaType;

    /**
     * 内容类型
     */
    private String contentType;

    /**
     * 文件后缀
     */
    private String contentSuffix;

    /**
     * 文件长度
     */
    private long contentLength;

    /**
     * 扩展字段
     */
    private String clientExtInfo;

    /**
     * 消息 id 和拆分文件数
     */
    private transient MediaLogExtEntity mediaLogExtEntity;

    public String getClientExtInfo() {
        return clientExtInfo;
    }

    public long getContentLength() {
        return contentLength;
    }

    public String getContentSuffix() {
        return contentSuffix;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * Returns null until setMediaLogExtEntity is called, since nothing else in the class assigns
     * it.
     */
    public MediaLogExtEntity getMediaLogExtEntity() {
        return mediaLogExtEntity;
    }

    public int getMediaType() {
        return mediaType;
    }

    public long getOptionEndTimeStamp() {
        return optionEndTimeStamp;
    }

    public int getOptionResult() {
        return optionResult;
    }

    public int getOptionReturnCode() {
        return optionReturnCode;
    }

    /**
     * Timestamps are stored as given; the class never compares start with end, so either may be
     * zero or out of order.
     */
    public long getOptionStartTimeStamp() {
        return optionStartTimeStamp;
    }

    public int getOptionType() {
        return optionType;
    }

    public String getStorageInfo() {
        return storageInfo;
    }

    /**
     * Starts false and changes only through setReport.
     */
    public boolean isReport() {
        return isReport;
    }

    public void setClientExtInfo(String clientExtInfo) {
        this.clientExtInfo = clientExtInfo;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public void setContentSuffix(String contentSuffix) {
        this.contentSuffix = contentSuffix;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setMediaLogExtEntity(MediaLogExtEntity mediaLogExtEntity) {
        this.mediaLogExtEntity = mediaLogExtEntity;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setOptionEndTimeStamp(long optionEndTimeStamp) {
        this.optionEndTimeStamp = optionEndTimeStamp;
    }

    public void setOptionResult(int optionResult) {
        this.optionResult = optionResult;
    }

    public void setOptionReturnCode(int optionReturnCode) {
        this.optionReturnCode = optionReturnCode;
    }

    public void setOptionStartTimeStamp(long optionStartTimeStamp) {
        this.optionStartTimeStamp = optionStartTimeStamp;
    }

    public void setOptionType(int optionType) {
        this.optionType = optionType;
    }

    public void setReport(boolean report) {
        isReport = report;
    }

    public void setStorageInfo(String storageInfo) {
        this.storageInfo = storageInfo;
    }

    /**
     * Prints isReport but not mediaLogExtEntity. storageInfo goes through toSafeString, while
     * contentType, contentSuffix and clientExtInfo appear as set, and as the text null when unset.
     */
    @Override
    public String toString() {
        return "MediaLog{" + "isReport = " + isReport
                + ", type = " + optionType
                + ", result = " + optionResult
                + ", returnCode = " + optionReturnCode
                + ", start = " + optionStartTimeStamp
                + ", end = " + optionEndTimeStamp
                + ", storageInfo = " + MoreStrings.toSafeString(storageInfo)
                + ", mediaType = " + mediaType
                + ", contentType = " + contentType
                + ", contentSuffix = " + contentSuffix
                + ", contentLength = " + contentLength
                + ", clientExtInfo = " + clientExtInfo + '}';
    }
}
