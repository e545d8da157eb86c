/*
 * Holds one instant message as a flat set of fields shared by every message kind, and converts it
 * to and from JSON. jsonToEntity reads msgContentType first, lets createMessageInfo pick the
 * subclass that JsonUtil fills from the same string, and then copies the numeric fromId and toId
 * onto that object. toJsonString works the other way: it takes JsonUtil's JSON and adds fromId and
 * toId by hand, so a message written by toJsonString and read back by jsonToEntity keeps both
 * values.
 */
package com.huawei.hms.support.api.imclient.module.entity;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.support.api.common.request.ImKitBaseReq;
import com.huawei.hms.utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends ImKitBaseReq; the subclasses in this package add fields for particular content types,
 * and createMessageInfo picks one of them when a message is read from JSON.
 */
public class MessageInfo extends ImKitBaseReq {
    private static final String TAG = "MessageInfo";

    private int id;

    @Packed
    private String cVersion;

    /**
     * Indicates sender ID.
     *
     * @deprecated - This variable is available for compatibility only. Do not use it.
     * {@link MessageInfo#fromSnId} is recommended.
     */
    @Deprecated
    private long fromId;

    /**
     * Protected, like isOfflineMsg, extraInfo, toSnId, referTo and sendFailReason, so subclasses
     * can read and assign it directly.
     */
    @Packed
    protected String fromSnId;

    private String jsonData1;
    private String jsonData2;

    @Packed
    private String invite;

    @Packed
    protected boolean isOfflineMsg;

    @Packed
    protected String extraInfo;

    @Packed
    private int chatType;

    /**
     * A plain int, separate from sendMessageStatus; both are set and read through their accessors
     * with no checks.
     */
    @Packed
    private int msgStatus;

    @Packed
    private String conversationId;

    @Packed
    private String msgDate;

    @Packed
    private String msgId;

    @Packed
    private String msgSeq;

    @Packed
    private String messageContent;

    @Packed
    private String receiverId;

    @Packed
    private String replyMsgSeq;

    private String senderHeadUrl;

    @Packed
    private String senderId;

    private String receiverHeadUrl;
    private String receiverName;
    private String senderName;
    @Packed
    private String sensitiveInput;

    @Packed
    private String ts;

    private String mediaLocalUrl;

    /**
     * The two download statuses are plain ints with no constants defined here; this class only
     * stores and returns them.
     */
    private int mediaDownloadStatus;

    private int originDownloadStatus;

    /**
     * The selector that jsonToEntity reads to pick the subclass; a value with no matching case
     * keeps the plain MessageInfo type.
     */
    @Packed
    private int msgContentType;

    /**
     * Set by jsonToEntity from a numeric toId value and written back as a JSON number by
     * toJsonString.
     */
    @Deprecated
    private long toId;

    @Packed
    protected String toSnId;

    @Packed
    private int sendMessageStatus;

    @Packed
    private int isReferSelf;

    @Packed
    protected String referTo;

    @Packed
    protected int sendFailReason;

    @Packed
    private int notifyType;

    /**
     * Parses JSON data and returns a subclass object based on msgContentType in JSON data.
     * If the corresponding subclass cannot be found, an object of MessageInfo type is returned.
     */
    private static MessageInfo createMessageInfo(int msgContentType, String json) {
        // Each branch passes the whole JSON string to JsonUtil along with a fresh instance of the
        // chosen type. For example, 4 takes the FileMessageInfo branch, 16 the LocationMessageInfo
        // one, and 7 falls through to the default plain MessageInfo.
        MessageInfo messageInfo;
        switch (msgContentType) {
            // Types 2, 4 and 6 all map to FileMessageInfo, so that one class carries the fields
            // for all three.
            case 2:
            case 4:
            case 6:
                // The cast holds as long as JsonUtil returns an object of the type it was given,
                // since every instance passed in is a MessageInfo or a subclass of it.
                messageInfo = (MessageInfo) JsonUtil.jsonToEntity(json, new FileMessageInfo());
                break;
            case 3:
                messageInfo = (MessageInfo) JsonUtil.jsonToEntity(json, new VCardMessageInfo());
                break;
            case 5:
                messageInfo = (MessageInfo) JsonUtil.jsonToEntity(json, new VideoMessage());
                break;
            case 16:
                messageInfo = (MessageInfo) JsonUtil.jsonToEntity(json, new LocationMessageInfo());
                break;
            case 10:
                messageInfo = (MessageInfo) JsonUtil.jsonToEntity(json, new LinkMessageInfo());
                break;
            case 9:
                messageInfo = (MessageInfo) JsonUtil.jsonToEntity(json, new RetractMessageInfo());
                break;
            case 13:
                messageInfo = (MessageInfo) JsonUtil.jsonToEntity(json, new GpInfoChangeMessageInfo());
                break;
            case 12:
                messageInfo = (MessageInfo) JsonUtil.jsonToEntity(json, new GpMemChangeMessageInfo());
                break;
            default:
                messageInfo = (MessageInfo) JsonUtil.jsonToEntity(json, new MessageInfo());
        }
        return messageInfo;
    }

