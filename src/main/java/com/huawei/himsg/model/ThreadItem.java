/*
 * Holds the state of one conversation thread: ids, date and newest-message data, read and unread
 * counts, group and contact details, story data and many display flags. Each field has a plain
 * getter and setter, and no method ties fields together, so callers must keep related values
 * consistent. Only three reads do more than return a field: getMessageCount maps null to 0,
 * getThreadItemViewType maps null to DEFAULT_CHAT_LIST, and getShowedReadLogo unboxes its Boolean.
 * New items come from the two constructors, and clone returns a shallow copy that shares lists and
 * nested objects with the source.
 */
package com.huawei.himsg.model;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.model.story.CommentItem;
import com.huawei.himsg.story.model.StoryLaunchInfo;
import com.huawei.meetime.common.utils.DeviceTypeEnum;

import java.util.List;

/**
 * Implements Cloneable so that Object.clone, which clone below relies on, copies every field
 * instead of throwing.
 */
public class ThreadItem implements Cloneable {
    /**
     * Boxed id that the int constructor always fills; setId accepts any Long, null included.
     */
    private Long mId;

    private Long mDate;

    private Long mNewestMsgId;

    private Long stickTime;

    /**
     * Exposed as getType and setType; the constructors set it from their type argument, which is 0
     * for the no-argument one.
     */
    private Integer mThreadType;

    private Integer mRead;

    private Integer mError;

    /**
     * May stay null, and getMessageCount then reports 0.
     */
    private Integer mMessageCount;

    /**
     * The constructor sets it to false, so unlike isShowedReadLogo it is non-null on new items;
     * setHasAddressedYou can still store null.
     */
    private Boolean hasAddressedYou;

    private Integer mSnippetStatus;

    private Integer mPriority;

    private Integer mUnreadMessageCount;

    private Integer contentType;

    private String storyRead;

    private String mThreadConfig;

    private String msgAccountId;

    private String newestMessageDateText;

    private String msgNumber;

    private String msgRecvNumber;

    private String msgContactName;

    private StoryLaunchInfo storyLaunchInfo;

    private int chatType;

    /**
     * Starts at the UNKNOWN value of DeviceTypeEnum, so items never given a device type report
     * that value.
     */
    private int deviceType = DeviceTypeEnum.UNKNOWN.value();

    private List<User> mGroupMembers;

    private long searchTextMessageId;

    private String userNickName;

    /**
     * Primitive, so it reads 0 until set; its setter takes a Long and unboxes it, as does the one
     * for restrictStartTime.
     */
    private long restrictEndTime;

    private long restrictStartTime;

    private Integer messageType;

    private String capacityList;

    private Long contactId;

    private String address;

    private String contactPhoneNumber;

    private String contactName;
    private int accountType;
    private CommentItem replyCommentItem;

    private int accountIdentity;
    private String phoneNumber;
    private String accountId;
    /**
     * Exposed as getGroupId and setGroupId; null until setGroupId runs, and that setter stores a
     * boxed primitive, so it can never reset the field to null.
     */
    private Long innerGroupId;

    // Comparator priority of the current session
    private int sortPriority = ThreadSortPriority.USUAL_SORT_PRIORITY.getValue();
    private boolean isMe;
    private boolean isLocalName;
    private boolean isChairman;
    private boolean isNewestMsgFromMe;
    /**
     * Written through setMessageSwiped and read through isMsgSwiped.
     */
    private boolean isMsgSwiped;

    private String mSnippet;
    /**
     * Written through setIsLandSelected and read through isLandSelected.
     */
    private boolean mIsLandSelected = false;

    private Long groupTag;
    /**
     * Null until setPhotoId runs; its primitive parameter means the field cannot be cleared
     * afterwards.
     */
    private Long photoId;
    private int groupCommand;
    private boolean isGroupAnnouncement;
    private boolean isGroupAvatarChanged;
    private Integer groupStatus;

    private boolean isBlackTag;
    private boolean isSendSmc;
    private boolean isChanged;
    /**
     * Like isStrangerEntry, setThreadSubEntry only turns this on, and no member turns it off.
     */
    private boolean isThreadSubEntry;
    private boolean isSkylarkTag;

    private boolean isShowTypeLogo;

    /**
     * Boxed and null on new items, while getShowedReadLogo returns a primitive.
     */
    private Boolean isShowedReadLogo;

    /**
     * Exposed through isThreadMsgCleaned and setThreadMsgCleaned.
     */
    private boolean isCleanedMessage;

    private long lastModified;

    private int enterFromWhere;

    /**
     * Only the no-argument setStrangerEntry changes it, always to true; no member resets it.
     */
    private boolean isStrangerEntry;

    private int msgServiceType;
    private boolean isStranger;
    private boolean isSetReadFlagMannully;
    private int mEntryType;

