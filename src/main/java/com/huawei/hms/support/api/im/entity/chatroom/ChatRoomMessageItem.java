/*
 * Serializable JsonBean carrying one chat-room message. The builder constructor copies every
 * builder field and then calls checkNecessaryParam. An item built that way always has a non-empty
 * roomID and scene, and a messageType and danmuLevel other than -1. The no-argument constructor
 * skips the checks and leaves the -1 and null defaults. After construction, every field can be
 * changed through setters without revalidation.
 */
package com.huawei.hms.support.api.im.entity.chatroom;

import android.text.TextUtils;

import com.huawei.hms.support.api.im.IMResultCode;
import com.huawei.hms.support.api.im.exception.IMException;
import com.huawei.hms.support.api.im.impl.JsonBean;

import java.io.Serializable;

public class ChatRoomMessageItem extends JsonBean implements Serializable {

    /**
     * The marker -1 is both the default of the int fields and the value the checks reject; only
     * messageType and danmuLevel are checked against it.
     */
    protected static final int INVALID_PARAM = -1;
    protected int auditMode_ = -1;
    protected String clientTag_;
    /**
     * Not copied from the builder; stays null unless setConnectExtensions is called.
     */
    protected String connectExtensions_;
    protected int danmuLevel_ = -1;
    protected String danmuStyle_;
    protected String danmuType_;
    protected String extensionInfo_;
    protected String messageContent_;
    protected String messageID_;
    protected int messageType_ = -1;
    protected String nickName_;
    protected String roomID_;
    protected String roomName_;
    protected String scene_;
    protected int storeType_ = -1;
    /**
     * The builder has no time stamp, so built items keep -1 until setTimeStamp is called.
     */
    protected long timeStamp_ = -1;
    protected int userLevel_ = -1;

    /**
     * Leaves every field at its default and runs no checks, unlike the builder constructor.
     */
    public ChatRoomMessageItem() {
    }

    /**
     * When the caller never set them, auditMode, userLevel and storeType take the builder's
     * defaults of 0, not this class's -1. Validation runs only after every field is copied.
     */
    public ChatRoomMessageItem(ChatRoomMessageBuilder builder) throws IMException {
        roomID_ = builder.roomID;
        messageID_ = builder.meseageID;
        auditMode_ = builder.auditMode;
        roomName_ = builder.roomName;
        messageContent_ = builder.messageContent;
        messageType_ = builder.messageType;
        clientTag_ = builder.clientTag;
        userLevel_ = builder.userLevel;
        nickName_ = builder.nickName;
        storeType_ = builder.storeType;
        danmuLevel_ = builder.danmuLevel;
        danmuStyle_ = builder.danmuStyle;
        danmuType_ = builder.danmuType;
        scene_ = builder.scene;
        extensionInfo_ = builder.extensionInfo;
        checkNecessaryParam();
    }

    /**
     * Only the exact value -1 is rejected; any other number, including other negatives, passes.
     */
    private void checkDanmuLevel() throws IMException {
        if (danmuLevel_ == INVALID_PARAM) {
            // The detail text is appended to the exception's default message, with a leading space
            // as separator.
            IMException imException = new IMException(IMResultCode.INVALID_PARAM);
            imException.setErrorMsg(imException.getErrorMsg() + " danmuLevel is invalid.");
            throw imException;
        }
    }

    /**
     * As with danmuLevel, only -1 fails, so 0 or -2 is accepted.
     */
    private void checkMessageType() throws IMException {
        if (messageType_ == INVALID_PARAM) {
            IMException imException = new IMException(IMResultCode.INVALID_PARAM);
            imException.setErrorMsg(imException.getErrorMsg() + " messageType is invalid.");
            throw imException;
        }
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so an unset roomID fails.
     */
    private void checkRoomID() throws IMException {
        if (TextUtils.isEmpty(roomID_)) {
            IMException imException = new IMException(IMResultCode.INVALID_PARAM);
            String errorMsg = " roomID is empty.";
            imException.setErrorMsg(imException.getErrorMsg() + errorMsg);
            throw imException;
        }
    }

    /**
     * The builder's default "default" passes; only a scene overwritten with null or "" fails.
     */
    private void checkScene() throws IMException {
        if (TextUtils.isEmpty(scene_)) {
            IMException imException = new IMException(IMResultCode.INVALID_PARAM);
            String errorMsg = " scene is empty.";
            imException.setErrorMsg(imException.getErrorMsg() + errorMsg);
            throw imException;
        }
    }

    /**
     * Checks run in the order roomID, messageType, scene, danmuLevel and stop at the first
     * failure, so the exception names only one field. For example, an item missing both roomID and
     * messageType reports only roomID. The method is final, so a subclass cannot change what the
     * constructor runs.
     */
    public final void checkNecessaryParam() throws IMException {
        checkRoomID();
        checkMessageType();
        checkScene();
        checkDanmuLevel();
    }

    public int getAuditMode() {
        return auditMode_;
    }

    public String getClientTag() {
        return clientTag_;
    }

    public String getConnectExtensions() {
        return connectExtensions_;
    }

    public int getDanmuLevel() {
        return danmuLevel_;
    }

    public String getDanmuStyle() {
        return danmuStyle_;
    }

    public String getDanmuType() {
        return danmuType_;
    }

    public String getExtensionInfo() {
        return extensionInfo_;
    }

    public String getMessageContent() {
        return messageContent_;
    }

    public String getMessageID() {
        return messageID_;
    }

    public int getMessageType() {
        return messageType_;
    }

    public String getNickName() {
        return nickName_;
    }

    public String getRoomID() {
        return roomID_;
    }

    public String getRoomName() {
        return roomName_;
    }

    public String getScene() {
        return scene_;
    }

    public int getStoreType() {
        return storeType_;
    }

    public long getTimeStamp() {
        return timeStamp_;
    }

    public int getUserLevel() {
        return userLevel_;
    }

    public void setAuditMode(int auditMode_) {
        this.auditMode_ = auditMode_;
    }

    public void setClientTag(String clientTag_) {
        this.clientTag_ = clientTag_;
    }

    public void setConnectExtensions(String connectExtensions_) {
        this.connectExtensions_ = connectExtensions_;
    }

    public void setDanmuLevel(int danmuLevel_) {
        this.danmuLevel_ = danmuLevel_;
    }

    public void setDanmuStyle(String danmuStyle_) {
        this.danmuStyle_ = danmuStyle_;
    }

    public void setDanmuType(String danmuType_) {
        this.danmuType_ = danmuType_;
    }

    public void setExtensionInfo(String extensionInfo_) {
        this.extensionInfo_ = extensionInfo_;
    }

    public void setMessageContent(String messageContent_) {
        this.messageContent_ = messageContent_;
    }

    public void setMessageID(String messageID_) {
        this.messageID_ = messageID_;
    }

    public void setMessageType(int messageType_) {
        this.messageType_ = messageType_;
    }

    public void setNickName(String nickName_) {
        this.nickName_ = nickName_;
    }

    public void setRoomID(String roomID_) {
        this.roomID_ = roomID_;
    }

    public void setRoomName(String roomName_) {
        this.roomName_ = roomName_;
    }

    public void setScene(String scene_) {
        this.scene_ = scene_;
    }

    public void setStoreType(int storeType_) {
        this.storeType_ = storeType_;
    }

    public void setTimeStamp(long timeStamp_) {
        this.timeStamp_ = timeStamp_;
    }

    public void setUserLevel(int userLevel_) {
        this.userLevel_ = userLevel_;
    }
}
