package com.huawei.caas.messages.aidl.im.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.DeviceTypeEnum;
import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.common.utils.RegexUtils;

import java.util.List;

/**
 * General message parameters
 *
 */
public class MessageParams implements Parcelable {
    /**
     * Rebuilds instances from a Parcel through the constructor that takes one, so both sides
     * follow the field order kept by writeToParcel.
     */
    public static final Creator<MessageParams> CREATOR = new Creator<MessageParams>() {
        @Override
        public MessageParams createFromParcel(Parcel in) {
            return new MessageParams(in);
        }

        @Override
        public MessageParams[] newArray(int size) {
            return new MessageParams[size];
        }
    };

    /**
     * Defaults below apply to new objects only. A Parcel-built object takes every parcelled field
     * from the stream instead.
     */
    protected String mSenderPhoneNumber = null;
    protected String mRecipientPhoneNumber = null;
    protected int mRecipientDevType = DeviceTypeEnum.UNKNOWN.value();
    /**
     * Starts at 1. With mContentType also at 1, setTextContent validates text unless another
     * content type is set first.
     */
    protected int mMessageOption = 1;
    /**
     * Starts at 4, the first value setMsgServiceType accepts, so the default passes its own check.
     */
    protected int mServiceType = 4;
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
    protected int mMsgDisplayEnable = 0;
    protected int mSenderDevType = DeviceTypeEnum.UNKNOWN.value();
    /**
     * Parcelled as one byte, 1 or 0, since Parcel has no boolean write here.
     */
    protected boolean mFwdhasMts = false;
    /**
     * Not written to the Parcel, so a Parcel-built object always reads true.
     */
    protected boolean mShouldHandleByIm = true;
    protected int mChatType = 0;

    /**
     * -1 marks an id not yet assigned. It is parcelled as a long, so the sentinel survives the
     * trip.
     */
    private long mMsgId = -1;
    private int mMsgType = 0;
    private int mMsgDeliveryEnable = 0;

    private String mSender = null;
    private String mRecipient = null;
    private String mMsgGroupId = null;

    private long mMsgTime = 0;
    /**
     * Not parcelled. After unparcelling it is 0 whatever the sender had set.
     */
    private int mRead = 0;
    private long mMsgSeq = -1;

    private String mStoryTopicId = null;
    private String mStoryCommentId = null;
    /**
     * Not parcelled, unlike mStoryTopicId and mStoryCommentId. It stays null after unparcelling.
     */
    private String mStoryCommentText;

    private ShareInfo mShareInfo = null;
    private int mUserChoice = 0;
    /**
     * Not parcelled. A Parcel-built object reports 0 from getExtendId.
     */
    private int mExtId = 0;
    private int mMultiDeviceFlag = 0;

    private String mFragmentSourceMsgId = null;
    private NewPipelineMsgContent mNewPipelineMsgContent = null;
    /**
     * Only 2 and 1 force the answer in isSplitMedia. Any other value falls back to a rule based on
     * the file list and the content type.
     */
    private int mSplitMediaTag = 1; // 1:不拆包，2：要拆包
    /**
     * Kept as a string, not an int, and not parcelled, so it resets to "0" after unparcelling.
     */
    private String mMediaFlag = "0";
    private long mProcessId = 0;
    private String mExtraMsg = null;
    private int mInternalMsgType = 0;
    /**
     * transient only affects Java serialization. This field is also left out of the Parcel, so the
     * retry count stays within one process.
     */
    private transient int mFileRetryCount = 0;
    private String mVoiceTranslation = null;
    /**
     * Marked transient, but it is still written to and read from the Parcel.
     */
    private transient FragmentContent mFragmentContent;
    private String mBase64MsgSignature;
    private String mBase64SignatureByCloud;
    /**
     * transient and not parcelled, so the value never leaves this object.
     */
    private transient int mMsgConfig;

    /*=======beidou参数==========*/
    private String mBeidouMsgId;
    /**
     * The beidou fields and mIsNewThread are not parcelled. They keep their Java defaults (null,
     * 0, false) on the receiving side.
     */
    private String mBeidouRepeatHash;
    private int mBeidouRepeatCount;
    private long mBeidouReplyDate;
    protected String mNotifyControl;
    protected String mExtParams;
    protected int mMsgControl;
    private int mBeidouReplyMsgStatus;
    private boolean mIsNewThread;
    private String mScenario;

    /**
     * Every field keeps its declared default. Setters that validate may still see mContentType at
     * 1 here.
     */
    public MessageParams() {

    }

    public void setNewThread(boolean isNewThread) {
        mIsNewThread = isNewThread;
    }

    public final void setFileContent(MessageFileContent fileContent) {
        mFileContent = fileContent;
    }

