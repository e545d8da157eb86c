package com.huawei.himsg.model;

/**
 * 北斗投诉消息实体类
 *
 */
public class BeiDouComplainInfo {
    /**
     * Each string field starts as "" rather than null, so getters return an empty string until a
     * setter runs; the setters accept null and store it unchanged.
     */
    private String msgContent = "";

    private String reportedAccountId = "";

    private String fromPhone = "";

    /**
     * Defaults to false, so a complaint counts as not risk-controlled unless setRiskControl(true)
     * is called.
     */
    private boolean isRiskControl = false;

    /**
     * 获取投诉电话
     *
     * @return String
     */
    public String getFromPhone() {
        return fromPhone;
    }

    /**
     * 获取投诉消息内容
     *
     * @return String
     */
    public String getMsgContent() {
        return msgContent;
    }

    /**
     * 获取被投诉的账号id
     *
     * @return String
     */
    public String getReportedAccountId() {
        return reportedAccountId;
    }

    /**
     * 是否为风控
     *
     * @return boolean
     */
    public boolean isRiskControl() {
        return isRiskControl;
    }

    /**
     * 设置投诉电话
     *
     * @param fromPhone String
     */
    public void setFromPhone(String fromPhone) {
        this.fromPhone = fromPhone;
    }

    /**
     * 设置投诉消息内容
     *
     * @param msgContent String
     */
    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    /**
     * 设置被投诉的账号id
     *
     * @param reportedAccountId String
     */
    public void setReportedAccountId(String reportedAccountId) {
        this.reportedAccountId = reportedAccountId;
    }

    /**
     * 设置是否为风控
     *
     * @param isRiskControl boolean
     */
    public void setRiskControl(boolean isRiskControl) {
        this.isRiskControl = isRiskControl;
    }
}
