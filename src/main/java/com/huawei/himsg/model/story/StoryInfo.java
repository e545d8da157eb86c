package com.huawei.himsg.model.story;

import com.huawei.caas.messages.aidl.urlhttp.model.OutputFileInfoEntity;

import java.util.List;

/**
 * storyInfo 消息体
 *
 */
public class StoryInfo {
    /**
     * Plain data holder for one story as exchanged with the message layer.
     */
    private String accountId;

    /**
     * aeskey
     */
    private String aeskey;

    /**
     * 文本内容
     */
    private String contents;

    /**
     * 创建日期
     */
    private long createTime;

    /**
     * 设备名称
     */
    private String deviceName;

    /**
     * groupIdList
     */
    private List<String> groupIdList;

    /**
     * 定位信息
     */
    private String location;

    /**
     * 上传文件信息列表
     */
    private List<OutputFileInfoEntity> outputFileInfoList;

    private int privatePolicy;

    /**
     * A String here, whereas CommentItem and FavortItem keep read as an int.
     */
    private String read;

    private int remindTag;

    /**
     * 类型
     */
    private int storyType;

    /**
     * 朋友圈id
     */
    private String topicId;

    /**
     * 获取 accountId
     *
     * @return 返回 accountId
     */
    public String getAccountId() {
        return accountId;
    }

    /**
     * 获取 aeskey
     *
     * @return 返回 aeskey
     */
    public String getAeskey() {
        return aeskey;
    }

    /**
     * 获取 contents
     *
     * @return 返回 contents
     */
    public String getContents() {
        return contents;
    }

    /**
     * 获取 createTime
     *
     * @return 返回 createTime
     */
    public long getCreateTime() {
        return createTime;
    }

    /**
     * 获取 deviceName
     *
     * @return 返回 deviceName
     */
    public String getDeviceName() {
        return deviceName;
    }

    /**
     * 获取 groupIdList
     *
     * @return 返回 groupIdList
     */
    public List<String> getGroupIdList() {
        return groupIdList;
    }

    /**
     * 获取 location
     *
     * @return 返回 location
     */
    public String getLocation() {
        return location;
    }

    /**
     * 获取 outputFileInfoList
     *
     * @return 返回 outputFileInfoList
     */
    public List<OutputFileInfoEntity> getOutputFileInfoList() {
        return outputFileInfoList;
    }

    /**
     * 获取 privatePolicy
     *
     * @return 返回 privatePolicy 的值
     */
    public int getPrivatePolicy() {
        return privatePolicy;
    }

    /**
     * 获取 read
     *
     * @return 返回 read
     */
    public String getRead() {
        return read;
    }

    /**
     * 获取 remindTag 的值
     *
     * @return 返回 remindTag 的值
     */
    public int getRemindTag() {
        return remindTag;
    }

    /**
     * 获取 storyType
     *
     * @return 返回 storyType
     */
    public int getStoryType() {
        return storyType;
    }

    /**
     * 获取 topicId
     *
     * @return 返回 topicId
     */
    public String getTopicId() {
        return topicId;
    }

    /**
     * 设置 accountId
     *
     * @param accountId accountId
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * 设置 aeskey
     *
     * @param aeskey aeskey
     */
    public void setAeskey(String aeskey) {
        this.aeskey = aeskey;
    }

    /**
     * 设置 contents
     *
     * @param contents contents
     */
    public void setContents(String contents) {
        this.contents = contents;
    }

    /**
     * 设置 createTime
     *
     * @param createTime createTime
     */
    public void setCreateTime(Long createTime) {
        // Takes a boxed Long and unboxes it into the long field; passing null throws
        // NullPointerException.
        this.createTime = createTime;
    }

    /**
     * 设置 deviceName
     *
     * @param deviceName deviceName
     */
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * 设置 groupIdList
     *
     * @param groupIdList groupIdList
     */
    public void setGroupIdList(List<String> groupIdList) {
        this.groupIdList = groupIdList;
    }

    /**
     * 设置 location
     *
     * @param location location
     */
    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * 设置 outputFileInfoList
     *
     * @param outputFileInfoList outputFileInfoList
     */
    public void setOutputFileInfoList(List<OutputFileInfoEntity> outputFileInfoList) {
        this.outputFileInfoList = outputFileInfoList;
    }

    /**
     * 设置 privatePolicy
     *
     * @param privatePolicy privatePolicy
     */
    public void setPrivatePolicy(int privatePolicy) {
        this.privatePolicy = privatePolicy;
    }

    /**
     * 设置 read 的id的值
     *
     * @param read read 的id的值
     */
    public void setRead(String read) {
        this.read = read;
    }

    /**
     * 设置 remindTag 的值
     *
     * @param remindTag 设置 remindTag 的值
     */
    public void setRemindTag(int remindTag) {
        this.remindTag = remindTag;
    }

    /**
     * 设置 storyType
     *
     * @param storyType storyType
     */
    public void setStoryType(int storyType) {
        this.storyType = storyType;
    }

    /**
     * 设置 topicId
     *
     * @param topicId topicId
     */
    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }
}