    /**
     * Reuses an existing mFileContent and overwrites its five fields in place. Any other holder of
     * that same object sees the change. A fresh one is made only when none is set.
     */
    public void setFileContent(String path, String name, int duration, String wave, String note) {
        if (mFileContent == null) {
            mFileContent = new MessageFileContent();
        }

        mFileContent.setFilePath(path);
        mFileContent.setFileName(name);
        mFileContent.setFileDuration(duration);
        mFileContent.setFileSoundWave(wave);
        mFileContent.setFileNote(note);
    }

    /**
     * Reads must match writeToParcel in count, order and type. One skipped or reordered read
     * shifts every later field and corrupts the object. Any new field has to be added at the same
     * position on both sides.
     */
    public MessageParams(Parcel in) {
        mSenderPhoneNumber = in.readString();

        mRecipientPhoneNumber = in.readString();
        mRecipientDevType = in.readInt();
        mMessageOption = in.readInt();
        mServiceType = in.readInt();
        mContentType = in.readInt();
        mTextContent = in.readString();
        // readParcelable returns null when null was written, so nullable Parcelable fields come
        // back null.
        mFileContent = in.readParcelable(MessageFileContent.class.getClassLoader());
        // A list written as null by writeTypedList comes back as null, not as an empty list.
        mFileContentList = in.createTypedArrayList(MessageFileContent.CREATOR);
        mGroupAtPartListContents = in.createTypedArrayList(GroupAtPart.CREATOR);
        mCallerAccountInfo = in.readParcelable(AccountInfo.class.getClassLoader());
        mCalleeAccountInfo = in.readParcelable(AccountInfo.class.getClassLoader());
        mBatchCalleeList = in.createTypedArrayList(AccountInfo.CREATOR);
        mGlobalMsgId = in.readString();
        mRefGlobalMsgId = in.readString();
        mForwardMessageInfoList = in.createTypedArrayList(ForwardMessageInfo.CREATOR);
        mMsgDisplayEnable = in.readInt();

        mMsgId = in.readLong();
        mMsgType = in.readInt();
        mMsgDeliveryEnable = in.readInt();
        mSender = in.readString();
        mRecipient = in.readString();
        mMsgGroupId = in.readString();
        mMsgTime = in.readLong();
        mMsgSeq = in.readLong();
        mStoryTopicId = in.readString();
        mStoryCommentId = in.readString();
        mShareInfo = in.readParcelable(ShareInfo.class.getClassLoader());
        mUserChoice = in.readInt();
        mMultiDeviceFlag = in.readInt();
        mFragmentSourceMsgId = in.readString();
        mNewPipelineMsgContent = in.readParcelable(NewPipelineMsgContent.class.getClassLoader());
        mSplitMediaTag = in.readInt();
        mProcessId = in.readLong();
        mExtraMsg = in.readString();
        mInternalMsgType = in.readInt();
        // Any non-zero byte counts as true, matching the 1/0 byte written for this flag.
        mFwdhasMts = in.readByte() != 0;
        mFragmentContent = in.readParcelable(FragmentContent.class.getClassLoader());
        mBase64MsgSignature = in.readString();
        mBase64SignatureByCloud = in.readString();
        mChatType = in.readInt();

        // This trailing group comes after mChatType in both methods. The two tails must stay in
        // the same order.
        mNotifyControl = in.readString();
        mExtParams = in.readString();
        mMsgControl = in.readInt();
        mVoiceTranslation = in.readString();
        mScenario = in.readString();
    }

    /**
     * No file descriptors are parcelled, so the flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * get Base64MsgSignature
     *
     * @return mBase64MsgSignature
     */
    public String getBase64MsgSignature() {
        return mBase64MsgSignature;
    }

    /**
     * get Base64SignatureByCloud
     *
     * @return mBase64SignatureByCloud
     */
    public String getBase64SignatureByCloud() {
        return mBase64SignatureByCloud;
    }

    /**
     * get batch message callee list
     *
     * @return mBatchCalleeList
     */
    public final List<AccountInfo> getBatchCalleeList() {
        return mBatchCalleeList;
    }

    /**
     * get the beidou message id
     *
     * @return mBeidouMsgId
     */
    public String getBeidouMsgId() {
        return mBeidouMsgId;
    }

    /**
     * get the beidou repeat count
     *
     * @return mBeidouRepeatCount
     */
    public int getBeidouRepeatCount() {
        return mBeidouRepeatCount;
    }

    /**
     * get the beidou repeat hash
     *
     * @return mBeidouRepeatHash
     */
    public String getBeidouRepeatHash() {
        return mBeidouRepeatHash;
    }

    /**
     * get the beidou reply date
     *
     * @return mBeidouReplyDate
     */
    public long getBeidouReplyDate() {
        return mBeidouReplyDate;
    }

    /**
     * getBeidouReplyMsgStatus
     *
     * @return mBeidouReplyMsgStatus
     */
    public int getBeidouReplyMsgStatus() {
        return mBeidouReplyMsgStatus;
    }