    private boolean isSetStickyMannully;

    // DEFAULT_CHAT_LIST BANNER
    private ThreadItemViewType threadItemViewType;
    /**
     * Read with getRecipientId and written by the constructor or setRecipientIds; the no-argument
     * constructor leaves it as an empty string rather than null.
     */
    private String mRecipientIds;

    private Integer msgOpt;

    /**
     * Delegates to the three-argument constructor, so a default item has id 0 and type 0 and gets
     * the same hasAddressedYou setup.
     */
    public ThreadItem() {
        this(0, "", 0);
    }

    /**
     * Boxes the int id and type into their wrapper fields; every other field keeps its declared
     * initializer or the Java default, which is null for most references.
     */
    public ThreadItem(int id, String recipientIds, int type) {
        mId = Long.valueOf(id);
        mRecipientIds = recipientIds;
        mThreadType = type;
        hasAddressedYou = false;
    }

    /**
     * Returns a shallow copy: each field is copied as it is, so mGroupMembers, storyLaunchInfo,
     * replyCommentItem and other referenced objects are shared with the original, and changing one
     * item's list shows in the copy.
     */
    @Override
    public ThreadItem clone() {
        // Fallback for when Object.clone fails: a fresh default item with id 0, not a copy of this
        // one.
        ThreadItem result = new ThreadItem();
        try {
            // Object.clone keeps this object's runtime class, so the check holds for ThreadItem
            // and its subclasses and the cast on the next line succeeds.
            if (super.clone() instanceof ThreadItem) {
                result = (ThreadItem) super.clone();
            }
        } catch (CloneNotSupportedException e) {
            // The failure is only logged; execution continues and returns the default item created
            // above.
            LogUtils.error("clone failed");
        }
        return result;
    }

    public String getAccountId() {
        return accountId;
    }

    public int getAccountIdentity() {
        return accountIdentity;
    }

    public int getAccountType() {
        return accountType;
    }

    public String getAddress() {
        return address;
    }

    public String getCapacityList() {
        return capacityList;
    }

    public int getChatType() {
        return chatType;
    }

