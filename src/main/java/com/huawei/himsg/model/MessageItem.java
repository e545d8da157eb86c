/*
 * Holds one chat message as a mutable record: ids and addresses, timestamps, status codes, share,
 * story and card data, reply fields and the flags that control the conversion-related parts of the
 * message's view. Attached files live in mMessageFileItems. addMessageFileItem appends a
 * field-by-field copy of a file that is stamped with this message's id. getFirstMessageFileItem
 * picks the first entry, or creates one when the list is empty, and caches it until
 * setFirstMessageFileItem replaces it. clone returns a shallow copy, so the list and other object
 * fields are shared. The id should be set before files are added, because each copy takes the id
 * current at the time of the call.
 */
package com.huawei.himsg.model;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.jscard.ExtraParams;
import com.huawei.himsg.jscard.JsHagCardTemplateData;
import com.huawei.himsg.jscard.JsMtoCardTemplateData;
import com.huawei.himsg.manager.OfficialAccountData;
import com.huawei.himsg.model.story.StoryUser;
import com.huawei.himsg.smcmodel.SmcReplyMsg;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Message Item Operation.
 */
public class MessageItem implements Cloneable {
    /**
     * Read by addMessageFileItem to stamp each copied file with its owning message id, so it has
     * to be set first; files appended earlier keep whatever id was current when they were added.
     */
    private long mId;
    private int mType;
    private long mThreadId;
    private String mGlobalMsgId;
    private String mAddress;
    private long mSentDate;
    private long mDate;
    private String mBody;
    private int mStatus;
    private boolean mIsDeliveryed;
    private boolean mIsDisplayed;
    private int mErrorCode;
    private int mContentType;
    private int mSendType;
    private int mRead;
    private int mSeen;
    /**
     * Kept separately from mIsDeliveryed; nothing in this class keeps the int status and the
     * boolean in step, so callers must update both if both are read.
     */
    private int mDeliveryStatus;
    /**
     * Independent of mIsDisplayed in the same way as the delivery pair; setting one leaves the
     * other unchanged.
     */
    private int mDisplayStatus;
    private int mMsgCtrl;
    private int mMsgOpt;
    private int mDeviceType;
    private int mShareUrlType;
    private String mShareTitle;
    private int mChatType;
    private String mQuotedGlobalMsgId;
    private String mMsgSign;
    private String mPubKeySign;
    private String mStoryTopicId;
    private String mStoryCommentId;
    private String mCommentBody;
    private StoryUser mStoryUser;
    private boolean mIsLoading;
    private String mShareIntroduction;
    private int mMsgSeq;
    private int mProtocol;
    private int mConvertStatus;
    private int mConvertResultStatus;
    private String mAudioMsgText;
    private String mFtsOpInfo;
    private String mShareUrl;
    private String mShareQuickUrl;
    private String mLocalAddress;
    private ExtraParams extParams;
    private JsMtoCardTemplateData mJsMtoCardTemplateData;
    private JsHagCardTemplateData mJsHagCardTemplateData;
    /**显示真实的消息的时间.*/
    private boolean mIsMessageWithDate;

    private int mMessageServiceType;

    private List<String> mAddressedMembersList;
    /**
     * Starts at -1 instead of Java's default 0, so an item whose setter was never called reports
     * -1 from getMergeMsgInnerId.
     */
    private int mMergeMsgInnerId = -1;
    /**消息合并的真正的对象.*/
    private MessageItem mQuotedMessageItem;
    private ThreadMessageQuery threadMessageQuery;
    private String recipientPhoneNum;
    private String recipientAccountId;
    private String senderPhoneNum;
    private String senderAccountId;
    private int threadType;
    private long replyTime;
    private int replyMsgNo;
    private int beidouMsgid;
    private int beidouReplyMsgStatus;
    private int beidouHash;
    private String forwardA2pAccountId;

    private SmcReplyMsg mBeidouReplyBody;
    /**
     * 联系人的控制数据.
     */
    private String mControlData;

    /**
     * SmcMsg收到消息条数.
     */
    private int mSmcMsgNumber;

    private int mMsgConfig;