    /**
     * get mCalleeAccountInfo
     *
     * @return mCalleeAccountInfo
     */
    public AccountInfo getCalleeAccountInfo() {
        return mCalleeAccountInfo;
    }

    /**
     * get mCallerAccountInfo
     *
     * @return mCallerAccountInfo
     */
    public AccountInfo getCallerAccountInfo() {
        return mCallerAccountInfo;
    }

    /**
     * get mChatType
     *
     * @return int
     */
    public int getChatType() {
        return mChatType;
    }

    /**
     * get delivery enable flag
     *
     * @return mMsgDeliveryEnable
     */
    public final int getDeliveryEnable() {
        return mMsgDeliveryEnable;
    }

    /**
     * get mMsgDisplayEnable
     *
     * @return mMsgDisplayEnable
     */
    public final int getDisplayEnable() {
        return mMsgDisplayEnable;
    }

    /**
     * get mExtParams
     *
     * @return mExtParams
     */
    public String getExtParams() {
        return mExtParams;
    }

    /**
     * get mExtId
     *
     * @return mExtId
     */
    public final int getExtendId() {
        return mExtId;
    }

    /**
     * get extra msg
     *
     * @return mExtraMsg
     */
    public String getExtraMsg() {
        return mExtraMsg;
    }

    /**
     * get mFileContent
     *
     * @return mFileContent
     */
    public MessageFileContent getFileContent() {
        return mFileContent;
    }

    /**
     * get mFileContentList
     *
     * @return mFileContentList
     */
    public List<MessageFileContent> getFileContentList() {
        return mFileContentList;
    }

    /**
     * getForwardMessageInfoList
     *
     * @return forward message info list
     */
    public List<ForwardMessageInfo> getForwardMessageInfoList() {
        return mForwardMessageInfoList;
    }

    /**
     * get fragment content
     *
     * @return mFragmentContent
     */
    public FragmentContent getFragmentContent() {
        return mFragmentContent;
    }

    /**
     * get fragment source msg id
     *
     * @return mFragmentSourceMsgId
     */
    public String getFragmentSourceMsgId() {
        return mFragmentSourceMsgId;
    }

    /**
     * get global msg id
     *
     * @return mGlobalMsgId
     */
    public String getGlobalMsgId() {
        return mGlobalMsgId;
    }

    /**
     * get mGroupAtPartListContents
     *
     * @return mGroupAtPartListContents
     */
    public List<GroupAtPart> getGroupAtPartList() {
        return mGroupAtPartListContents;
    }

    /**
     * get mFwdhasMts
     *
     * @return mFwdhasMts
     */
    public boolean getHasForwardMtsInfo() {
        return mFwdhasMts;
    }

    /**
     * get mInternalMsgType
     *
     * @return mInternalMsgType
     */
    public int getInternalMsgType() {
        return mInternalMsgType;
    }

    /**
     * get mMediaFlag
     *
     * @return mMediaFlag
     */
    public String getMediaFlag() {
        return mMediaFlag;
    }

    /**
     * get mMsgConfig
     *
     * @return mMsgConfig
     */
    public int getMsgConfig() {
        return mMsgConfig;
    }

    /**
     * get msg content type
     *
     * @return mContentType
     */
    public final int getMsgContentType() {
        return mContentType;
    }

    /**
     * get mMsgControl
     *
     * @return mMsgControl
     */
    public int getMsgControl() {
        return mMsgControl;
    }

    /**
     * get msg group id
     *
     * @return mMsgGroupId
     */
    public final String getMsgGroupId() {
        return mMsgGroupId;
    }

    /**
     * get msg id
     *
     * @return mMsgId
     */
    public final long getMsgId() {
        return mMsgId;
    }

    /**
     * get msg option type
     *
     * @return mMessageOption
     */
    public final int getMsgOptionType() {
        return mMessageOption;
    }

    /**
     * get msg seq
     *
     * @return mMsgSeq
     */
    public final long getMsgSeq() {
        return mMsgSeq;
    }

    /**
     * get msg service type
     *
     * @return mServiceType
     */
    public final int getMsgServiceType() {
        return mServiceType;
    }

    /**
     * get msg time
     *
     * @return mMsgTime
     */
    public final long getMsgTime() {
        return mMsgTime;
    }

    /**
     * get msg type
     *
     * @return mMsgType
     */
    public final int getMsgType() {
        return mMsgType;
    }

    /**
     * get mMultiDeviceFlag
     *
     * @return mMultiDeviceFlag
     */
    public int getMultiDeviceFlag() {
        return mMultiDeviceFlag;
    }

    /**
     * get mNewPipelineMsgContent
     *
     * @return mNewPipelineMsgContent
     */
    public NewPipelineMsgContent getNewPipelineMsgContent() {
        return mNewPipelineMsgContent;
    }