    public Long getContactId() {
        return contactId;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactPhoneNumber() {
        return contactPhoneNumber;
    }

    public Integer getContentType() {
        return contentType;
    }

    public Long getDate() {
        return mDate;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getEnterFromWhere() {
        return enterFromWhere;
    }

    public int getEntryType() {
        return mEntryType;
    }

    public Integer getError() {
        return mError;
    }

    public int getGroupCommand() {
        return groupCommand;
    }

    public Long getGroupId() {
        return innerGroupId;
    }

    public List<User> getGroupMembers() {
        return mGroupMembers;
    }

    public Integer getGroupStatus() {
        return groupStatus;
    }

    public Long getGroupTag() {
        return groupTag;
    }

    public Boolean getHasAddressedYou() {
        return hasAddressedYou;
    }

    public Long getId() {
        return mId;
    }

    public long getLastModified() {
        return lastModified;
    }

    public Integer getMessageCount() {
        // Maps null to 0, so an item whose count was never set returns 0 and callers can unbox the
        // result without a null check.
        return mMessageCount == null ? 0 : mMessageCount;
    }

    public Integer getMessageType() {
        return messageType;
    }

    public String getMsgAccountId() {
        return msgAccountId;
    }

    public String getMsgContactName() {
        return msgContactName;
    }

    public String getMsgNumber() {
        return msgNumber;
    }

    public Integer getMsgOpt() {
        return msgOpt;
    }

    public int getMsgServiceType() {
        return msgServiceType;
    }

    public String getNewestMessageDateText() {
        return newestMessageDateText;
    }

    public Long getNewestMsgId() {
        return mNewestMsgId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public Long getPhotoId() {
        return photoId;
    }

    public Integer getPriority() {
        return mPriority;
    }

    public Integer getRead() {
        return mRead;
    }

    public String getRecipientId() {
        return mRecipientIds;
    }

    /**
     * Returns msgRecvNumber, whose setter is named setMsgRecvNumber.
     */
    public String getRecvMsgNumber() {
        return msgRecvNumber;
    }

    public CommentItem getReplyCommentItem() {
        return replyCommentItem;
    }

    public long getRestrictEndTime() {
        return restrictEndTime;
    }

    public long getRestrictStartTime() {
        return restrictStartTime;
    }

    public long getSearchTextMessageId() {
        return searchTextMessageId;
    }

    /**
     * Unboxes the Boolean field, so it throws NullPointerException when setShowedReadLogo was
     * never called or was given null; callers must set it first.
     */
    public boolean getShowedReadLogo() {
        return isShowedReadLogo;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public Integer getSnippetStatus() {
        return mSnippetStatus;
    }

    public int getSortPriority() {
        return sortPriority;
    }

    public Long getStickTime() {
        return stickTime;
    }

    public StoryLaunchInfo getStoryLaunchInfo() {
        return storyLaunchInfo;
    }

    public String getStoryRead() {
        return storyRead;
    }

    public String getThreadConfig() {
        return mThreadConfig;
    }

    public ThreadItemViewType getThreadItemViewType() {
        // A null view type, which every new item has, reads as DEFAULT_CHAT_LIST, so this never
        // returns null.
        if (threadItemViewType != null) {
            return threadItemViewType;
        }
        return ThreadItemViewType.DEFAULT_CHAT_LIST;
    }

    public Integer getType() {
        return mThreadType;
    }

    /**
     * Unlike getMessageCount, this returns null when the count was never set, so unboxing it needs
     * a null check.
     */
    public Integer getUnreadMessageCount() {
        return mUnreadMessageCount;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public boolean isBlackTag() {
        return isBlackTag;
    }

    public boolean isChairman() {
        return isChairman;
    }

    public boolean isChanged() {
        return isChanged;
    }

    public boolean isGroupAnnouncement() {
        return isGroupAnnouncement;
    }

    public boolean isGroupAvatarChanged() {
        return isGroupAvatarChanged;
    }

    public boolean isLandSelected() {
        return mIsLandSelected;
    }

    public boolean isLocalName() {
        return isLocalName;
    }

    public boolean isMe() {
        return isMe;
    }

    public boolean isMsgSwiped() {
        return isMsgSwiped;
    }

    public boolean isNewestMsgFromMe() {
        return isNewestMsgFromMe;
    }

    public boolean isSendSmc() {
        return isSendSmc;
    }

    public boolean isSetReadFlagMannully() {
        return isSetReadFlagMannully;
    }

    public boolean isSetStickyMannully() {
        return isSetStickyMannully;
    }

    public boolean isShowTypeLogo() {
        return isShowTypeLogo;
    }

    public boolean isSkylarkTag() {
        return isSkylarkTag;
    }

    public boolean isStranger() {
        return isStranger;
    }

    public boolean isStrangerEntry() {
        // Returns the field's value; the Boolean constants unbox to the primitive result.
        if (isStrangerEntry) {
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    public boolean isThreadMsgCleaned() {
        return isCleanedMessage;
    }

    public boolean isThreadSubEntry() {
        return isThreadSubEntry;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAccountIdentity(int accountIdentity) {
        this.accountIdentity = accountIdentity;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBlackTag(boolean isBlackTag) {
        this.isBlackTag = isBlackTag;
    }

    public void setCapacityList(String capacityList) {
        this.capacityList = capacityList;
    }

    public void setChairman(boolean isChairman) {
        this.isChairman = isChairman;
    }

    public void setChanged(boolean changed) {
        isChanged = changed;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setContactId(Long contactId) {
        this.contactId = contactId;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setContactPhoneNumber(String contactPhoneNumber) {
        this.contactPhoneNumber = contactPhoneNumber;
    }

    public void setContentType(Integer contentType) {
        this.contentType = contentType;
    }

    public void setDate(Long date) {
        mDate = date;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setEnterFromWhere(int enterFromWhere) {
        this.enterFromWhere = enterFromWhere;
    }

    public void setEntryType(int type) {
        mEntryType = type;
    }

    public void setError(Integer error) {
        mError = error;
    }

    public void setGroupAnnouncement(boolean groupAnnounce) {
        this.isGroupAnnouncement = groupAnnounce;
    }

    public void setGroupAvatarChanged(boolean groupAvatarChanged) {
        this.isGroupAvatarChanged = groupAvatarChanged;
    }

    public void setGroupCommand(int groupCommand) {
        this.groupCommand = groupCommand;
    }

    /**
     * Takes a primitive, so callers cannot clear the group id back to null through this setter.
     */
    public void setGroupId(long groupId) {
        innerGroupId = groupId;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show through
     * getGroupMembers.
     */
    public void setGroupMembers(List<User> groupMembers) {
        mGroupMembers = groupMembers;
    }

    public void setGroupStatus(Integer groupStatus) {
        this.groupStatus = groupStatus;
    }

    public void setGroupTag(Long groupTag) {
        this.groupTag = groupTag;
    }

    public void setHasAddressedYou(Boolean hasAddressedYou) {
        this.hasAddressedYou = hasAddressedYou;
    }

    /**
     * Unlike the constructors, this accepts null.
     */
    public void setId(Long id) {
        mId = id;
    }

    public void setIsLandSelected(boolean isLandSelected) {
        mIsLandSelected = isLandSelected;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public void setLocalName(boolean localName) {
        isLocalName = localName;
    }

    public void setMe(boolean me) {
        isMe = me;
    }

    public void setMessageCount(Integer messageCount) {
        mMessageCount = messageCount;
    }

    public void setMessageSwiped(boolean isSwiped) {
        this.isMsgSwiped = isSwiped;
    }

    public void setMessageType(Integer type) {
        this.messageType = type;
    }

    public void setMsgAccountId(String msgAccountId) {
        this.msgAccountId = msgAccountId;
    }

    public void setMsgContactName(String msgContactName) {
        this.msgContactName = msgContactName;
    }

    public void setMsgNumber(String msgNumber) {
        this.msgNumber = msgNumber;
    }

    public void setMsgOpt(Integer msgOpt) {
        this.msgOpt = msgOpt;
    }

    public void setMsgRecvNumber(String msgRecvNumber) {
        this.msgRecvNumber = msgRecvNumber;
    }

    public void setMsgServiceType(int type) {
        msgServiceType = type;
    }

    public void setNewestMessageDateText(String date) {
        this.newestMessageDateText = date;
    }

    public void setNewestMsgFromMe(boolean fromMe) {
        isNewestMsgFromMe = fromMe;
    }

    public void setNewestMsgId(Long msgId) {
        mNewestMsgId = msgId;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * The long is boxed into the Long field, so this never stores null.
     */
    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    public void setPriority(Integer priority) {
        mPriority = priority;
    }

    public void setRead(Integer read) {
        mRead = read;
    }

    public void setRecipientIds(String recipientIds) {
        mRecipientIds = recipientIds;
    }

    public void setReplyCommentItem(CommentItem replyCommentItem) {
        this.replyCommentItem = replyCommentItem;
    }

    /**
     * The Long is unboxed into the primitive field, so passing null throws NullPointerException.
     */
    public void setRestrictEndTime(Long restrictEndTime) {
        this.restrictEndTime = restrictEndTime;
    }

    /**
     * Uses the same unboxing as setRestrictEndTime, so null throws NullPointerException.
     */
    public void setRestrictStartTime(Long restrictStartTime) {
        this.restrictStartTime = restrictStartTime;
    }

    public void setSearchTextMessageId(long searchTextMessageId) {
        this.searchTextMessageId = searchTextMessageId;
    }

    public void setSendSmc(boolean sendSmc) {
        isSendSmc = sendSmc;
    }

    public void setSetReadFlagMannully(boolean isSetReadFlagMannully) {
        this.isSetReadFlagMannully = isSetReadFlagMannully;
    }

    public void setSetStickyMannully(boolean setStickyMannully) {
        this.isSetStickyMannully = setStickyMannully;
    }

    public void setShowTypeLogo(boolean showTypeLogo) {
        this.isShowTypeLogo = showTypeLogo;
    }

    /**
     * Accepts null, which makes a later getShowedReadLogo call throw.
     */
    public void setShowedReadLogo(Boolean isShowedReadLogo) {
        this.isShowedReadLogo = isShowedReadLogo;
    }

    public void setSkylarkTag(boolean isSkylarkTag) {
        this.isSkylarkTag = isSkylarkTag;
    }

    public void setSnippet(String snippet) {
        mSnippet = snippet;
    }

    public void setSnippetStatus(Integer status) {
        mSnippetStatus = status;
    }

    /**
     * Takes any int; nothing limits it to the ThreadSortPriority values 0 and 1.
     */
    public void setSortPriority(int sortPriority) {
        this.sortPriority = sortPriority;
    }

    public void setStickTime(Long stickTime) {
        this.stickTime = stickTime;
    }

    public void setStoryLaunchInfo(StoryLaunchInfo launchInfo) {
        storyLaunchInfo = launchInfo;
    }

    public void setStoryRead(String storyRead) {
        this.storyRead = storyRead;
    }

    public void setStranger(boolean isStranger) {
        this.isStranger = isStranger;
    }

    /**
     * Takes no argument and can only set the flag to true.
     */
    public void setStrangerEntry() {
        isStrangerEntry = Boolean.TRUE;
    }

    public void setThreadConfig(String threadConfig) {
        mThreadConfig = threadConfig;
    }

    /**
     * Null is allowed and makes getThreadItemViewType fall back to DEFAULT_CHAT_LIST.
     */
    public void setThreadItemViewType(ThreadItemViewType viewType) {
        this.threadItemViewType = viewType;
    }

    public void setThreadMsgCleaned(boolean threadMessageCleaned) {
        isCleanedMessage = threadMessageCleaned;
    }

    /**
     * Like setStrangerEntry, this is one-way and only sets the flag to true.
     */
    public void setThreadSubEntry() {
        isThreadSubEntry = Boolean.TRUE;
    }

    public void setType(Integer type) {
        mThreadType = type;
    }

    public void setUnreadMessageCount(Integer unreadMsgCount) {
        mUnreadMessageCount = unreadMsgCount;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }
}
