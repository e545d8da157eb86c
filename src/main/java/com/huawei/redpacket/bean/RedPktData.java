/*
 * Mutable state for one red packet being shown or opened: ids, sender details, blessing text,
 * amount, status codes and flags. Each string except accountId starts as "", numbers start at 0
 * and all flags start false, so unset text fields read as empty rather than null.
 */
package com.huawei.redpacket.bean;

public class RedPktData {
    /**
     * The only string field without an initializer, so it reads null until setAccountId is called.
     */
    private String accountId;
    private String blessing = "";
    private String currency = "";
    private String extInfo = "";
    private String redPacketId = "";
    private String userName = "";
    private String whoImage = "";
    private boolean isUpdateData = false;
    private boolean isFirstOpen = false;
    /**
     * Has no initializer, but as a boolean field it still starts false.
     */
    private boolean gradSucc;
    private int amount = 0;
    /**
     * Stored as raw integers; no constants or checks here limit their values.
     */
    private int redPacketSubType = 0;
    private int rpStatus = 0;
    private long messageId = 0;
    private boolean showEmoticon = false;

    public String getAccountId() {
        return accountId;
    }

    public int getAmount() {
        return amount;
    }

    public String getBlessing() {
        return blessing;
    }

    public String getCurrency() {
        return currency;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public long getMessageId() {
        return messageId;
    }

    public String getRedPacketId() {
        return redPacketId;
    }

    public int getRedPacketSubType() {
        return redPacketSubType;
    }

    public int getRpStatus() {
        return rpStatus;
    }

    /**
     * Uses a get prefix, unlike the is-prefixed getters for the other flags.
     */
    public boolean getShowEmoticon() {
        return showEmoticon;
    }

    public String getUserName() {
        return userName;
    }

    public String getWhoImage() {
        return whoImage;
    }

    public boolean isFirstOpen() {
        return isFirstOpen;
    }

    public boolean isGradSucc() {
        return gradSucc;
    }

    public boolean isUpdateData() {
        return isUpdateData;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setBlessing(String blessing) {
        this.blessing = blessing;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    /**
     * Setter names drop the is prefix while the fields keep it, so setFirstOpen writes
     * isFirstOpen.
     */
    public void setFirstOpen(boolean firstOpen) {
        isFirstOpen = firstOpen;
    }

    public void setGradSucc(boolean gradSucc) {
        this.gradSucc = gradSucc;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public void setRedPacketId(String redPacketId) {
        this.redPacketId = redPacketId;
    }

    public void setRedPacketSubType(int redPacketSubType) {
        this.redPacketSubType = redPacketSubType;
    }

    public void setRpStatus(int rpStatus) {
        this.rpStatus = rpStatus;
    }

    public void setShowEmoticon(boolean showEmoticon) {
        this.showEmoticon = showEmoticon;
    }

    /**
     * Same naming pattern: setUpdateData writes isUpdateData.
     */
    public void setUpdateData(boolean updateData) {
        isUpdateData = updateData;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setWhoImage(String whoImage) {
        this.whoImage = whoImage;
    }
}
