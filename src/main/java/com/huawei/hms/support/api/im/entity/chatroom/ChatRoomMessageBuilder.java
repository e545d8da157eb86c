/*
 * Fluent builder for chat-room messages. Each setter stores one value and returns the builder.
 * createMessage hands the builder to the ChatRoomMessageItem constructor, which reads these
 * protected fields directly from the same package and throws IMException if a required value is
 * missing. Fields are never reset, so one builder can create several items.
 */
package com.huawei.hms.support.api.im.entity.chatroom;

import com.huawei.hms.support.api.im.exception.IMException;

public class ChatRoomMessageBuilder {

    protected String clientTag;

    /**
     * Required: a null or empty roomID makes createMessage throw.
     */
    protected String roomID;

    protected String meseageID;

    protected int auditMode = 0;

    protected String roomName;

    protected String messageContent;

    /**
     * Defaults to -1, which the item rejects, so messageType must be set before createMessage.
     */
    protected int messageType = -1;

    protected int userLevel = 0;

    protected String nickName;

    protected int storeType = 0;

    protected String danmuStyle;

    protected String danmuType;

    /**
     * Defaults to "default", which passes the item's non-empty check unless it is overwritten with
     * null or "".
     */
    protected String scene = "default";

    /**
     * Defaults to -1, the item's invalid marker, so danmuLevel must be set as well.
     */
    protected int danmuLevel = -1;

    protected String extensionInfo;


    public ChatRoomMessageBuilder auditMode(int auditMode) {
        this.auditMode = auditMode;
        return this;
    }

    public ChatRoomMessageBuilder clientTag(String clientTag) {
        this.clientTag = clientTag;
        return this;
    }

    /**
     * Throws IMException when roomID is empty, messageType or danmuLevel is still -1, or scene is
     * empty. For example, setting only roomID fails on messageType.
     */
    public ChatRoomMessageItem createMessage() throws IMException {
        return new ChatRoomMessageItem(this);
    }

    public ChatRoomMessageBuilder danmuLevel(int danmuLevel) {
        this.danmuLevel = danmuLevel;
        return this;
    }

    public ChatRoomMessageBuilder danmuStyle(String danmuStyle) {
        this.danmuStyle = danmuStyle;
        return this;
    }

    public ChatRoomMessageBuilder danmuType(String danmuType) {
        this.danmuType = danmuType;
        return this;
    }

    public ChatRoomMessageBuilder extensionInfo(String extensionInfo) {
        this.extensionInfo = extensionInfo;
        return this;
    }

    public ChatRoomMessageBuilder meseageID(String meseageID) {
        this.meseageID = meseageID;
        return this;
    }

    public ChatRoomMessageBuilder messageContent(String messageContent) {
        this.messageContent = messageContent;
        return this;
    }

    public ChatRoomMessageBuilder messageType(int messageType) {
        this.messageType = messageType;
        return this;
    }

    public ChatRoomMessageBuilder nickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public ChatRoomMessageBuilder roomID(String roomID) {
        this.roomID = roomID;
        return this;
    }

    public ChatRoomMessageBuilder roomName(String roomName) {
        this.roomName = roomName;
        return this;
    }

    public ChatRoomMessageBuilder scene(String scene) {
        this.scene = scene;
        return this;
    }

    public ChatRoomMessageBuilder storeType(int storeType) {
        this.storeType = storeType;
        return this;
    }

    public ChatRoomMessageBuilder userLevel(int userLevel) {
        this.userLevel = userLevel;
        return this;
    }
}
