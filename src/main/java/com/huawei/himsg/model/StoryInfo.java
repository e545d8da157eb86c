/*
 * Bundles what is needed to publish a story: account id, story type, privacy policy, the aeskey
 * string, text contents, location, device name, read and remind values, creation time, target
 * group ids, uploaded file info and topic id. It is a plain holder whose setters store values and
 * list references as given, with no checks.
 */
package com.huawei.himsg.model;

import com.huawei.caas.messages.aidl.urlhttp.model.OutputFileInfoEntity;

import java.util.List;

/**
 * Release the moment information object.
 */
public class StoryInfo {
    private String accountId;
    /**
     * storyType, privatePolicy and remindTag are raw ints with no range check here, and each
     * defaults to 0.
     */
    private int storyType;
    private int privatePolicy;
    private String aeskey;
    private String contents;
    private String location;
    private String deviceName;
    private String read;
    private int remindTag;
    private long createTime;
    /**
     * Both lists stay null until set. They are kept by reference, so later changes by the caller
     * show through the getters.
     */
    private List<String> groupIdList;
    private List<OutputFileInfoEntity> outputFileInfoList;
    private String topicId;

    public String getRead() {
        return read;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getAccountId() {
        return accountId;
    }

    public int getStoryType() {
        return storyType;
    }

    public int getPrivatePolicy() {
        return privatePolicy;
    }

    public String getAeskey() {
        return aeskey;
    }

    public String getContents() {
        return contents;
    }

    public String getLocation() {
        return location;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getRemindTag() {
        return remindTag;
    }

    public long getCreateTime() {
        return createTime;
    }

    public List<String> getGroupIdList() {
        return groupIdList;
    }

    public List<OutputFileInfoEntity> getOutputFileInfoList() {
        return outputFileInfoList;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setStoryType(int storyType) {
        this.storyType = storyType;
    }

    public void setPrivatePolicy(int privatePolicy) {
        this.privatePolicy = privatePolicy;
    }

    public void setAeskey(String aesKey) {
        this.aeskey = aesKey;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setRemindTag(int remindTag) {
        this.remindTag = remindTag;
    }

    /**
     * The parameter is a boxed Long that is unboxed into the primitive field, so passing null
     * throws a NullPointerException.
     */
    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setGroupIdList(List<String> groupIdList) {
        this.groupIdList = groupIdList;
    }

    public void setOutputFileInfoList(List<OutputFileInfoEntity> outputFileInfoList) {
        this.outputFileInfoList = outputFileInfoList;
    }

    public void setRead(String read) {
        this.read = read;
    }
}