    /**
     * Starts as an empty ArrayList so addMessageFileItem and getFirstMessageFileItem can use it
     * without a null check; setMessageFileItems swaps this reference, and passing null there makes
     * both of those methods throw NullPointerException on their first list access.
     */
    private List<MessageFileItem> mMessageFileItems = new ArrayList<>();
    /**获取消息的第一个文件.*/
    private MessageFileItem mFirstMessageFileItem = null;

    private boolean isFromDrag = false;
    /**
     * The only conversion flag that starts true; the other five conversion flags, isFromDrag and
     * isLastReceiveSmc all start false, so a new item shows the tab and nothing else until setters
     * change it.
     */
    private boolean isNeedShowConvertTab = true;
    private boolean isNeedShowConvertButton = false;
    private boolean isShowItemConvertText = false;
    private boolean isShowItemConvertView = false;
    private boolean isShowConvertProgressBar = false;
    private boolean isShowConvertTextButton = false;
    private OfficialAccountData officialAccountData;
    private boolean isLastReceiveSmc = false;

    /**
     * Object.clone copies fields one by one, so reference fields such as the file list, the cached
     * first file, the quoted item, the story user and the card data are shared with the original;
     * appending a file to the copy also appends it to the original's list.
     */
    @Override
    @NonNull
    public MessageItem clone() {
        // Fallback returned when Object.clone throws, so callers never get null; it holds only
        // field defaults, not this item's data.
        MessageItem messageItem = new MessageItem();
        try {
            // super.clone() is evaluated twice, once for the type check and once for the copy that
            // is kept; Object.clone returns an instance of the runtime class, so the check passes
            // for this class and its subclasses.
            if (super.clone() instanceof MessageItem) {
                messageItem = (MessageItem) super.clone();
            }
        } catch (CloneNotSupportedException ex) {
            // Object.clone throws this only for classes that do not implement Cloneable, and this
            // class does; if it happens, the error is logged and the empty fallback is returned.
            LogUtils.error("clone failed");
        }
        return messageItem;
    }

    /**
     * 提供消息列表后文件处理的方法.
     * 内部创建一個新的文件对象.
     * @param item 被复制的文件对象
     */
    public void addMessageFileItem(MessageFileItem item) {
        // A null argument is ignored silently, leaving the list unchanged.
        if (Objects.isNull(item)) {
            return;
        }
        // A new MessageFileItem is built instead of storing the argument, so later edits to the
        // caller's object do not reach this message's list.
        MessageFileItem newFileItem = new MessageFileItem();
        newFileItem.setId(item.getId());
        // The message id comes from this item, not from the source file, so a file taken from
        // another message is re-owned here. Example: with getId() returning 42, a file whose
        // message id was 7 is stored with 42.
        newFileItem.setMessageId(getId());
        newFileItem.setFileLocalPath(item.getFileLocalPath());
        newFileItem.setFileUrl(item.getFileUrl());
        newFileItem.setMediaKeyId(item.getMediaKeyId());
        newFileItem.setFileName(item.getFileName());
        newFileItem.setFileSize(item.getFileSize());
        newFileItem.setFileDuration(item.getFileDuration());
        newFileItem.setFileSoundWave(item.getFileSoundWave());
        newFileItem.setFileWidth(item.getFileWidth());
        newFileItem.setFileHeight(item.getFileHeight());
        newFileItem.setThumbLocalPath(item.getThumbLocalPath());
        newFileItem.setThumbUrl(item.getThumbUrl());
        newFileItem.setThumbWidth(item.getThumbWidth());
        newFileItem.setThumbHeight(item.getThumbHeight());
        newFileItem.setLatitude(item.getLatitude());
        newFileItem.setLongitude(item.getLongitude());
        newFileItem.setLocationTitle(item.getLocationTitle());
        newFileItem.setTransferStatus(item.getTransferStatus());
        newFileItem.setGlobalTransferId(item.getGlobalTransferId());
        newFileItem.setChildrenFiles(item.getChildrenFiles());
        newFileItem.setPlayTime(item.getPlayTime());
        newFileItem.setPlayState(item.getPlayState());
        newFileItem.setFileDisplayIndex(item.getFileDisplayIndex());
        newFileItem.setMsgContentType(item.getMsgContentType());
        newFileItem.setShareFileType(item.getShareFileType());
        newFileItem.setFileNote(item.getFileNote());
        newFileItem.setFileLocalConfig(item.getFileLocalConfig());
        // Image data is copied only when the source's Optional holds a value; otherwise the new
        // item keeps its own default.
        item.getImageData().ifPresent(imageData -> newFileItem.setImageData(imageData));
        newFileItem.setFileAesKey(item.getFileAesKey());
        newFileItem.setSentFileHash(item.getSentFileHash());
        // Appends at the end and leaves the cached first file untouched. If the list was empty and
        // no cache exists yet, this file becomes index 0 and a later getFirstMessageFileItem call
        // returns it.
        mMessageFileItems.add(newFileItem);
    }

