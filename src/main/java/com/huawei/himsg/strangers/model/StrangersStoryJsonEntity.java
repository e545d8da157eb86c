package com.huawei.himsg.strangers.model;

import com.google.gson.JsonObject;

/**
 * Data structure for strangers recommendation
 */
public class StrangersStoryJsonEntity {
    /**
     * eventType parameter.
     */
    private String eventType;

    /**
     * account id
     */
    private String accountId;

    /**
     * accout name of contact.
     */
    private String nickName;

    /**
     * profile photo detail
     */
    private JsonObject profilePhotoRsp;

    /**
     * story id
     */
    private String topicId;

    /**
     * private policy
     */
    private int privatePolicy;

    /**
     * publish type
     */
    private int publishType;

    /**
     * Creation time.
     */
    private long createTime;


    /**
     * get EventType value to judge what is the type of notification
     *
     * @return eventType.
     */
    public String getEventType() {
        return eventType;
    }


    /**
     * get AccountId value.
     *
     * @return account id.
     */
    public String getAccountId() {
        return accountId;
    }

    /**
     * get nick name of contact.
     *
     * @return nick name.
     */
    public String getNickName() {
        return nickName;
    }

    /**
     * get profile photo response.
     *
     * @return profile photo object
     */
    public JsonObject getProfilePhotoRsp() {
        return profilePhotoRsp;
    }

    /**
     * get story id
     *
     * @return story id.
     */
    public String getTopicId() {
        return topicId;
    }

    /**
     * get private policy
     *
     * @return private policy
     */
    public int getPrivatePolicy() {
        // Returned as a raw int; this class does not map its values to meanings.
        return privatePolicy;
    }

    /**
     * get publish type
     *
     * @return publish type
     */
    public int getPublishType() {
        // Returned as a raw int, with no range checks.
        return publishType;
    }

    /**
     * get contact time value.
     *
     * @return created time of contact.
     */
    public long getCreateTime() {
        return createTime;
    }

    /**
     * set EventType value
     *
     * @param value : notification type.
     */
    public void setEventType(String value) {
        this.eventType = value;
    }

    /**
     * set account id.
     *
     * @param value : account id.
     */
    public void setAccountId(String value) {
        this.accountId = value;
    }

    /**
     * set nick name of contact.
     *
     * @param name : name of contact.
     */
    public void setNickName(String name) {
        this.nickName = name;
    }

    /**
     * set profile photo response.
     *
     * @param response : profile photo response.
     */
    public void setProfilePhotoRsp(JsonObject response) {
        this.profilePhotoRsp = response;
    }

    /**
     * set story id.
     *
     * @param id : story id.
     */
    public void setTopicId(String id) {
        this.topicId = id;
    }

    /**
     * set private policy.
     *
     * @param value : private policy.
     */
    public void setPrivatePolicy(int value) {
        this.privatePolicy = value;
    }

    /**
     * set publish type.
     *
     * @param sta : publish type.
     */
    public void setPublishType(int sta) {
        this.publishType = sta;
    }

    /**
     * set created time for the contact.
     *
     * @param time : created time.
     */
    public void setCreateTime(long time) {
        this.createTime = time;
    }

    @Override
    public String toString() {
        return "StrangersStoryJsonEntity{" + "eventType='" + eventType + '\'' + ", accountId='" + accountId + '\'' + ", nickName='" + nickName + '\'' + ", profilePhotoRsp='" + profilePhotoRsp + '\'' + ", topicId='" + topicId + '\'' + ", privatePolicy=" + privatePolicy + ", publishType=" + publishType + ", createTime=" + createTime + '}';
    }
}