    /**
     * get mNotifyControl
     *
     * @return mNotifyControl
     */
    public String getNotifyControl() {
        return mNotifyControl;
    }

    /**
     * get mProcessId
     *
     * @return mProcessId
     */
    public long getProcessId() {
        return mProcessId;
    }

    /**
     * get read flag
     *
     * @return mRead
     */
    public int getRead() {
        return mRead;
    }

    /**
     * get recipient
     *
     * @return mRecipient
     */
    public final String getRecipient() {
        return mRecipient;
    }

    /**
     * get recipient dev type
     *
     * @return mRecipientDevType
     */
    public final int getRecipientDevType() {
        return mRecipientDevType;
    }

    /**
     * get recipient phone number
     *
     * @return mRecipientPhoneNumber
     */
    public final String getRecipientPhoneNumber() {
        return mRecipientPhoneNumber;
    }

    /**
     * get mRefGlobalMsgId
     *
     * @return mRefGlobalMsgId
     */
    public String getRefGlobalMsgId() {
        return mRefGlobalMsgId;
    }

    /**
     * get mScenario
     *
     * @return mScenario
     */
    public String getScenario() {
        return mScenario;
    }

    /**
     * get mFileRetryCount
     *
     * @return mFileRetryCount
     */
    public int getSendFileRetryCount() {
        return mFileRetryCount;
    }

    /**
     * get mSender
     *
     * @return mSender
     */
    public final String getSender() {
        return mSender;
    }

    /**
     * get mSenderDevType
     *
     * @return mSenderDevType
     */
    public int getSenderDevType() {
        return mSenderDevType;
    }

    /**
     * get sender phone number
     *
     * @return mSenderPhoneNumber
     */
    public final String getSenderPhoneNumber() {
        return mSenderPhoneNumber;
    }

    /**
     * get mShareInfo
     *
     * @return mShareInfo
     */
    public ShareInfo getShareInfo() {
        return mShareInfo;
    }

    /**
     * get mSplitMediaTag
     *
     * @return mSplitMediaTag
     */
    public int getSplitMediaTag() {
        return mSplitMediaTag;
    }

    /**
     * get story comment id
     *
     * @return mStoryCommentId
     */
    public String getStoryCommentId() {
        return mStoryCommentId;
    }

    /**
     * get mStoryCommentText
     *
     * @return mStoryCommentText
     */
    public String getStoryCommentText() {
        return mStoryCommentText;
    }

    /**
     * get story topic id
     *
     * @return mStoryTopicId
     */
    public String getStoryTopicId() {
        return mStoryTopicId;
    }

    /**
     * get text content
     *
     * @return mTextContent
     */
    public final String getTextContent() {
        return mTextContent;
    }

    /**
     * get mUserChoice
     *
     * @return mUserChoice
     */
    public int getUserChoice() {
        return mUserChoice;
    }

    /**
     * getVoiceTranslation
     *
     * @return mVoiceTranslation
     */
    public String getVoiceTranslation() {
        return mVoiceTranslation;
    }

    /**
     * judge the current msg is a forward  or not
     *
     * @return true mean is forward msg false mean is not forward msg
     */
    public boolean isForwardMessage() {
        // Content types 11 and 12 count as forwarded messages. No other value does.
        return (mContentType == 11) ||
            (mContentType == 12);
    }

    /**
     * get whether mMsgType is the inbox type
     *
     * @return mMsgType is the inbox type
     */
    public final boolean isInboxMessage() {
        // Only mMsgType 1 counts as inbox. The default 0 does not.
        return (mMsgType == 1);
    }

    /**
     * get mFragmentSourceMsgId != null
     *
     * @return isFowardSplicedMsg
     */
    public boolean isMsgSplicedFromFrg() {
        // Any non-null id counts, even an empty string.
        return (mFragmentSourceMsgId != null);
    }

    /**
     * get mIsNewThread
     *
     * @return mIsNewThread
     */
    public boolean isNewThread() {
        return mIsNewThread;
    }

    /**
     * get whether mContentType is a peer-to-peer content type (25 or 26)
     *
     * @return mContentType is 25 or 26
     */
    public boolean isP2PContet() {
        // Only content types 25 and 26 count as peer-to-peer.
        return (mContentType == 25 ||
            mContentType == 26);
    }

    /**
     * get mShouldHandleByIm
     *
     * @return mShouldHandleByIm
     */
    public boolean isShouldHandleByIm() {
        return mShouldHandleByIm;
    }