    public String getAddress() {
        return mAddress;
    }

    public List<String> getAddressedMembersList() {
        return mAddressedMembersList;
    }

    public String getAudioMsgText() {
        return mAudioMsgText;
    }

    public int getBeidouHash() {
        return beidouHash;
    }

    public int getBeidouMsgid() {
        return beidouMsgid;
    }

    public SmcReplyMsg getBeidouReplyBody() {
        return mBeidouReplyBody;
    }

    public int getBeidouReplyMsgStatus() {
        return beidouReplyMsgStatus;
    }

    public String getBody() {
        return mBody;
    }

    public int getChatType() {
        return mChatType;
    }

    public String getCommentBody() {
        return mCommentBody;
    }

    public int getContentType() {
        return mContentType;
    }

    public int getConvertResultStatus() {
        return mConvertResultStatus;
    }

    public int getConvertStatus() {
        return mConvertStatus;
    }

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

    public ExtraParams getExtParams() {
        return extParams;
    }

    /**
     * 首个文件对象.
     * 第一次访问且文件列表为空，则可以创建新的文件.
     * @return 首个文件
     */
    public MessageFileItem getFirstMessageFileItem() {
        // Once cached, this is returned even if the list has since been replaced or reordered.
        if (Objects.nonNull(mFirstMessageFileItem)) {
            return mFirstMessageFileItem;
        }
        // With an empty list, the first call creates a blank file item and inserts it. The list
        // size goes from 0 to 1, and later addMessageFileItem calls append at index 1, behind this
        // placeholder.
        if (mMessageFileItems.isEmpty()) {
            mFirstMessageFileItem = new MessageFileItem();
            //默认第一次向列表添加.
            mMessageFileItems.add(mFirstMessageFileItem);
        } else {
            // Otherwise index 0 is cached; swapping the list later through setMessageFileItems
            // does not clear this cache.
            mFirstMessageFileItem = mMessageFileItems.get(0);
        }
        return mFirstMessageFileItem;
    }

    public String getForwardA2pAccountId() {
        return forwardA2pAccountId;
    }

    public String getFtsOpInfo() {
        return mFtsOpInfo;
    }

    public String getGlobalMsgId() {
        return mGlobalMsgId;
    }

    public long getId() {
        return mId;
    }

    public boolean getIsFromDrag() {
        return this.isFromDrag;
    }

    public JsHagCardTemplateData getJsHagCardTemplateData() {
        return this.mJsHagCardTemplateData;
    }

    public JsMtoCardTemplateData getJsMtoCardTemplateData() {
        return this.mJsMtoCardTemplateData;
    }

    public String getLocalAddress() {
        return mLocalAddress;
    }

    public int getMergeMsgInnerId() {
        return mMergeMsgInnerId;
    }

    /**
     * Returns the live list held by this item, so a caller's add or remove changes this message's
     * files and, after clone, the copy's files too.
     */
    public List<MessageFileItem> getMessageFileItems() {
        return mMessageFileItems;
    }

    public int getMsgConfig() {
        return mMsgConfig;
    }

    public int getMsgCtrl() {
        return mMsgCtrl;
    }

    public int getMsgOpt() {
        return mMsgOpt;
    }

    public String getMsgSign() {
        return mMsgSign;
    }

    public OfficialAccountData getOfficialAccountData() {
        return officialAccountData;
    }

    public int getProtocol() {
        return mProtocol;
    }

    public String getPubKeySign() {
        return mPubKeySign;
    }

    public String getQuotedGlobalMsgId() {
        return mQuotedGlobalMsgId;
    }

