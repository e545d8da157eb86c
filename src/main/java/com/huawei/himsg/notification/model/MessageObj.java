/*
 * Mutable holder for one chat message. It stores local and global identifiers, sender and
 * recipient details, group and thread attributes, delivery and display state, and notification
 * control data. The class has no logic beyond getters, setters and toString. Fields start at Java
 * defaults, except the body and type given to the constructor and strongNotificationFlag. toString
 * builds a log line and passes identifying values through the LogUtils masking helpers. The body,
 * names, dates and file paths are left out of that line.
 */
package com.huawei.himsg.notification.model;

import com.huawei.base.utils.LogUtils;

@SuppressWarnings({"AvoidDuplicateLiterals", "PMD.ExcessivePublicCount"})
public class MessageObj {
    // This is only the initial StringBuilder capacity for toString, and longer output simply grows
    // the buffer.
    private static final int EXPECTED_BUFFER_DATA = 1024;
    // Numeric local id, kept separate from the string mGlobalMsgId. toString prints both.
    private long mId;
    private long mThreadId;
    private String mAddress;
    private String mBody;
    private long mDate;
    // Read state is stored as an int rather than a boolean, and getRead and setRead pass it
    // through unchanged.
    private int mRead;
    private int mType;
    // Holds one of the three MessageTag values, or null, since nothing here assigns a default.
    private MessageTag msgTag;
    private int mStatus;
    private int mErrorCode;
    // Appears in toString only in masked form, through toLogSafeId.
    private String senderAccountId;
    private String senderComId;
    // Neither the sender name nor the phone number below is validated. The name is left out of
    // toString.
    private String mSenderName;
    private String mSenderPhoneNumber;
    // Stored as given and not included in toString.
    private int mDeviceType;
    private String mRecipientComId;
    private String mRecipientPhoneNumber;
    // 设置此消息的refMsgId
    private String mRefGlobalMsgId;
    // 设置此消息的MsgId
    private String mGlobalMsgId;
    // 消息类型:聊天,通知;Extend type
    private int mContentType;
    private int mOperationType;
    // Msg seq.
    private long mMsgSeq;
    // 消息业务类型
    private int mServiceType;
    // Exposed through getResendNotification and setResendNotification rather than an is-prefixed
    // getter.
    private boolean isResendNotification;
    // 是否是进群通知
    private boolean mIsInviteNotify;
    private long mContactId;
    // 是否更新群公告
    private boolean mIsUpdateGroupAnnouncement;
    // Stored independently of mContactId, and neither value appears in toString.
    private long mPhotoId;
    // 消息分片设定标识
    private int mMsgCtrl;
    // 群成员总数
    private int mGroupMemberCnt;

    // Numeric group id, stored separately from mGlobalGroupId. Only mGlobalGroupId appears in
    // toString.
    private long mGroupId;
    // Group Type
    private int mGroupType;
    // Group Global Identifier
    private String mGlobalGroupId;
    // 设置设置可显示状态
    private int mDisplayStatus;
    // 消息发送状态
    private int mDeliveryStatus;
    private int mThreadType;
    // 拓展属性
    private String mNotifyControl;
    // Chat type
    private int mChatType;
    private boolean mIsAddThread;
    // 未读消息数
    private int mUnReadMsgCount;
    // 发送者用户昵称
    private String mUserNickName;
    // 用于记录发送端本地绝对路径
    private String mMsgFileLocalPath;
    private String mMsgImgThumbPath;
    // 用于标识多账号业务
    private int mAccountIdentity;

    // The only field with an explicit initializer, and false is also its Java default.
    private boolean strongNotificationFlag = false;

    // The body may be null. The no-argument constructor passes null for the body and 0 for the
    // type.
    public MessageObj(String body, int type) {
        super();
        mBody = body;
        mType = type;
    }

    public MessageObj() {
        this(null, 0);
    }