    /**
     * judge whether the media should be split: tag 2 splits, tag 1 does not,
     * otherwise multiple files of a content type not excluded from splitting
     *
     * @return true if the media should be split
     */
    public boolean isSplitMedia() {
        // An explicit tag of 2 forces a split, even for a single file or a content type the
        // fallback would exclude.
        if (mSplitMediaTag == 2) {
            return true;
        }
        if (mSplitMediaTag == 1) {
            return false;
        }
        // Split only with two or more files. A null or single-entry list never splits in the
        // fallback.
        boolean tag = (mFileContentList != null) && (mFileContentList.size() > 1);
        // Content types 15, 16, 17, 18 and 21 never split in the fallback. For example, 3 files
        // with type 15 give false, and 3 files with type 1 give true.
        boolean temp = (mContentType == 15) ||
            (mContentType == 16) ||
            (mContentType == 17) ||
            (mContentType == 18) ||
            (mContentType == 21);
        return tag && !temp;
    }

    /**
     * set mBase64MsgSignature。
     *
     * @param base64MsgSignature message Signature
     */
    public final void setBase64MsgSignature(String base64MsgSignature) {
        mBase64MsgSignature = base64MsgSignature;
    }

    /**
     * set mBase64SignatureByCloud。
     *
     * @param base64SignatureByCloud message Signature by cloud
     */
    public final void setBase64SignatureByCloud(String base64SignatureByCloud) {
        mBase64SignatureByCloud = base64SignatureByCloud;
    }

    /**
     * set batch callee list
     *
     * @param batchCalleeList batch callee list
     */
    public final void setBatchCalleeList(List<AccountInfo> batchCalleeList) {
        mBatchCalleeList = batchCalleeList;
    }

    /**
     * set the beidou message id
     *
     * @param beidouMsgId beidou message id
     */
    public void setBeidouMsgId(String beidouMsgId) {
        mBeidouMsgId = beidouMsgId;
    }

    /**
     * set the beidou repeat count
     *
     * @param beidouRepeatCount beidou repeat count
     */
    public void setBeidouRepeatCount(int beidouRepeatCount) {
        mBeidouRepeatCount = beidouRepeatCount;
    }

    /**
     * set the beidou repeat hash
     *
     * @param beidouRepeatHash beidou repeat hash
     */
    public void setBeidouRepeatHash(String beidouRepeatHash) {
        mBeidouRepeatHash = beidouRepeatHash;
    }

    /**
     * Update the beidou message reply time
     *
     * @param beidouReplyDate beidou message reply time
     */
    public void setBeidouReplyDate(long beidouReplyDate) {
        mBeidouReplyDate = beidouReplyDate;
    }

    /**
     * set Reply msg status
     *
     * @param replyMsgStatus reply message status
     */
    public void setBeidouReplyMsgStatus(int replyMsgStatus) {
        mBeidouReplyMsgStatus = replyMsgStatus;
    }

    /**
     * set calllee account info
     *
     * @param calleeAccountInfo calllee account info
     */
    public final void setCalleeAccountInfo(AccountInfo calleeAccountInfo) {
        mCalleeAccountInfo = calleeAccountInfo;
    }

    /**
     * set caller account info
     *
     * @param callerAccountInfo caller account info
     */
    public final void setCallerAccountInfo(AccountInfo callerAccountInfo) {
        mCallerAccountInfo = callerAccountInfo;
    }

    /**
     * setChatType
     *
     * @param chatType ChatType
     */
    public void setChatType(int chatType) {
        mChatType = chatType;
    }

    /**
     * set msg delivery enable
     *
     * @param msgDeliverEnable msg delivery enable
     */
    public final void setDeliveryEnable(int msgDeliverEnable) {
        mMsgDeliveryEnable = msgDeliverEnable;
    }

    /**
     * set msg display enable
     *
     * @param msgDisplayEnable msg display enable
     */
    public final void setDisplayEnable(int msgDisplayEnable) {
        mMsgDisplayEnable = msgDisplayEnable;
    }

    /**
     * set ext params
     *
     * @param extParams ext params
     */
    public final void setExtParams(String extParams) {
        mExtParams = extParams;
    }

    /**
     * set extended id
     *
     * @param extId extended id
     */
    public final void setExtendId(int extId) {
        mExtId = extId;
    }

    /**
     * set mExtraMsg
     *
     * @param extraMsg extra msg
     */
    public final void setExtraMsg(String extraMsg) {
        mExtraMsg = extraMsg;
    }

    /**
     * set mFileContentList
     *
     * @param fileContentList file content list
     */
    public final void setFileContentList(List<MessageFileContent> fileContentList) {
        mFileContentList = fileContentList;
    }

    /**
     * set mFileRetryCount
     *
     * @param fileRetryCount file retry count
     */
    public final void setFileRetryCount(int fileRetryCount) {
        mFileRetryCount = fileRetryCount;
    }

    /**
     * setForwardMessageInfoList
     *
     * @param forwardMessageInfoList List object
     */
    public void setForwardMessageInfoList(List<ForwardMessageInfo> forwardMessageInfoList) {
        mForwardMessageInfoList = forwardMessageInfoList;
    }