    public MessageItem getQuotedMessageItem() {
        return mQuotedMessageItem;
    }

    public int getRead() {
        return mRead;
    }

    public String getRecipientAccountId() {
        return recipientAccountId;
    }

    public String getRecipientPhoneNum() {
        return recipientPhoneNum;
    }

    public int getReplyMsgNo() {
        return replyMsgNo;
    }

    public long getReplyTime() {
        return replyTime;
    }

    public int getSeen() {
        return mSeen;
    }

    public int getSendType() {
        return mSendType;
    }

    public String getSenderAccountId() {
        return senderAccountId;
    }

    public String getSenderPhoneNum() {
        return senderPhoneNum;
    }

    public long getSentDate() {
        return mSentDate;
    }

    /**
     * Reads the field written by setMsgSeq; the getter and setter have different names.
     */
    public int getSeq() {
        return mMsgSeq;
    }

    /**
     * Paired with setServiceType; both work on mMessageServiceType.
     */
    public int getServiceType() {
        return this.mMessageServiceType;
    }

    public String getShareIntroduction() {
        return mShareIntroduction;
    }

    public String getShareQuickUrl() {
        return mShareQuickUrl;
    }

    public String getShareTitle() {
        return mShareTitle;
    }

    public String getShareUrl() {
        return mShareUrl;
    }

    public int getShareUrlType() {
        return mShareUrlType;
    }

    public int getSmcMsgNumber() {
        return mSmcMsgNumber;
    }

    public int getStatus() {
        return mStatus;
    }

    public String getStoryCommentId() {
        return mStoryCommentId;
    }

    public String getStoryTopicId() {
        return mStoryTopicId;
    }

    public StoryUser getStoryUser() {
        return mStoryUser;
    }

    public long getThreadId() {
        return mThreadId;
    }

    public ThreadMessageQuery getThreadMessageQuery() {
        return threadMessageQuery;
    }

    public int getThreadType() {
        return threadType;
    }

    public int getType() {
        return mType;
    }

    /**
     * Paired with setmControlData; the name keeps the field prefix as it stands.
     */
    public String getmControlData() {
        return mControlData;
    }

    public boolean isDeliveryed() {
        return mIsDeliveryed;
    }

    public boolean isDisplayed() {
        return mIsDisplayed;
    }

    public boolean isLastReceiveSmc() {
        return isLastReceiveSmc;
    }

    public boolean isLoading() {
        return mIsLoading;
    }

    public boolean isMessageWithDate() {
        return mIsMessageWithDate;
    }

    public boolean isNeedShowConvertButton() {
        return this.isNeedShowConvertButton;
    }

    public boolean isNeedShowConvertTab() {
        return this.isNeedShowConvertTab;
    }

    public boolean isShowConvertProgressBar() {
        return isShowConvertProgressBar;
    }

    public boolean isShowConvertTextButton() {
        return isShowConvertTextButton;
    }

    public boolean isShowItemConvertText() {
        return this.isShowItemConvertText;
    }

    public boolean isShowItemConvertView() {
        return this.isShowItemConvertView;
    }

    public void setAddress(String address) {
        this.mAddress = address;
    }

    public void setAddressedMembersList(List<String> addressedMembersList) {
        this.mAddressedMembersList = addressedMembersList;
    }

    public void setAudioMsgText(String audioMsgText) {
        this.mAudioMsgText = audioMsgText;
    }

    public void setBeidouHash(int beidouHash) {
        this.beidouHash = beidouHash;
    }

    public void setBeidouMsgid(int beidouMsgid) {
        this.beidouMsgid = beidouMsgid;
    }

    public void setBeidouReplyBody(SmcReplyMsg beidouReplyBody) {
        this.mBeidouReplyBody = beidouReplyBody;
    }

    public void setBeidouReplyMsgStatus(int beidouReplyMsgStatus) {
        this.beidouReplyMsgStatus = beidouReplyMsgStatus;
    }
    public void setBody(String body) {
        this.mBody = body;
    }

    public void setChatType(int chatType) {
        this.mChatType = chatType;
    }

    public void setCommentBody(String commentBody) {
        this.mCommentBody = commentBody;
    }

    public void setContentType(int contentType) {
        this.mContentType = contentType;
    }