    /**
     * Convert a JSON object to a MessageInfo object. Before that, parse to
     * get msgContentType and select the corresponding MessageInfo subclass to initialize the object.
     */
    public static MessageInfo jsonToEntity(String json) {
        // Stays the result when the string is not valid JSON, so callers get an empty MessageInfo
        // instead of an exception for malformed input.
        MessageInfo messageInfo = new MessageInfo();
        try {
            // This constructor is the only step in the try block that can throw JSONException; the
            // opt calls below return defaults instead of throwing.
            JSONObject jsonObject = new JSONObject(json);
            // Runs before fromId and toId are set so that they land on the subclass object. optInt
            // yields 0 when the key is missing or not numeric, and 0 selects the default branch.
            messageInfo = createMessageInfo(jsonObject.optInt("msgContentType"), json);
            // optString returns an empty string for a missing key, which the isEmpty check skips.
            // A number written by toJsonString, such as 42, comes back as the text 42 and parses
            // to 42.
            String fromId = jsonObject.optString("fromId");
            String toId = jsonObject.optString("toId");
            if (!TextUtils.isEmpty(fromId)) {
                // Long.parseLong is called here; a non-numeric value leaves the field at 0.
                try {
                    messageInfo.setFromId(Long.parseLong(fromId));
                } catch (NumberFormatException exp) {
                    Log.i(TAG, "jsonToEntity fromId not numeric. ");
                }
            }
            // Mirrors the fromId step for the receiver side.
            if (!TextUtils.isEmpty(toId)) {
                try {
                    messageInfo.setToId(Long.parseLong(toId));
                } catch (NumberFormatException exp) {
                    Log.i(TAG, "jsonToEntity toId not numeric. ");
                }
            }
        } catch (JSONException exp) {
            // Logs without the input text and falls through to return the default instance created
            // at the start.
            Log.i(TAG, "jsonToEntity exception. ");
        }

        return messageInfo;
    }

    public String getCVersion() {
        return cVersion;
    }

