package com.huawei.hms.support.api.im.entity.sns;

import com.huawei.hms.support.api.im.impl.JsonBean;

/**
 * 备注实体类
 */
public class AddNote extends JsonBean {
    /**
     * 消息发送时间
     */
    private String sendTime_ = "";
    /**
     * 备注信息
     */
    private String note_ = "";
    /**
     * SDK调用处Package
     */
    private String packageName_ = "";

    /**
     * 类型
     */
    private Integer type_;

    /**
     * Get备注信息
     *
     * @return the note
     */
    public String getNote() {
        return note_;
    }

    /**
     * Get SDK调用处Package
     *
     * @return the packageName
     */
    public String getPackageName() {
        return packageName_;
    }

    /**
     * Get 消息发送时间
     *
     * @return the sendTime
     */
    public String getSendTime() {
        return sendTime_;
    }

    /**
     * Get 类型
     *
     * @return the type
     */
    public Integer getType() {
        return type_;
    }

    /**
     * Set 备注信息
     *
     * @param note the string
     */
    public void setNote(String note) {
        this.note_ = note;
    }

    /**
     * Set SDK调用处Package
     *
     * @param packageName the string
     */
    public void setPackageName(String packageName) {
        this.packageName_ = packageName;
    }

    /**
     * Set消息发送时间
     *
     * @param sendTime the string
     */
    public void setSendTime(String sendTime) {
        this.sendTime_ = sendTime;
    }

    /**
     * Set 类型
     *
     * @param type the type
     */
    public void setType(Integer type) {
        this.type_ = type;
    }
}