    /**
     * set fragment content
     *
     * @param fragmentContent fragment content
     */
    public void setFragmentContent(FragmentContent fragmentContent) {
        mFragmentContent = fragmentContent;
    }

    /**
     * set fragment source msg id
     *
     * @param fragmentSourceMsgId fragment source msg id
     */
    public void setFragmentSourceMsgId(String fragmentSourceMsgId) {
        mFragmentSourceMsgId = fragmentSourceMsgId;
    }

    /**
     * set global msg id
     *
     * @param globalMsgId global msg id
     */
    public void setGlobalMsgId(String globalMsgId) {
        mGlobalMsgId = globalMsgId;
    }

    /**
     * set group at parts content
     *
     * @param groupAtPartListContent group at parts content
     */
    public final void setGroupAtPartList(List<GroupAtPart> groupAtPartListContent) {
        mGroupAtPartListContents = groupAtPartListContent;
    }

    /**
     * set Has Forward Mts Info
     *
     * @param fwdhasMts has Forward Mts Info
     */
    public final void setHasForwardMtsInfo(boolean fwdhasMts) {
        this.mFwdhasMts = fwdhasMts;
    }

    /**
     * set mInternalMsgType
     *
     * @param internalMsgType internal msg type
     */
    public final void setInternalMsgType(int internalMsgType) {
        mInternalMsgType = internalMsgType;
    }

    /**
     * set mMediaFlag
     *
     * @param mediaFlag media flag
     */
    public final void setMediaFlag(String mediaFlag) {
        mMediaFlag = mediaFlag;
    }

    /**
     * set mMsgConfig
     *
     * @param msgConfig msgConfig
     */
    public final void setMsgConfig(int msgConfig) {
        mMsgConfig = msgConfig;
    }

    /**
     * set msg content type
     *
     * @param msgContentType msg content type
     */
    public final void setMsgContentType(int msgContentType) {
        mContentType = msgContentType;
    }

    /**
     * setMsgControl
     *
     * @param msgControl MsgControl
     */
    public void setMsgControl(int msgControl) {
        mMsgControl = msgControl;
    }

    /**
     * set msg group id
     *
     * @param msgGroupId msg group id
     */
    public final void setMsgGroupId(String msgGroupId) {
        mMsgGroupId = msgGroupId;
    }

    /**
     * set msg id
     *
     * @param msgId msg id
     */
    public final void setMsgId(long msgId) {
        mMsgId = msgId;
    }

    /**
     * set msg option type
     *
     * @param msgOptionType msg option type
     */
    public final void setMsgOptionType(int msgOptionType) {
        mMessageOption = msgOptionType;
    }

    /**
     * set msg seq
     *
     * @param msgSeq msg seq
     */
    public final void setMsgSeq(long msgSeq) {
        mMsgSeq = msgSeq;
    }

    /**
     * set msg service type
     *
     * @param msgServiceType msg service type
     */
    public final void setMsgServiceType(int msgServiceType) {
        // Only the listed service types are stored. Any other value is reported and mServiceType
        // keeps its previous value, so the default 4 stays if no valid value was ever set.
        switch (msgServiceType) {
            case 4:
            case 5:
            case 7:
            case 8:
            case 9:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 17:
            case 18:
                mServiceType = msgServiceType;
                break;
            default:
                RegexUtils.reportInvalidData("invalid serviceType", msgServiceType);
                break;
        }
    }

    /**
     * set msg time
     *
     * @param msgTime msg time
     */
    public final void setMsgTime(long msgTime) {
        mMsgTime = msgTime;
    }

    /**
     * set msg type
     *
     * @param msgType msg type
     */
    public void setMsgType(int msgType) {
        mMsgType = msgType;
    }

    /**
     * set mMultiDeviceFlag
     *
     * @param multiDeviceFlag multi device flag
     */
    public void setMultiDeviceFlag(int multiDeviceFlag) {
        mMultiDeviceFlag = multiDeviceFlag;
    }

    /**
     * set mNewPipelineMsgContent
     *
     * @param newPipelineMsgContent new pipeline msg content
     */
    public void setNewPipelineMsgContent(NewPipelineMsgContent newPipelineMsgContent) {
        mNewPipelineMsgContent = newPipelineMsgContent;
    }

    /**
     * set notify control
     *
     * @param notifyControl notify control
     */
    public final void setNotifyControl(String notifyControl) {
        mNotifyControl = notifyControl;
    }

    /**
     * set mProcessId
     *
     * @param processId process id
     */
    public void setProcessId(long processId) {
        mProcessId = processId;
    }

    /**
     * set read flag
     *
     * @param read read flag
     */
    public void setRead(int read) {
        mRead = read;
    }