    public int getChatType() {
        return chatType;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    /**
     * Indicates sender ID.
     *
     * @return Returns the sender ID.
     * @deprecated - This variable is available for compatibility only. Do not use it.
     * {@link MessageInfo#getFromSnId} is recommended.
     */
    @Deprecated
    public long getFromId() {
        return fromId;
    }

    public String getFromSnId() {
        return fromSnId;
    }

    public int getId() {
        return id;
    }

    public String getInvite() {
        return invite;
    }

    public int getIsReferSelf() {
        return isReferSelf;
    }

    public String getJsonData1() {
        return jsonData1;
    }

    public String getJsonData2() {
        return jsonData2;
    }

    public int getMediaDownloadStatus() {
        return mediaDownloadStatus;
    }

    public String getMediaLocalUrl() {
        return mediaLocalUrl;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public int getMsgContentType() {
        return msgContentType;
    }

    public String getMsgDate() {
        return msgDate;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getMsgSeq() {
        return msgSeq;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public int getNotifyType() {
        return this.notifyType;
    }

    public int getOriginDownloadStatus() {
        return originDownloadStatus;
    }

    public String getReceiverHeadUrl() {
        return receiverHeadUrl;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getReferTo() {
        return referTo;
    }

    public String getReplyMsgSeq() {
        return replyMsgSeq;
    }

    public int getSendFailReason() {
        return sendFailReason;
    }

    public int getSendMessageStatus() {
        return sendMessageStatus;
    }

    public String getSenderHeadUrl() {
        return senderHeadUrl;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSensitiveInput() {
        return sensitiveInput;
    }

    /**
     * Specifies the ID of the IM message receiver.
     *
     * @return Returns the receiver ID.
     */
    @Deprecated
    public long getToId() {
        return toId;
    }

    public String getToSnId() {
        return toSnId;
    }

    public String getTs() {
        return ts;
    }

    public boolean isOfflineMsg() {
        return isOfflineMsg;
    }

    public void setCVersion(String cVersion) {
        this.cVersion = cVersion;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * Indicates sender ID.
     *
     * @param fromId - Sender ID.
     * @deprecated - This variable is available for compatibility only. Do not use it.
     * {@link MessageInfo#setFromSnId(String)} is recommended.
     */
    @Deprecated
    public void setFromId(long fromId) {
        this.fromId = fromId;
    }

    public void setFromSnId(String fromSnId) {
        this.fromSnId = fromSnId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInvite(String invite) {
        this.invite = invite;
    }

    public void setIsReferSelf(int isReferSelf) {
        this.isReferSelf = isReferSelf;
    }

    public void setJsonData1(String jsonData1) {
        this.jsonData1 = jsonData1;
    }

    public void setJsonData2(String jsonData2) {
        this.jsonData2 = jsonData2;
    }

    public void setMediaDownloadStatus(int mediaDownloadStatus) {
        this.mediaDownloadStatus = mediaDownloadStatus;
    }

    public void setMediaLocalUrl(String mediaLocalUrl) {
        this.mediaLocalUrl = mediaLocalUrl;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public void setMsgContentType(int msgContentType) {
        this.msgContentType = msgContentType;
    }

    public void setMsgDate(String msgDate) {
        this.msgDate = msgDate;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setMsgSeq(String msgSeq) {
        this.msgSeq = msgSeq;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public void setNotifyType(int notifyType) {
        this.notifyType = notifyType;
    }

    public void setOfflineMsg(boolean offlineMsg) {
        isOfflineMsg = offlineMsg;
    }

    public void setOriginDownloadStatus(int originDownloadStatus) {
        this.originDownloadStatus = originDownloadStatus;
    }

    public void setReceiverHeadUrl(String receiverHeadUrl) {
        this.receiverHeadUrl = receiverHeadUrl;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public void setReferTo(String referTo) {
        this.referTo = referTo;
    }

    public void setReplyMsgSeq(String replyMsgSeq) {
        this.replyMsgSeq = replyMsgSeq;
    }

    public void setSendFailReason(int sendFailReason) {
        this.sendFailReason = sendFailReason;
    }

    public void setSendMessageStatus(int sendMessageStatus) {
        this.sendMessageStatus = sendMessageStatus;
    }

    public void setSenderHeadUrl(String senderHeadUrl) {
        this.senderHeadUrl = senderHeadUrl;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setSensitiveInput(String sensitiveInput) {
        this.sensitiveInput = sensitiveInput;
    }

    /**
     * Set the ID of the IM message receiver.
     *
     * @param toId - Receiver ID.
     * @deprecated - This variable is available for compatibility only. Do not use it.
     * {@link MessageInfo#setToSnId(String)} is recommended.
     */
    @Deprecated
    public void setToId(long toId) {
        this.toId = toId;
    }

    public void setToSnId(String toSnId) {
        this.toSnId = toSnId;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    /**
     * Serializes this message to a JSON string, including fromId and toId.
     */
    public String toJsonString() {
        // JsonUtil builds the base JSON from this object; it is parsed again only to add the two
        // deprecated ids.
        String json = JsonUtil.createJsonString(this);
        try {
            // fromId and toId are not packed, so they are added to the JSON data separately.
            JSONObject jsonObject = new JSONObject(json);
            // Both ids are written as JSON numbers, 0 when never set, and jsonToEntity reads them
            // back through optString and Long.parseLong.
            jsonObject.put("fromId", fromId);
            jsonObject.put("toId", toId);
            json = jsonObject.toString();
        } catch (JSONException exp) {
            // On failure the base JSON is returned without fromId and toId.
            Log.i(TAG, "toJsonString exception. ");
        }

        return json;
    }

    @Override
    public String toString() {
        // Gives the same text as toJsonString, with fromId and toId included.
        return toJsonString();
    }
}