    public int getAccountIdentity() {
        return mAccountIdentity;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getBody() {
        return mBody;
    }

    public int getChatType() {
        return mChatType;
    }

    public long getContactId() {
        return mContactId;
    }

    public int getContentType() {
        return mContentType;
    }

    /**
     * Obtain the constant or property.
     *
     * @return mDate
     */
    public long getDate() {
        return mDate;
    }

    public int getDeliveryStatus() {
        return mDeliveryStatus;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public int getDisplayStatus() {
        return mDisplayStatus;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getGlobalGroupId() {
        return mGlobalGroupId;
    }

    /**
     * Obtain the constant or property.
     *
     * @return mGlobalMsgId
     */
    public String getGlobalMsgId() {
        return mGlobalMsgId;
    }

    public long getGroupId() {
        return mGroupId;
    }

    public int getGroupMemberCnt() {
        return mGroupMemberCnt;
    }

    public int getGroupType() {
        return mGroupType;
    }

    public long getId() {
        return mId;
    }

    public int getMsgCtrl() {
        return mMsgCtrl;
    }

    public String getMsgFileLocalPath() {
        return mMsgFileLocalPath;
    }

    public String getMsgImgThumbPath() {
        return mMsgImgThumbPath;
    }

    public long getMsgSeq() {
        return mMsgSeq;
    }

    // Returns whatever setMsgTag last stored, which is null until it is called.
    public MessageTag getMsgTag() {
        return msgTag;
    }

    /**
     * Obtain the constant or property.
     *
     * @return mNotifyControl
     */
    public String getNotifyControlJSON() {
        return mNotifyControl;
    }

    public int getOperationType() {
        return mOperationType;
    }

    public long getPhotoId() {
        return mPhotoId;
    }

    public int getRead() {
        return mRead;
    }

    public String getRecipientComId() {
        return mRecipientComId;
    }

    public String getRecipientPhoneNumber() {
        return mRecipientPhoneNumber;
    }

    public String getRefGlobalMsgId() {
        return mRefGlobalMsgId;
    }

    // Reads the isResendNotification field.
    public boolean getResendNotification() {
        return isResendNotification;
    }

    public String getSenderAccountId() {
        return senderAccountId;
    }

    public String getSenderComId() {
        return senderComId;
    }

    public String getSenderName() {
        return mSenderName;
    }

    public String getSenderPhoneNumber() {
        return mSenderPhoneNumber;
    }

    public int getServiceType() {
        return mServiceType;
    }

    public int getStatus() {
        return mStatus;
    }

    public boolean getStrongNotificationFlag() {
        return strongNotificationFlag;
    }

    /**
     * Obtain the constant or property.
     *
     * @return mThreadId
     */
    public long getThreadId() {
        return mThreadId;
    }

    public int getThreadType() {
        return mThreadType;
    }

    public int getType() {
        return mType;
    }

    public int getUnReadMsgCount() {
        return mUnReadMsgCount;
    }

    public String getUserNickName() {
        return mUserNickName;
    }

    // Paired with setIsAddThread, and also printed by toString.
    public boolean isAddThread() {
        return mIsAddThread;
    }

    public boolean isInviteNotify() {
        return mIsInviteNotify;
    }

    public boolean isUpdateGroupAnnouncement() {
        return mIsUpdateGroupAnnouncement;
    }

    // The value is stored unchecked and appears unmasked in toString.
    public void setAccountIdentity(int accountIdentity) {
        mAccountIdentity = accountIdentity;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public void setBody(String body) {
        mBody = body;
    }

    public void setChatType(int chatType) {
        mChatType = chatType;
    }

    public void setContactId(long contactId) {
        mContactId = contactId;
    }

    public void setContentType(int contentType) {
        mContentType = contentType;
    }

    // Stored as given, with no unit conversion or range check.
    public void setDate(long date) {
        mDate = date;
    }

    public void setDeliveryStatus(int deliveryStatus) {
        mDeliveryStatus = deliveryStatus;
    }

    public void setDeviceType(int deviceType) {
        mDeviceType = deviceType;
    }

    public void setDisplayStatus(int displayStatus) {
        mDisplayStatus = displayStatus;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    public void setGlobalGroupId(String globalGroupId) {
        mGlobalGroupId = globalGroupId;
    }

    public void setGlobalMsgId(String globalMsgId) {
        mGlobalMsgId = globalMsgId;
    }

    public void setGroupId(long groupId) {
        mGroupId = groupId;
    }

    public void setGroupMemberCnt(int groupMemberCnt) {
        mGroupMemberCnt = groupMemberCnt;
    }

    public void setGroupType(int groupType) {
        mGroupType = groupType;
    }

    public void setId(long id) {
        mId = id;
    }

    public void setIsAddThread(boolean isAddThread) {
        mIsAddThread = isAddThread;
    }

    public void setIsInviteNotify(boolean isInviteNotify) {
        mIsInviteNotify = isInviteNotify;
    }

    public void setMsgCtrl(int msgCtrl) {
        mMsgCtrl = msgCtrl;
    }

    public void setMsgFileLocalPath(String msgFileLocalPath) {
        mMsgFileLocalPath = msgFileLocalPath;
    }

    public void setMsgImgThumbPath(String msgImgThumbPath) {
        mMsgImgThumbPath = msgImgThumbPath;
    }

    public void setMsgSeq(long msgSeq) {
        mMsgSeq = msgSeq;
    }

    // Replaces the tag. Null is accepted and later returned as is.
    public void setMsgTag(MessageTag msgTag) {
        this.msgTag = msgTag;
    }

    /**
     * Add constant or property.
     *
     * @param notifyControl notifyControl
     */
    public void setNotifyControlJSON(String notifyControl) {
        mNotifyControl = notifyControl;
    }

    public void setOperationType(int operationType) {
        mOperationType = operationType;
    }

    public void setPhotoId(long photoId) {
        mPhotoId = photoId;
    }

    public void setRead(int read) {
        mRead = read;
    }

    public void setRecipientComId(String recipientComId) {
        mRecipientComId = recipientComId;
    }

    public void setRecipientPhoneNumber(String recipientPhoneNumber) {
        mRecipientPhoneNumber = recipientPhoneNumber;
    }

    public void setRefGlobalMsgId(String refGlobalMsgId) {
        mRefGlobalMsgId = refGlobalMsgId;
    }

    // Setter for the isResendNotification field read by getResendNotification.
    public void setResendNotification(boolean resendNotification) {
        isResendNotification = resendNotification;
    }

    public void setSenderAccountId(String senderAccountId) {
        this.senderAccountId = senderAccountId;
    }

    public void setSenderComId(String senderComId) {
        this.senderComId = senderComId;
    }

    public void setSenderName(String senderName) {
        mSenderName = senderName;
    }

    public void setSenderPhoneNumber(String senderPhoneNumber) {
        mSenderPhoneNumber = senderPhoneNumber;
    }

    public void setServiceType(int serviceType) {
        mServiceType = serviceType;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public void setStrongNotificationFlag(boolean strongNotificationFlag) {
        this.strongNotificationFlag = strongNotificationFlag;
    }

    public void setThreadId(long threadId) {
        mThreadId = threadId;
    }

    /**
     * Add assignment field.
     *
     * @param threadType threadType
     */
    public void setThreadType(int threadType) {
        mThreadType = threadType;
    }

    // Overwrites the type passed to the constructor.
    public void setType(int type) {
        this.mType = type;
    }

    public void setUnReadMsgCount(int unReadMsgCount) {
        mUnReadMsgCount = unReadMsgCount;
    }

    /**
     * 设置是否更新群公告.
     *
     * @param isUpdateGroupAnnouncement isUpdateGroupAnnouncement
     */
    public void setUpdateGroupAnnouncement(boolean isUpdateGroupAnnouncement) {
        mIsUpdateGroupAnnouncement = isUpdateGroupAnnouncement;
    }

    public void setUserNickName(String userNickName) {
        mUserNickName = userNickName;
    }

    @Override
    public String toString() {
        // mAddress, senderAccountId and senderComId go through toLogSafeId, and mSenderPhoneNumber
        // through toLogSafePhoneNumber. mRecipientComId also uses toLogSafePhoneNumber rather than
        // toLogSafeId. Global ids, the ref id and the notify control string appear as stored. A
        // null string field prints as the text null.
        return new StringBuilder(EXPECTED_BUFFER_DATA).append("MessageObj{").append("mId=").append(mId)
                .append(", mThreadId=").append(mThreadId).append(", mAddress='")
                .append(LogUtils.toLogSafeId(mAddress)).append('\'').append(", mRead=").append(mRead)
                .append(", mContentType=").append(mContentType).append(", mGlobalGroupId='")
                .append(mGlobalGroupId).append('\'').append(", mServiceType=").append(mServiceType)
                .append(", senderAccountId='").append(LogUtils.toLogSafeId(senderAccountId)).append('\'')
                .append(", senderComId='").append(LogUtils.toLogSafeId(senderComId)).append('\'')
                .append(", mOperationType=").append(mOperationType).append(", mSenderPhoneNumber='")
                .append(LogUtils.toLogSafePhoneNumber(mSenderPhoneNumber)).append('\'')
                .append(", mRefGlobalMsgId='").append(mRefGlobalMsgId).append('\'')
                .append(", mGlobalMsgId='").append(mGlobalMsgId).append('\'').append(", mRecipientComId='")
                .append(LogUtils.toLogSafePhoneNumber(mRecipientComId)).append('\'').append(", mSeq='")
                .append(mMsgSeq).append('\'').append(", mIsUpdateGroupAnnouncement='")
                .append(mIsUpdateGroupAnnouncement).append('\'').append(", mDeliveryStatus='")
                .append(mDeliveryStatus).append('\'').append(", mDisplayStatus='").append(mDisplayStatus)
                .append('\'').append(", mThreadType='").append(mThreadType).append('\'')
                .append(", mNotifyControl='").append(mNotifyControl).append('\'')
                .append(", mChatType='").append(mChatType).append('\'').append(", mAccountIdentity=")
                .append(mAccountIdentity).append(", mIsAddThread=").append(mIsAddThread).append('}')
                .toString();
    }

    // Coarse classification stored in msgTag. Nothing in this class picks a value for it.
    public enum MessageTag {
        /**
         * single MSG type.
         */
        SINGLE_MSG,

        /**
         * valid group MSG type.
         */
        VALID_GROUP_MSG,

        /**
         * invalid group MSG type.
         */
        INVALID_GROUP_MSG
    }
}