    public void setConvertResultStatus(int convertResultStatus) {
        this.mConvertResultStatus = convertResultStatus;
    }

    public void setConvertStatus(int convertStatus) {
        this.mConvertStatus = convertStatus;
    }

    public void setDate(long date) {
        this.mDate = date;
    }

    public void setDeliveryStatus(int deliveryStatus) {
        this.mDeliveryStatus = deliveryStatus;
    }

    public void setDeliveryed(boolean isDeliveryed) {
        this.mIsDeliveryed = isDeliveryed;
    }

    public void setDeviceType(int deviceType) {
        this.mDeviceType = deviceType;
    }

    public void setDisplayStatus(int displayStatus) {
        this.mDisplayStatus = displayStatus;
    }

    public void setDisplayed(boolean isDisplayed) {
        this.mIsDisplayed = isDisplayed;
    }

    public void setErrorCode(int errorCode) {
        this.mErrorCode = errorCode;
    }

    public void setExtParams(ExtraParams extParams) {
        this.extParams = extParams;
    }

    /**
     * Sets the cache only and does not add the item to mMessageFileItems, so
     * getFirstMessageFileItem can return a file that getMessageFileItems lacks. Passing null
     * clears the cache, so the next get again takes index 0 or creates a placeholder.
     */
    public void setFirstMessageFileItem(MessageFileItem firstMessageFileItem) {
        this.mFirstMessageFileItem = firstMessageFileItem;
    }

    public void setForwardA2pAccountId(String forwardA2pAccountId) {
        this.forwardA2pAccountId = forwardA2pAccountId;
    }

    public void setFtsOpInfo(String ftsOpInfo) {
        this.mFtsOpInfo = ftsOpInfo;
    }

    public void setGlobalMsgId(String globalMsgId) {
        this.mGlobalMsgId = globalMsgId;
    }

    /**
     * Files already added keep the previous id as their message id, because addMessageFileItem
     * reads getId() when it appends.
     */
    public void setId(long id) {
        this.mId = id;
    }

    public void setIsFromDrag(boolean isFromDrag) {
        this.isFromDrag = isFromDrag;
    }

    public void setIsNeedShowConvertButton(boolean isNeedShowConvertButton) {
        this.isNeedShowConvertButton = isNeedShowConvertButton;
    }

    public void setIsNeedShowConvertTab(boolean isNeedShowConvertTab) {
        this.isNeedShowConvertTab = isNeedShowConvertTab;
    }

    public void setIsShowConvertProgressBar(boolean showConvertProgressBar) {
        isShowConvertProgressBar = showConvertProgressBar;
    }

    public void setIsShowConvertTextButton(boolean showConvertTextButton) {
        isShowConvertTextButton = showConvertTextButton;
    }

    public void setIsShowItemConvertText(boolean isShowItemConvertText) {
        this.isShowItemConvertText = isShowItemConvertText;
    }

    public void setIsShowItemConvertView(boolean isShowItemConvertView) {
        this.isShowItemConvertView = isShowItemConvertView;
    }

    public void setJsHagCardTemplateData(JsHagCardTemplateData hagCardTemplateData) {
        this.mJsHagCardTemplateData = hagCardTemplateData;
    }

    public void setJsMtoCardTemplateData(JsMtoCardTemplateData mtoCardTemplateData) {
        this.mJsMtoCardTemplateData = mtoCardTemplateData;
    }

    public void setLastReceiveSmc(boolean lastReceiveSmc) {
        isLastReceiveSmc = lastReceiveSmc;
    }

    public void setLoading(boolean isLoading) {
        this.mIsLoading = isLoading;
    }

    public void setLocalAddress(String localAddress) {
        this.mLocalAddress = localAddress;
    }

    /**
     * Overwrites the -1 default; no range check is made.
     */
    public void setMergeMsgInnerId(int mergeMsgInnerId) {
        this.mMergeMsgInnerId = mergeMsgInnerId;
    }

    /**
     * Stores the caller's list itself, so later addMessageFileItem calls append into that list.
     * The cached first file is kept, so it may not belong to the new list until
     * setFirstMessageFileItem is called.
     */
    public void setMessageFileItems(List<MessageFileItem> messageFileItems) {
        this.mMessageFileItems = messageFileItems;
    }

