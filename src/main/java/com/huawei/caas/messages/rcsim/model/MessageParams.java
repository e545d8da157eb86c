/*
 * Gathers the parameters for sending or describing one message: sender and recipient numbers,
 * recipient device type, operation, service and content codes, text or file payload, caller,
 * callee and batch callee accounts, group mention list, message ids, forward records, and
 * sequence, time and flag values. The four code setters accept only listed values. Anything else
 * is reported through RegexUtils.reportInvalidData, and a bad input passed to them leaves the
 * earlier value in place. setTextContent reads mContentType, which makes the order of calls
 * matter, so set the content type first.
 */
package com.huawei.caas.messages.rcsim.model;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.RegexUtils;

import java.util.List;

public class MessageParams {
    protected String mSenderPhoneNumber = null;

    protected String mRecipientPhoneNumber = null;

    /**
     * Defaults are 3 for device type, 1 for operation, 181 for service and 1 for content, each a
     * value its setter would accept.
     */
    protected int mRecipientDevType = 3;

    protected int mMessageOption = 1;

    protected int mServiceType = 181;

    protected int mContentType = 1;

    protected String mTextContent = null;

    protected MessageFileContent mFileContent = null;

    protected List<MessageFileContent> mFileContentList = null;

    protected List<GroupAtPart> mGroupAtPartListContents = null;

    protected AccountInfo mCallerAccountInfo = null;

    protected AccountInfo mCalleeAccountInfo = null;

    protected List<AccountInfo> mBatchCalleeList = null;

    protected String mGlobalMsgId = null;

    protected String mRefGlobalMsgId = null;

    protected List<ForwardMessageInfo> mForwardMessageInfoList = null;

    /**
     * mMsgDisplayEnable and mMsgDeliveryEnable are plain ints with no checked range.
     * getDisplayState is the getter paired with setDisplayEnable.
     */
    protected int mMsgDisplayEnable = 0;

    /**
     * mMsgId and mMsgSeq start at -1 rather than 0, and mMsgTime starts at 0.
     */
    private long mMsgId = -1L;

    private int mMsgDeliveryEnable = 0;

    private String mSender = null;

    private String mMsgGroupId = null;

    private long mMsgTime = 0L;

    private long mMsgSeq = -1L;

    public final void setDisplayEnable(int msgDisplayEnable) {
        mMsgDisplayEnable = msgDisplayEnable;
    }

    public final int getDisplayState() {
        return mMsgDisplayEnable;
    }

    public final void setMsgId(long msgId) {
        mMsgId = msgId;
    }

    public final long getMsgId() {
        return mMsgId;
    }

    public final void setSender(String sender) {
        mSender = sender;
    }

    public final String getSender() {
        return mSender;
    }

    public final void setMsgSeq(long rcsMsgSeq) {
        mMsgSeq = rcsMsgSeq;
    }

    public final long getMsgSeq() {
        return mMsgSeq;
    }

    public final void setMsgGroupId(String groupId) {
        mMsgGroupId = groupId;
    }

    public final String getMsgGroupId() {
        return mMsgGroupId;
    }

    public final void setMsgTime(long rcsMsgTime) {
        mMsgTime = rcsMsgTime;
    }

    public final long getMsgTime() {
        return mMsgTime;
    }

    public final void setSenderPhoneNumber(String senderPhoneNumber) {
        mSenderPhoneNumber = senderPhoneNumber;
    }

    public final String getSenderPhoneNumber() {
        return mSenderPhoneNumber;
    }

    public final void setDeliveryEnable(int DeliveryEnable) {
        mMsgDeliveryEnable = DeliveryEnable;
    }

    public final int getDeliveryEnable() {
        return mMsgDeliveryEnable;
    }

    public final void setRecipientPhoneNumber(String rcsRecipientNumber) {
        mRecipientPhoneNumber = rcsRecipientNumber;
    }

    public final String getRecipientPhoneNumber() {
        return mRecipientPhoneNumber;
    }