    /**
     * set recipient
     *
     * @param recipient recipient
     */
    public final void setRecipient(String recipient) {
        mRecipient = recipient;
    }

    /**
     * set recipient dev type
     *
     * @param recipientDevType recipient dev type
     */
    public final void setRecipientDevType(int recipientDevType) {
        mRecipientDevType = recipientDevType;
    }

    /**
     * setRecipientPhoneNumber
     *
     * @param recipientPhoneNumber recipient phone number
     */
    public final void setRecipientPhoneNumber(String recipientPhoneNumber) {
        // An invalid number is only reported. It is still stored below, and the report uses the
        // masked form of the number.
        if (!RegexUtils.isPhoneNumberValid(recipientPhoneNumber, false)) {
            RegexUtils.reportInvalidData("invalid Recipient PhoneNumber",
                MoreStrings.maskPhoneNumber(recipientPhoneNumber));
        }
        mRecipientPhoneNumber = recipientPhoneNumber;
    }

    /**
     * set mRefGlobalMsgId
     *
     * @param refGlobalMsgId refGlobalMsgId
     */
    public void setRefGlobalMsgId(String refGlobalMsgId) {
        mRefGlobalMsgId = refGlobalMsgId;
    }

    /**
     * setScenario
     *
     * @param scenario scenario
     */
    public void setScenario(String scenario) {
        mScenario = scenario;
    }

    /**
     * set mSender
     *
     * @param sender sender
     */
    public final void setSender(String sender) {
        mSender = sender;
    }

    /**
     * set mSenderDevType
     *
     * @param senderDevType sender dev type
     */
    public final void setSenderDevType(int senderDevType) {
        mSenderDevType = senderDevType;
    }

    /**
     * set sender phone number
     *
     * @param senderPhoneNumber sender phone number
     */
    public final void setSenderPhoneNumber(String senderPhoneNumber) {
        // As with the recipient, a number that fails validation is reported in masked form but
        // still stored.
        if (!RegexUtils.isPhoneNumberValid(senderPhoneNumber, false)) {
            RegexUtils.reportInvalidData("invalid Sender PhoneNumber",
                MoreStrings.maskPhoneNumber(senderPhoneNumber));
        }
        mSenderPhoneNumber = senderPhoneNumber;
    }

    /**
     * set share info
     *
     * @param shareInfo share info
     */
    public final void setShareInfo(ShareInfo shareInfo) {
        mShareInfo = shareInfo;
    }

    /**
     * set mShouldHandleByIm
     *
     * @param shouldHandleByIm should handle by im
     */
    public final void setShouldHandleByIm(boolean shouldHandleByIm) {
        mShouldHandleByIm = shouldHandleByIm;
    }

    /**
     * set split media tag
     *
     * @param splitMediaTag split media tag
     */
    public void setSplitMediaTag(int splitMediaTag) {
        mSplitMediaTag = splitMediaTag;
    }

    /**
     * set mStoryCommentId
     *
     * @param storyCommentId story comment id
     */
    public void setStoryCommentId(String storyCommentId) {
        mStoryCommentId = storyCommentId;
    }

    /**
     * set mStoryCommentText
     *
     * @param storyCommentText story comment text
     */
    public void setStoryCommentText(String storyCommentText) {
        mStoryCommentText = storyCommentText;
    }

    /**
     * set story topic id
     *
     * @param storyTopicId story topic id
     */
    public void setStoryTopicId(String storyTopicId) {
        mStoryTopicId = storyTopicId;
    }

    /**
     * set textContent
     *
     * @param textContent text content
     */
    public final void setTextContent(String textContent) {
        // Text is checked only when the content type is 1 at call time. Set the content type
        // first, or the wrong rule applies. A failed check is reported and the text is still
        // stored.
        if (mContentType == 1) {
            if (!RegexUtils.isValidContent(null, textContent, false)) {
                RegexUtils.reportInvalidData("invalid content");
            }
        }
        mTextContent = textContent;
    }

    /**
     * set userChoice
     *
     * @param userChoice user choice
     */
    public void setUserChoice(int userChoice) {
        mUserChoice = userChoice;
    }

    /**
     * setVoiceTranslation
     *
     * @param voiceTranslation voiceTranslation
     */
    public void setVoiceTranslation(String voiceTranslation) {
        mVoiceTranslation = voiceTranslation;
    }

