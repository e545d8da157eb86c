/*
 * Holds one message: ids, sender and recipient identifiers, uids, type codes, body, status, times,
 * version, an extra parameter, a sequence number, service and thread types, and a list of
 * MessageFileData attachments. The constructors fix the service and thread types and create an
 * empty attachment list, which addMessageFileItem appends to and getMessageFileItems exposes. The
 * other getters and setters read and overwrite single fields without checks. Some pairs are named
 * unlike their field, such as getCVersion for version and getSentTime for sendTime.
 */
package com.huawei.kidwatch.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Message data type definition.
 *
 */
public class MessageData {
    private long threadId = 0;
    /**
     * Has no initializer, so Java gives it 0 until setMsgId runs.
     */
    private long msgId;
    private String senderAccountId = null;
    private String senderComId = null;
    private String senderPhoneNum = null;
    private String recipientAccountId = null;
    private String recipientComId = null;
    private String recipientPhoneNum = null;
    private String uid = null;
    private String peerUid = null;
    private int contentType = 1;
    private int read = 0;
    private int type = 2;
    /**
     * Starts at 5, while contentType and msgOpt start at 1, type at 2 and msgStatus at -1; each
     * changes only through its own setter.
     */
    private int deviceType = 5;
    private String body = null;
    private int msgOpt = 1;
    private int chatType = 0;
    private String globalMsgId = null;
    private int msgStatus = -1;
    private long sendTime = 0;
    private long msgTime = 0;
    private String version = null;
    private String extraParam = null;
    private long msgSeq = 0;
    private int msgServiceType;
    private int threadType;
    /**
     * The null initializer runs before the constructor body, which replaces it with an empty
     * ArrayList, so a newly built message never holds null here.
     */
    private List<MessageFileData> mMessageFileItems = null;

    public MessageData() {
        // Delegates with service type 5 and thread type 70, so a message built without arguments
        // keeps those values until setServiceType or setThreadType changes them.
        this(5, 70);
    }

    public MessageData(int serviceType, int threadType) {
        this.msgServiceType = serviceType;
        this.threadType = threadType;
        // Each instance gets its own list, so attachments added to one message never appear in
        // another unless setMessageFileItems hands both the same list.
        mMessageFileItems = new ArrayList<>();
    }

    public void addMessageFileItem(MessageFileData item) {
        // A null item is dropped silently, so this method only ever adds non-null entries.
        if (item == null) {
            return;
        }
        // Needs a non-null, modifiable list: after setMessageFileItems(null) this throws
        // NullPointerException, and a list that rejects add throws UnsupportedOperationException.
        mMessageFileItems.add(item);
    }

    public String getBody() {
        return body;
    }

    public String getCVersion() {
        return version;
    }

    public int getChatType() {
        return chatType;
    }

    public int getContentType() {
        return contentType;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getExtraParam() {
        return extraParam;
    }

    public String getGlobalMsgId() {
        return globalMsgId;
    }

    /**
     * Returns the live list rather than a copy, so callers that add or remove entries change this
     * message directly.
     */
    public List<MessageFileData> getMessageFileItems() {
        return mMessageFileItems;
    }

    public long getMsgId() {
        return msgId;
    }

    public int getMsgOpt() {
        return msgOpt;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public String getPeerUid() {
        return peerUid;
    }

    public int getRead() {
        return read;
    }

    public String getRecipientAccountId() {
        return recipientAccountId;
    }

    public String getRecipientComId() {
        return recipientComId;
    }

    public String getRecipientPhoneNum() {
        return recipientPhoneNum;
    }

    public String getSenderAccountId() {
        return senderAccountId;
    }

    public String getSenderComId() {
        return senderComId;
    }

    public String getSenderPhoneNum() {
        return senderPhoneNum;
    }

    public long getSentTime() {
        return sendTime;
    }

    public long getSeq() {
        return msgSeq;
    }

    public int getServiceType() {
        return msgServiceType;
    }

    public int getStatus() {
        return msgStatus;
    }

    public long getThreadId() {
        return threadId;
    }

    public int getThreadType() {
        return threadType;
    }

    public int getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCVersion(String version) {
        this.version = version;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setContentType(int type) {
        this.contentType = type;
    }

    public void setDeviceType(int type) {
        this.deviceType = type;
    }

    public void setExtraParam(String extraParam) {
        this.extraParam = extraParam;
    }

    public void setGlobalMsgId(String globalMsgId) {
        this.globalMsgId = globalMsgId;
    }

    /**
     * Stores the reference as given and replaces the list built by the constructor, so later calls
     * to addMessageFileItem add to the caller's list.
     */
    public void setMessageFileItems(List<MessageFileData> list) {
        this.mMessageFileItems = list;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setMsgOpt(int msgOpt) {
        this.msgOpt = msgOpt;
    }

    public void setMsgSeq(long msgSeq) {
        this.msgSeq = msgSeq;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public void setPeerUid(String peerUid) {
        this.peerUid = peerUid;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public void setRecipientAccountId(String name) {
        this.recipientAccountId = name;
    }

    public void setRecipientComId(String comId) {
        this.recipientComId = comId;
    }

    public void setRecipientPhoneNum(String phone) {
        this.recipientPhoneNum = phone;
    }

    public void setSenderAccountId(String name) {
        this.senderAccountId = name;
    }

    public void setSenderComId(String comId) {
        this.senderComId = comId;
    }

    public void setSenderPhoneNum(String phone) {
        this.senderPhoneNum = phone;
    }

    public void setSentTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public void setServiceType(int type) {
        this.msgServiceType = type;
    }

    public void setStatus(int status) {
        this.msgStatus = status;
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    public void setThreadType(int threadType) {
        this.threadType = threadType;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