    public void setMessageWithDate(boolean isMessageWithDate) {
        this.mIsMessageWithDate = isMessageWithDate;
    }

    public void setMsgConfig(int msgConfig) {
        this.mMsgConfig = msgConfig;
    }

    public void setMsgCtrl(int msgCtrl) {
        this.mMsgCtrl = msgCtrl;
    }

    public void setMsgOpt(int msgOpt) {
        this.mMsgOpt = msgOpt;
    }

    /**
     * Read back through getSeq, not a getMsgSeq method.
     */
    public void setMsgSeq(int msgSeq) {
        this.mMsgSeq = msgSeq;
    }

    public void setMsgSign(String msgSign) {
        this.mMsgSign = msgSign;
    }

    public void setOfficialAccountData(OfficialAccountData officialAccountData) {
        this.officialAccountData = officialAccountData;
    }

    public void setProtocol(int protocol) {
        this.mProtocol = protocol;
    }

    public void setPubKeySign(String pubKeySign) {
        this.mPubKeySign = pubKeySign;
    }

    public void setQuotedGlobalMsgId(String quotedGlobalMsgId) {
        this.mQuotedGlobalMsgId = quotedGlobalMsgId;
    }

    /**
     * Stores the reference as given; clone copies this reference, so the original and the copy
     * point at the same quoted item.
     */
    public void setQuotedMessageItem(MessageItem quotedMessageItem) {
        this.mQuotedMessageItem = quotedMessageItem;
    }

    public void setRead(int read) {
        this.mRead = read;
    }

    public void setRecipientAccountId(String recipientAccountId) {
        this.recipientAccountId = recipientAccountId;
    }

    public void setRecipientPhoneNum(String recipientPhoneNum) {
        this.recipientPhoneNum = recipientPhoneNum;
    }

    public void setReplyMsgNo(int replyMsgNo) {
        this.replyMsgNo = replyMsgNo;
    }

    public void setReplyTime(long replyTime) {
        this.replyTime = replyTime;
    }

    public void setSeen(int seen) {
        this.mSeen = seen;
    }

    public void setSendType(int sendType) {
        this.mSendType = sendType;
    }

    public void setSenderAccountId(String senderAccountId) {
        this.senderAccountId = senderAccountId;
    }

    public void setSenderPhoneNum(String senderPhoneNum) {
        this.senderPhoneNum = senderPhoneNum;
    }

    public void setSentDate(long sentDate) {
        this.mSentDate = sentDate;
    }

    /**
     * Read back through getServiceType; the field is mMessageServiceType.
     */
    public void setServiceType(int messageServiceType) {
        this.mMessageServiceType = messageServiceType;
    }

    public void setShareIntroduction(String shareIntroduction) {
        this.mShareIntroduction = shareIntroduction;
    }

    public void setShareQuickUrl(String shareQuickUrl) {
        this.mShareQuickUrl = shareQuickUrl;
    }

    public void setShareTitle(String shareTitle) {
        this.mShareTitle = shareTitle;
    }

    public void setShareUrl(String shareUrl) {
        this.mShareUrl = shareUrl;
    }

    public void setShareUrlType(int shareUrlType) {
        this.mShareUrlType = shareUrlType;
    }

    public void setSmcMsgNumber(int smcMsgNumber) {
        this.mSmcMsgNumber = smcMsgNumber;
    }

    public void setStatus(int messageStatus) {
        this.mStatus = messageStatus;
    }

    public void setStoryCommentId(String storyCommentId) {
        this.mStoryCommentId = storyCommentId;
    }

    public void setStoryTopicId(String storyTopicId) {
        this.mStoryTopicId = storyTopicId;
    }

    public void setStoryUser(StoryUser storyUser) {
        this.mStoryUser = storyUser;
    }

    public void setThreadId(long threadId) {
        this.mThreadId = threadId;
    }

    public void setThreadMessageQuery(ThreadMessageQuery threadMessageQuery) {
        this.threadMessageQuery = threadMessageQuery;
    }

    public void setThreadType(int threadType) {
        this.threadType = threadType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    /**
     * Read back through getmControlData.
     */
    public void setmControlData(String controlData) {
        this.mControlData = controlData;
    }
}