    /**
     * Accepts 181 through 186. On a new instance, setMsgServiceType(190) reports the value and
     * mServiceType stays 181; after setMsgServiceType(183), a later 190 leaves 183 in place.
     */
    public final void setMsgServiceType(int serviceType) {
        // unknown service types are reported and the current value is kept
        switch (serviceType) {
            case 181:
            case 182:
            case 183:
            case 184:
            case 185:
            case 186:
                mServiceType = serviceType;
                break;
            default:
                RegexUtils.reportInvalidData("invalid serviceType",serviceType);
                break;
        }
    }

    public final int getMsgServiceType() {
        return mServiceType;
    }

    /**
     * Accepts 1 to 4, 6, 8, 9, 11 and 12. Values such as 5, 7 and 10 are reported and ignored, so
     * setMsgOptionType(5) on a new instance leaves 1.
     */
    public final void setMsgOptionType(int rcsOperationType) {
        // unknown operation types are reported and the current value is kept
        switch (rcsOperationType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
            case 8:
            case 9:
            case 11:
            case 12:
                mMessageOption = rcsOperationType;
                break;
            default:
                RegexUtils.reportInvalidData("invalid operationType", rcsOperationType);
                break;
        }
    }

    public final int getMsgOptionType() {
        return mMessageOption;
    }

    /**
     * Accepts the same set as ForwardMessageInfo, 1 to 7 and 11 to 13, but a rejected value is
     * only reported rather than replaced by 1. Call this before setTextContent, since that method
     * validates only while the stored type is 1.
     */
    public final void setMsgContentType(int contentType) {
        // unknown content types are reported and the current value is kept
        switch (contentType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 11:
            case 12:
            case 13:
                mContentType = contentType;
                break;
            default:
                RegexUtils.reportInvalidData("invalid contentType", contentType);
                break;
        }
    }

    public final int getMsgContentType() {
        return mContentType;
    }

    /**
     * Accepts 1, 2 or 3; a value such as 0 or 4 is reported, and the default 3 or a previously set
     * value is kept.
     */
    public final void setRecipientDevType(int rcsDevType) {
        if (rcsDevType == 1
            || rcsDevType == 2
            || rcsDevType == 3) {
            mRecipientDevType = rcsDevType;
        } else {
            RegexUtils.reportInvalidData("invalid RecipientDevType", rcsDevType);
        }
    }

    public final int getRecipientDevType() {
        return mRecipientDevType;
    }

    /**
     * Validation depends on the type stored at call time. On a new instance the type is 1, so the
     * text is checked even if setMsgContentType(2) follows, whereas calling setMsgContentType(2)
     * first skips the check. Later type changes do not revalidate the stored text.
     */
    public final void setTextContent(String textContent) {
        // only plain text messages are validated; the text is stored either way
        if (mContentType == 1) {
            if (!RegexUtils.isValidContent(null, textContent, false)) {
                RegexUtils.reportInvalidData("invalid content");
            }
        }
        mTextContent = textContent;
    }

    public final String getTextContent() {
        return mTextContent;
    }

    public final void setBatchCalleeList(List<AccountInfo> calleeList) {
        mBatchCalleeList = calleeList;
    }

    public final List<AccountInfo> getBatchCalleeList() {
        return mBatchCalleeList;
    }

    /**
     * Fills the five given fields on the existing mFileContent when there is one, creating it only
     * when null. Fields set earlier on that object, such as the URL, size or key, stay as they
     * were. An object passed in through the other overload is modified in place.
     */
    public void setFileContent(String filePath, String fileName, int fileDuration, String fileSoundWave,
                               String fileNote) {
        if (mFileContent == null) {
            mFileContent = new MessageFileContent();
        }
        mFileContent.setFilePath(filePath);
        mFileContent.setFileName(fileName);
        mFileContent.setFileDuration(fileDuration);
        mFileContent.setFileSoundWave(fileSoundWave);
        mFileContent.setFileNote(fileNote);
    }

    /**
     * Replaces the whole object by reference, so a later call to the five-argument overload writes
     * into this same instance.
     */
    public void setFileContent(MessageFileContent fileContent) {
        mFileContent = fileContent;
    }

