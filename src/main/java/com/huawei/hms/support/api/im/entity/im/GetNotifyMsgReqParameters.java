package com.huawei.hms.support.api.im.entity.im;

import com.huawei.hms.support.api.im.impl.JsonBean;

/**
 * 离线通知消息请求Parameters。
 *
 */
public class GetNotifyMsgReqParameters extends JsonBean {

    /**
     * 通知类型.
     */
    private String notifyType_;

    /**
     * 消息拉取类型.
     */
    private String getType_;

    /**
     * 分页请求：起始值.
     */
    private String beginSeq_;

    /**
     * 分页请求：结束值.
     */
    private String endSeq_;

    /**
     * 分页请求：条数.
     */
    private String limit_;

    /**
     * 发送方账号.
     */
    private String senderId_;

    /**
     * 透传字段.
     */
    private String pushMsg_;

    /**
     * 获取通知类型。
     *
     * @return the notifyType 通知类型
     */
    public String getNotifyType() {
        // All paging and filter values are kept as strings and are never parsed here. The caller
        // must format them the way the receiving side expects.
        return notifyType_;
    }

    /**
     * 获取消息拉取类型。
     *
     * @return the getType 消息拉取类型
     */
    public String getGetType() {
        return getType_;
    }

    /**
     * 获取分页请求：起始值。
     *
     * @return the beginSeq 分页请求：起始值
     */
    public String getBeginSeq() {
        // This class does not check that beginSeq_ and endSeq_ form an ordered range.
        return beginSeq_;
    }

    /**
     * 获取分页请求：结束值。
     *
     * @return the endSeq 分页请求：结束值
     */
    public String getEndSeq() {
        return endSeq_;
    }

    /**
     * 获取分页请求：条数。
     *
     * @return the limit 分页请求：条数
     */
    public String getLimit() {
        // The limit is a string, so no numeric range is enforced here. Zero, negative or
        // non-numeric text passes through unchanged.
        return limit_;
    }

    /**
     * 获取发送方账号。
     *
     * @return the senderId 发送方账号
     */
    public String getSenderId() {
        return senderId_;
    }

    /**
     * 获取透传字段。
     *
     * @return the pushMsg 透传字段
     */
    public String getPushMsg() {
        // The pass-through value is stored and returned without any change.
        return pushMsg_;
    }

    /**
     * 设置通知类型。
     *
     * @param notifyType 通知类型
     */
    public void setNotifyType(String notifyType) {
        // None of the setters validate their input, so any string, including null, is accepted.
        this.notifyType_ = notifyType;
    }

    /**
     * 设置消息拉取类型。
     *
     * @param getType 消息拉取类型
     */
    public void setGetType(String getType) {
        this.getType_ = getType;
    }

    /**
     * 设置分页请求：起始值。
     *
     * @param beginSeq 分页请求：起始值
     */
    public void setBeginSeq(String beginSeq) {
        this.beginSeq_ = beginSeq;
    }

    /**
     * 设置分页请求：结束值。
     *
     * @param endSeq 分页请求：结束值
     */
    public void setEndSeq(String endSeq) {
        this.endSeq_ = endSeq;
    }

    /**
     * 设置分页请求：条数。
     *
     * @param limit 分页请求：条数
     */
    public void setLimit(String limit) {
        this.limit_ = limit;
    }

    /**
     * 设置发送方账号。
     *
     * @param senderId 发送方账号
     */
    public void setSenderId(String senderId) {
        this.senderId_ = senderId;
    }

    /**
     * 设置透传字段。
     *
     * @param pushMsg 透传字段
     */
    public void setPushMsg(String pushMsg) {
        this.pushMsg_ = pushMsg;
    }
}
