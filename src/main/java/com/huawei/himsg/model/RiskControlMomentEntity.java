/*
 * Carries the moment-related fields of a risk-control system message: an event type string, whose
 * three listed values mark a restored moment, a deleted comment and a deleted moment, plus group
 * ids, privacy policy, publish type, topic and comment ids, the commenting account and the
 * mentioned accounts. The class has no logic beyond getters and setters and does not itself
 * compare eventType against the constants. Lists are stored and returned as the same references,
 * so changing a returned list changes the entity.
 */
package com.huawei.himsg.model;

import java.util.List;

/**
 * 风控系统消息中动态相关的数据bean
 */
public class RiskControlMomentEntity {

    /**
     * 动态恢复  "POSTS_RISK_REGAIN"
     */
    public static final String EVENT_TYPE_MOMENT_RISK_REGAIN = "POSTS_RISK_REGAIN";

    /**
     * 删除评论  "RISK_DELETE_POSTS_COMMENTS"
     */
    public static final String EVENT_TYPE_RISK_DELETE_COMMENTS = "RISK_DELETE_POSTS_COMMENTS";

    /**
     * 删除动态 "RISK_DELETE_POSTS"
     */
    public static final String EVENT_TYPE_RISK_DELETE_MOMENT = "RISK_DELETE_POSTS";

    /**
     * 事件类型
     */
    private String eventType;

    /**
     * 动态分组id
     */
    private List<String> groupId;

    /**
     * 动态分组id列表
     */
    private List<String> groupIdList;

    /**
     * 隐私策略
     */
    private int privatePolicy;

    /**
     * 发布类型
     */
    private int publishType;

    /**
     * 标记是否是和我相关的风控消息
     */
    private boolean isRelatedTome;

    /**
     * 动态id
     */
    private String topicId;

    /**
     * 评论id
     */
    private String commentsId;

    /**
     * 谁发表的评论
     */
    private String accountId;

    /**
     * 被@的用户id
     */

    private List<String> atAccountId;

    /**
     * Static, so it reads no instance state; it returns the same string as
     * EVENT_TYPE_RISK_DELETE_MOMENT, not this entity's eventType.
     */
    public static String getEventTypeRiskDeleteMoment() {
        return EVENT_TYPE_RISK_DELETE_MOMENT;
    }

    public String getAccountId() {
        return accountId;
    }

    public List<String> getAtAccountId() {
        return atAccountId;
    }

    public String getCommentsId() {
        return commentsId;
    }

    /**
     * Null until setEventType is called, so a comparison such as
     * EVENT_TYPE_RISK_DELETE_MOMENT.equals(getEventType()) avoids a NullPointerException.
     */
    public String getEventType() {
        return eventType;
    }

    /**
     * groupId and groupIdList are separate fields; setting one leaves the other unchanged.
     */
    public List<String> getGroupId() {
        return groupId;
    }

    public List<String> getGroupIdList() {
        return groupIdList;
    }

    /**
     * Both int fields here and below default to 0 when never set.
     */
    public int getPrivatePolicy() {
        return privatePolicy;
    }

    public int getPublishType() {
        return publishType;
    }

    public String getTopicId() {
        return topicId;
    }

    /**
     * False until setRelatedTome(true) is called, since the boolean field defaults to false.
     */
    public boolean isRelatedTome() {
        return isRelatedTome;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAtAccountId(List<String> atAccountId) {
        this.atAccountId = atAccountId;
    }

    public void setCommentsId(String commentsId) {
        this.commentsId = commentsId;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setGroupId(List<String> groupId) {
        this.groupId = groupId;
    }

    public void setGroupIdList(List<String> groupIdList) {
        this.groupIdList = groupIdList;
    }

    public void setPrivatePolicy(int privatePolicy) {
        this.privatePolicy = privatePolicy;
    }

    public void setPublishType(int publishType) {
        this.publishType = publishType;
    }

    public void setRelatedTome(boolean relatedTome) {
        isRelatedTome = relatedTome;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

}