    @Override
    public String toString() {
        // Phone numbers, ids, sender, recipient and text are passed through MoreStrings masking
        // helpers before logging. Keep that for any new personal field added here.
        return "MessageParams{, mGlobalMsgId = " + mGlobalMsgId + ", mMsgGroupId = "
            + MoreStrings.maskPhoneNumber(mMsgGroupId) + ", mRecipientPhoneNumber = "
            + MoreStrings.toSafeString(mRecipientPhoneNumber)
            + ", mRefGlobalMsgId = " + MoreStrings.maskPhoneNumber(mRefGlobalMsgId)
            + ", mSender = " + MoreStrings.toSafeString(mSender)
            + ", mRecipient = " + MoreStrings.toSafeString(mRecipient)
            + ", mSenderPhoneNumber = " + MoreStrings.maskPhoneNumber(mSenderPhoneNumber)
            + ", mTextContent = " + MoreStrings.toSafeString(mTextContent)
            + ", mBatchCalleeList = " + mBatchCalleeList
            + ", mCallerAccountInfo = " + mCallerAccountInfo
            + ", mContentType = " + mContentType
            + ", mChatType = " + mChatType
            + ", mFileContent = " + mFileContent
            + ", mFileContentList = " + mFileContentList
            + ", mForwardMessageInfoList = " + mForwardMessageInfoList
            + ", mGroupAtPartListContents = " + mGroupAtPartListContents
            + ", mMessageOption = " + mMessageOption
            + ", mMsgId = " + mMsgId
            + ", mMsgType = " + mMsgType
            + ", mMsgDeliveryEnable = " + mMsgDeliveryEnable
            + ", mMsgSeq = " + mMsgSeq
            + ", mMsgTime = " + mMsgTime
            + ", mMsgDisplayEnable = " + mMsgDisplayEnable
            + ", mServiceType = " + mServiceType
            + ", mRecipientDevType = " + mRecipientDevType
            + ", mStoryTopicId = " + mStoryTopicId
            + ", mStoryCommentId = " + mStoryCommentId
            + ", mShareInfo = " + mShareInfo
            + ", mFragmentSourceMsgId = " + getFragmentSourceMsgId()
            + ", mSplitMediaTag = " + mSplitMediaTag
            + ", mProcessId = " + mProcessId
            + ", mInternalMsgType = " + mInternalMsgType
            + ", mFwdhasMts = " + mFwdhasMts
            + ", mScenario = " + mScenario
            + "}";
    }

    /**
     * Writes must follow the same order and types as the Parcel constructor. Fields not listed
     * here (mRead, mExtId, mSenderDevType, mShouldHandleByIm, mMediaFlag, mStoryCommentText, the
     * beidou fields, mIsNewThread, mFileRetryCount, mMsgConfig) do not cross the Parcel.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(mSenderPhoneNumber);

        parcel.writeString(mRecipientPhoneNumber);
        parcel.writeInt(mRecipientDevType);
        parcel.writeInt(mMessageOption);
        parcel.writeInt(mServiceType);
        parcel.writeInt(mContentType);
        parcel.writeString(mTextContent);
        parcel.writeParcelable(mFileContent, flags);
        // writeTypedList accepts null and marks it, so the reader's createTypedArrayList returns
        // null.
        parcel.writeTypedList(mFileContentList);
        parcel.writeTypedList(mGroupAtPartListContents);
        parcel.writeParcelable(mCallerAccountInfo, flags);
        parcel.writeParcelable(mCalleeAccountInfo, flags);
        parcel.writeTypedList(mBatchCalleeList);
        parcel.writeString(mGlobalMsgId);
        parcel.writeString(mRefGlobalMsgId);
        parcel.writeTypedList(mForwardMessageInfoList);
        parcel.writeInt(mMsgDisplayEnable);

        parcel.writeLong(mMsgId);
        parcel.writeInt(mMsgType);
        parcel.writeInt(mMsgDeliveryEnable);
        parcel.writeString(mSender);
        parcel.writeString(mRecipient);
        parcel.writeString(mMsgGroupId);
        parcel.writeLong(mMsgTime);
        parcel.writeLong(mMsgSeq);
        parcel.writeString(mStoryTopicId);
        parcel.writeString(mStoryCommentId);
        parcel.writeParcelable(mShareInfo, flags);
        parcel.writeInt(mUserChoice);
        parcel.writeInt(mMultiDeviceFlag);
        parcel.writeString(mFragmentSourceMsgId);
        parcel.writeParcelable(mNewPipelineMsgContent, flags);
        parcel.writeInt(mSplitMediaTag);

        parcel.writeLong(mProcessId);
        parcel.writeString(mExtraMsg);
        parcel.writeInt(mInternalMsgType);
        // Encoded as 1 or 0 because the reader treats any non-zero byte as true.
        parcel.writeByte((byte) (mFwdhasMts ? 1 : 0));
        parcel.writeParcelable(mFragmentContent, flags);
        parcel.writeString(mBase64MsgSignature);
        parcel.writeString(mBase64SignatureByCloud);
        parcel.writeInt(mChatType);

        parcel.writeString(mNotifyControl);
        parcel.writeString(mExtParams);
        parcel.writeInt(mMsgControl);
        parcel.writeString(mVoiceTranslation);
        parcel.writeString(mScenario);
    }
}