    public MessageFileContent getFileContent() {
        return mFileContent;
    }

    /**
     * Like every list setter here, this keeps the given list by reference, so changes the caller
     * makes to it later show through getFileContentList.
     */
    public void setFileContentList(List<MessageFileContent> fileContentList) {
        mFileContentList = fileContentList;
    }

    public List<MessageFileContent> getFileContentList() {
        return mFileContentList;
    }

    public void setCallerAccountInfo(AccountInfo callerAccountInfo) {
        mCallerAccountInfo = callerAccountInfo;
    }

    public AccountInfo getCallerAccountInfo() {
        return mCallerAccountInfo;
    }

    public void setCalleeAccountInfo(AccountInfo calleeAccountInfo) {
        mCalleeAccountInfo = calleeAccountInfo;
    }

    public AccountInfo getCalleeAccountInfo() {
        return mCalleeAccountInfo;
    }

    public void setGroupAtPartList(List<GroupAtPart> groupAtPartList) {
        mGroupAtPartListContents = groupAtPartList;
    }

    public List<GroupAtPart> getGroupAtPartList() {
        return mGroupAtPartListContents;
    }

    public void setGlobalMsgId(String globalMsgId) {
        mGlobalMsgId = globalMsgId;
    }

    public String getGlobalMsgId() {
        return mGlobalMsgId;
    }

    public void setRefGlobalMsgId(String globalMsgId) {
        mRefGlobalMsgId = globalMsgId;
    }

    public String getRefGlobalMsgId() {
        return mRefGlobalMsgId;
    }

    public void setForwardMessageInfoList(List<ForwardMessageInfo> forwardMessageList){
        mForwardMessageInfoList = forwardMessageList;
    }

    public List<ForwardMessageInfo> getForwardMessageInfoList(){
        return mForwardMessageInfoList;
    }

    /**
     * Phone numbers and the group id go through maskPhoneNumber, and other strings go through
     * toSafeString, except mGlobalMsgId, which is appended as is. Nested accounts, file contents,
     * forward records and mention entries are printed through their own toString.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("MessageParams{");
        sb.append(", mGlobalMsgId = ").append(mGlobalMsgId);
        sb.append(", mMsgGroupId = ").append(MoreStrings.maskPhoneNumber(mMsgGroupId));
        sb.append(", mRecipientPhoneNumber = ").append(MoreStrings.maskPhoneNumber(mRecipientPhoneNumber));
        sb.append(", mRefGlobalMsgId = ").append(MoreStrings.toSafeString(mRefGlobalMsgId));
        sb.append(", mSender = ").append(MoreStrings.toSafeString(mSender));
        sb.append(", mSenderPhoneNumber = ").append(MoreStrings.maskPhoneNumber(mSenderPhoneNumber));
        sb.append(", mTextContent = ").append(MoreStrings.toSafeString(mTextContent));
        sb.append(", mBatchCalleeList = ").append(mBatchCalleeList);
        sb.append(", mCallerAccountInfo = ").append(mCallerAccountInfo);
        sb.append(", mContentType = ").append(mContentType);
        sb.append(", mFileContent = ").append(mFileContent);
        sb.append(", mFileContentList = ").append(mFileContentList);
        sb.append(", mForwardMessageInfoList = ").append(mForwardMessageInfoList);
        sb.append(", mGroupAtPartListContents = ").append(mGroupAtPartListContents);
        sb.append(", mMessageOption = ").append(mMessageOption);
        sb.append(", mMsgId = ").append(mMsgId);
        sb.append(", mMsgDeliveryEnable = ").append(mMsgDeliveryEnable);
        sb.append(", mMsgSeq = ").append(mMsgSeq);
        sb.append(", mMsgTime = ").append(mMsgTime);
        sb.append(", mMsgDisplayEnable = ").append(mMsgDisplayEnable);
        sb.append(", mServiceType = ").append(mServiceType);
        sb.append(", mRecipientDevType = ").append(mRecipientDevType);
        sb.append('}');
        return sb.toString();
    }
}
