/*
 * Holds one instant message with its local state (thread, file id and length, status, sender and
 * recipient account ids, media, @-accounts, sender/receiver pairs and media-handling flags) and
 * turns it into the outgoing MessageParams objects used for sending. Constructors fix the service,
 * option and content types. getMessageParamsWithoutContent builds the shared base of every
 * outgoing object, and the text, plain and forward builders add text, @-parts, story or share
 * fields, or a rebuilt forward list. Forward lists are copied recursively through
 * getForwardMsgInfoList and createForwardMessageInfo, with file contents passed through the MTS
 * plugin when one is registered. Validation methods check text, types, accounts and file contents
 * before sending, while several setters only report bad input and still store it.
 */
package com.huawei.caas.messages.engine.im;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.common.utils.RegexUtils;
import com.huawei.caas.messages.aidl.im.model.AccountInfo;
import com.huawei.caas.messages.aidl.im.model.ForwardMessageInfo;
import com.huawei.caas.messages.aidl.im.model.GroupAtPart;
import com.huawei.caas.messages.aidl.im.model.HiImConstants;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.caas.messages.aidl.im.model.ShareInfo;
import com.huawei.caas.messages.common.HwImUtils;
import com.huawei.caas.messages.engine.common.AdvancedCommonUtils;
import com.huawei.caas.messages.engine.plugin.MtsPlugin;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Message data of im hw.
 */
public class HwMessageData extends MessageParams {
    private static final String TAG = "HwMessageData";

    /**
     * Local thread this message belongs to; the outgoing params builders never read it.
     */
    private long mThreadId = 0L;

    private long mFileId = 0L;

    /**
     * A value of zero or less means the length is unknown, and getFileLength then measures the
     * file on disk instead.
     */
    private long mFileLength = 0L;

    /**
     * Only ever holds one of the values accepted by setMsgStatus, or -1.
     */
    private int mMsgStatus = 0;

    private int mMsgSkippedReason = 0;

    private String mSenderAccountId = null;

    private String mRecipientAccountId = null;

    /**
     * Read by the file getters (path, name, duration, note, sound wave, display index); only the
     * media constructor sets it, and it is separate from the inherited file content that isBigFile
     * and isValidMtsForSend read.
     */
    private MessageFileContent mMediaData = null;

    private String mAdditionalMessage = null;

    /**
     * Accounts mentioned with @; turned into GroupAtPart entries for text sends and into JSON by
     * getJsonAtAccounts.
     */
    private List<UserInfo> mAtAccounts = null;

    /**
     * Sender/receiver pairs checked by isValidForwardMessage; null until setMessageUserInfos is
     * called.
     */
    private List<MessageUserInfo> mMessageUserInfoList = null;

    private int mMessageCount;

    /**
     * Set only by the copy constructor and printed by toString; the builders use the inherited
     * getHasForwardMtsInfo instead.
     */
    private boolean isHasForwardMtsInfo = false;

    private String mFtsOpInfo;

    /**
     * Both media flags default to true, and the copy constructor does not carry them over.
     */
    private boolean mIsCompressMedia = true;

    private int mSendType = 0;

    private boolean mIsCopyMedia = true;

    /**
     * Creates a message with empty text content.
     */
    public HwMessageData() {
        // Delegates to the text constructor, so a default message has service type 5, option type
        // 1, content type 1 and empty text.
        this("");
    }

    /**
     * Get FileContent.
     *
     * @return MessageFileContent
     */
    @Override
    public MessageFileContent getFileContent() {
        // Returns the inherited file content, not mMediaData, which the file getters of this class
        // read.
        return super.getFileContent();
    }

    /**
     * param textContent object.
     *
     * @param textContent Text content message.
     */
    public HwMessageData(String textContent) {
        this(5, textContent);
    }

    /**
     * When the MTS plugin is registered, it rebuilds the file content for the forwarded copy;
     * without it the same object is reused unchanged.
     */
    private MessageFileContent getFileContent(MessageFileContent fileContentData) {
        MtsPlugin.MtsInf mtsInf = MtsPlugin.getPlugin();
        if (mtsInf != null) {
            return mtsInf.recreateFileContent(fileContentData);
        }
        return fileContentData;
    }

    /**
     * Constructor of HwMessageData.
     *
     * @param serviceType Service Type of Im.
     * @param contentType Content Type of Im.
     */
    public HwMessageData(int serviceType, int contentType) {
        // Unlike the other constructors, this one sets no option type and no text or media.
        setMsgServiceType(serviceType);
        setMsgContentType(contentType);
    }

    /**
     * Constructor of HwMessageData.
     *
     * @param serviceType Service Type of Im.
     * @param textContent Text content message.
     */
    public HwMessageData(int serviceType, String textContent) {
        setMsgServiceType(serviceType);
        setMsgOptionType(1);
        setMsgContentType(1);
        setTextContent(textContent);
    }

    /**
     * Constructor of HwMessageData.
     *
     * @param serviceType Service Type of Im.
     * @param contentType Content type of Im.
     * @param mediaData File info of multimedia.
     */
    public HwMessageData(int serviceType, int contentType, MessageFileContent mediaData) {
        setMsgServiceType(serviceType);
        setMsgOptionType(1);
        setMsgContentType(contentType);
        // A null argument is replaced by an empty MessageFileContent, so every object built here
        // has a non-null mMediaData.
        this.mMediaData = mediaData;
        if (mediaData == null) {
            Log.d(TAG, "Invalid media data.");
            this.mMediaData = new MessageFileContent();
        }
    }

    /**
     * Builds a share message from share info, text and a file list through inherited setters;
     * mMediaData stays null, so the file getters return their empty defaults.
     */
    public HwMessageData(int serviceType, int contentType, ShareInfo shareInfo, String data,
        List<MessageFileContent> fileList) {
        setMsgServiceType(serviceType);
        setMsgOptionType(1);
        setMsgContentType(contentType);
        setShareInfo(shareInfo);
        setTextContent(data);
        setFileContentList(fileList);
    }

    /**
     * 初始化HwMessageData A复制B
     *
     * @param another a HwMessage Data
     */
    public HwMessageData(HwMessageData another) {
        // A null source is rejected outright instead of producing an empty copy.
        if (another == null) {
            throw new IllegalArgumentException("Invalid call");
        } else {
            // Fields not listed here keep their initial values: mMediaData, mMessageUserInfoList
            // and mFtsOpInfo stay null, mMessageCount is 0 and both media flags are true, so the
            // file getters of a copy return their empty defaults.
            this.mThreadId = another.getThreadId();
            setMsgId(another.getMsgId());
            this.mFileId = another.getFileId();
            setMsgTime(another.getMsgTime());
            // Copies the result of getFileLength, so if the source had no stored length, the copy
            // stores the size measured from the source's file path.
            this.mFileLength = another.getFileLength();
            setMsgSeq(another.getMsgSeq());
            // Goes through the overriding setMsgType, which ignores types outside 0 to 5.
            setMsgType(another.getMsgType());
            // The source's status was already normalised by setMsgStatus, so it passes through
            // unchanged.
            setMsgStatus(another.getMsgStatus());
            setMsgContentType(another.getMsgContentType());
            setMsgServiceType(another.getMsgServiceType());
            setMsgOptionType(another.getMsgOptionType());
            this.mMsgSkippedReason = another.getMsgSkippedReason();
            this.mRecipientDevType = another.getRecipientDevType();
            this.mSenderDevType = another.getSenderDevType();
            setTextContent(another.getTextContent());
            setGlobalMsgId(another.getGlobalMsgId());
            setRefGlobalMsgId(another.getRefGlobalMsgId());
            setSender(another.getSender());
            setRecipient(another.getRecipient());
            setMsgGroupId(another.getMsgGroupId());
            setSenderPhoneNumber(another.getSenderPhoneNumber());
            this.mSenderAccountId = another.getSenderAccountId();
            this.mRecipientAccountId = another.getRecipientAccountId();
            setRecipientPhoneNumber(another.getRecipientPhoneNumber());
            this.mForwardMessageInfoList = another.getForwardMessageInfoList();
            this.mAdditionalMessage = another.getAdditionalMsg();
            // The @-account list reference itself is shared, so changing the list's contents
            // through one object affects the other.
            this.mAtAccounts = another.getAtAccounts();
            this.isHasForwardMtsInfo = another.getHasForwardMtsInfo();
            setShareInfo(another.getShareInfo());
            this.mSendType = another.getSendType();
            this.mChatType = another.getChatType();
            setNewPipelineMsgContent(another.getNewPipelineMsgContent());
            setExtraMsg(another.getExtraMsg());
            setDeliveryEnable(another.getDeliveryEnable());
            setDisplayEnable(another.getDisplayEnable());
            setHasForwardMtsInfo(another.getHasForwardMtsInfo());
            setFileRetryCount(another.getSendFileRetryCount());
            setInternalMsgType(another.getInternalMsgType());
            setBase64SignatureByCloud(another.getBase64SignatureByCloud());
            setBase64MsgSignature(another.getBase64MsgSignature());
            setMsgConfig(another.getMsgConfig());
            setScenario(another.getScenario());
        }
    }

    /**
     * Deep-copies one forwarded message; returns null when the caller or callee account is
     * missing, which makes getForwardMsgInfoList drop the entry.
     */
    private ForwardMessageInfo createForwardMessageInfo(ForwardMessageInfo tmpFwdMessage) {
        AccountInfo fwdCaller = tmpFwdMessage.getCallerAccountInfo();
        AccountInfo fwdCallee = tmpFwdMessage.getCalleeAccountInfo();
        if (fwdCaller == null || fwdCallee == null) {
            return null;
        }

        // New AccountInfo objects are built from account id, phone number and device type only, so
        // any other fields of the source accounts are not carried over.
        AccountInfo caller = new AccountInfo(fwdCaller.getAccountId(), fwdCaller.getPhoneNumber(),
            fwdCaller.getDeviceType());
        AccountInfo callee = new AccountInfo(fwdCallee.getAccountId(), fwdCallee.getPhoneNumber(),
            fwdCallee.getDeviceType());
        ForwardMessageInfo fwdMsgInfo = new ForwardMessageInfo();
        fwdMsgInfo.setCallerAccountInfo(caller);
        fwdMsgInfo.setCalleeAccountInfo(callee);
        fwdMsgInfo.setMsgTime(tmpFwdMessage.getMsgTime());
        int contentType = tmpFwdMessage.getMsgContentType();
        fwdMsgInfo.setMsgContentType(contentType);
        fwdMsgInfo.setMsgServiceType(tmpFwdMessage.getMsgServiceType());
        Log.d(TAG, "getForwardMsgInfoList, fwdMsgData:" + tmpFwdMessage + ", contentType:" + contentType);
        MessageFileContent fileContent = tmpFwdMessage.getFileContent();
        // The single file content is kept only for media content types, and only when present.
        if (AdvancedCommonUtils.isMediaContent(contentType, tmpFwdMessage.getTextContent()) && fileContent != null) {
            fwdMsgInfo.setFileContent(getFileContent(fileContent));
        }
        // Share info is kept for share types and for content type 19.
        if (AdvancedCommonUtils.isShareMessage(contentType) || contentType == 19) {
            fwdMsgInfo.setShareInfo(tmpFwdMessage.getShareInfo());
        }
        if (tmpFwdMessage.getFileContentList() != null) {
            // The logged size counts null entries too, while the copied list skips them: a list of
            // [a, null, b] logs 3 but yields 2 contents.
            int size = tmpFwdMessage.getFileContentList().size();
            List<MessageFileContent> contents = new ArrayList<>(size);

            for (MessageFileContent content : tmpFwdMessage.getFileContentList()) {
                if (content != null) {
                    contents.add(getFileContent(content));
                }
            }

            fwdMsgInfo.setFileContentList(contents);
            Log.d(TAG, "fwdMsgInfo.setFileContentList.size():" + size);
        }

        // For forward content types the nested list is rebuilt by recursion; when the object holds
        // none, it is parsed from the JSON text content.
        if (isForwardContent(contentType)) {
            List<ForwardMessageInfo> tmpFwdMsgInfo = tmpFwdMessage.getForwardMessageInfoList();
            if (tmpFwdMsgInfo == null || tmpFwdMsgInfo.size() <= 0) {
                tmpFwdMsgInfo = GsonUtils.parseArray(tmpFwdMessage.getTextContent(), ForwardMessageInfo.class);
            }

            tmpFwdMsgInfo = getForwardMsgInfoList(tmpFwdMsgInfo);
            fwdMsgInfo.setForwardMessageInfoList(tmpFwdMsgInfo);
        }

        // Text and both signatures are copied for every content type, forward or not.
        fwdMsgInfo.setTextContent(tmpFwdMessage.getTextContent());
        fwdMsgInfo.setBase64MsgSignature(tmpFwdMessage.getBase64MsgSignature());
        fwdMsgInfo.setBase64PubKeySignature(tmpFwdMessage.getBase64PubKeySignature());
        return fwdMsgInfo;
    }

    /**
     * Builds the @ parts for a text send; returns an empty list rather than null when no accounts
     * are set, and skips null entries.
     */
    private List<GroupAtPart> getAtPartList() {
        if (this.mAtAccounts == null) {
            return new ArrayList<>(0);
        }
        List<GroupAtPart> groupAtParts = new ArrayList<>(this.mAtAccounts.size());
        Iterator<UserInfo> iterator = this.mAtAccounts.iterator();

        while (iterator.hasNext()) {
            AccountInfo userInfo = iterator.next();
            if (userInfo == null) {
                continue;
            }

            GroupAtPart part1 = new GroupAtPart(userInfo.getAccountId(), userInfo.getPhoneNumber());
            Log.d(TAG, "Add AT PART account:" + MoreStrings.toSafeString(userInfo.getAccountId()));
            groupAtParts.add(part1);
        }
        return groupAtParts;
    }

    /**
     * Get forward message.
     *
     * @param fwdMsgDataList a large forward message.
     * @return copied forward messages, or null if the given list is null.
     */
    private List<ForwardMessageInfo> getForwardMsgInfoList(List<ForwardMessageInfo> fwdMsgDataList) {
        // Each non-null entry goes through createForwardMessageInfo; null entries and entries
        // missing caller or callee are dropped, so three inputs with one null and one missing a
        // callee give a one-element list.
        Log.d(TAG, "getForwardMsgInfoList, fwdMsgDataList:" + (fwdMsgDataList == null ? 0 : fwdMsgDataList.size()));
        // A null input gives null, while an empty input gives an empty list.
        if (fwdMsgDataList == null) {
            return null;
        }
        List<ForwardMessageInfo> fwdMsgInfoList = new ArrayList<>(fwdMsgDataList.size());
        Iterator<ForwardMessageInfo> iterator = fwdMsgDataList.iterator();
        while (iterator.hasNext()) {
            ForwardMessageInfo tmpFwdMessage = iterator.next();
            if (tmpFwdMessage == null) {
                Log.e(TAG, "getForwardMsgInfoList fwdMsgData  == null");
            } else {
                ForwardMessageInfo fwdMsgInfo = createForwardMessageInfo(tmpFwdMessage);
                if (fwdMsgInfo == null) {
                    continue;
                }
                fwdMsgInfoList.add(fwdMsgInfo);
            }
        }

        Log.d(TAG, "getForwardMsgInfoList, return FwdMsgInfoList.size:" + fwdMsgInfoList.size());
        return fwdMsgInfoList;
    }

    /**
     * Content types 11 and 12 are treated as forward content here and in getForwardMessageParams.
     */
    public static boolean isForwardContent(int contentType) {
        return contentType == 11
            || contentType == 12;
    }

    /**
     * Content types 1 and 19 count as text; getTextMessageParams also accepts new-pipeline
     * content.
     */
    public static boolean isTextContent(int msgContentType) {
        return msgContentType == 1
            || msgContentType == 19;
    }

    /**
     * 获取附加消息
     *
     * @return 附加消息
     */
    public final String getAdditionalMsg() {
        return this.mAdditionalMessage;
    }

    /**
     * 获取@消息的帐号列表
     *
     * @return list
     */
    public final List<UserInfo> getAtAccounts() {
        return this.mAtAccounts;
    }

    /**
     * 获取数据
     *
     * @return display index
     */
    public final int getDisplayIndex() {
        // Returns 0 when no media was set; the same fallback applies to the file duration.
        return this.mMediaData != null ? this.mMediaData.getFileDisplayIndex() : 0;
    }

    /**
     * Get list of MessageFileData.
     *
     * @return List of MessageFileData
     */
    @Override
    public List<MessageFileContent> getFileContentList() {
        return super.getFileContentList();
    }

    /**
     * 获取数据
     *
     * @return file duration
     */
    public final int getFileDuration() {
        return this.mMediaData != null ? this.mMediaData.getFileDuration() : 0;
    }

    /**
     * 获取数据
     *
     * @return file id
     */
    public final long getFileId() {
        return this.mFileId;
    }

    /**
     * 获取数据
     *
     * @return file length
     */
    public final long getFileLength() {
        // Example: with no stored length and a media path to a 2048-byte file, this returns 2048;
        // the measured value is not saved back into mFileLength.
        long length = this.mFileLength;
        if (length <= 0L) {
            try {
                String filePath = this.getFilePath();
                if (!TextUtils.isEmpty(filePath)) {
                    File file = new File(filePath);
                    // File.length gives 0 for a missing file, so a missing file yields 0 rather
                    // than an error.
                    length = file.length();
                }
            } catch (SecurityException e) {
                // On a SecurityException the stored value, which is zero or less, is returned.
                Log.w(TAG, "getFileLength, SecurityException");
            }
        }

        return length;
    }

    /**
     * 获取数据
     *
     * @return file name
     */
    public final String getFileName() {
        // Prefers the stored file name and falls back to the last path segment, so a media path
        // ending in photo.jpg with no stored name gives photo.jpg; with no media the result is
        // null.
        String fileName = null;
        if (this.mMediaData != null) {
            fileName = this.mMediaData.getFileName();
            if (TextUtils.isEmpty(fileName)) {
                String filePath = this.mMediaData.getFilePath();
                if (!TextUtils.isEmpty(filePath)) {
                    File file = new File(filePath);
                    fileName = file.getName();
                }
            }
        }

        return fileName;
    }

    /**
     * 获取数据
     *
     * @return file note
     */
    public final String getFileNote() {
        return this.mMediaData != null ? this.mMediaData.getFileNote() : null;
    }

    /**
     * 获取数据
     *
     * @return file path
     */
    public final String getFilePath() {
        return this.mMediaData != null ? this.mMediaData.getFilePath() : null;
    }

    /**
     * 获取数据
     *
     * @return file sound wave
     */
    public final String getFileSoundWave() {
        return this.mMediaData != null ? this.mMediaData.getFileSoundWave() : null;
    }

    /**
     * 构建转发消息的参数
     *
     * @return MessageParams, or null if the content type is not a forward type
     */
    public MessageParams getForwardMessageParams() {
        // Only content types 11 and 12 produce forward params; any other type gives null.
        int msgContentType = this.getMsgContentType();
        if (msgContentType == 11
            || msgContentType == 12) {
            // Starts from the base params without text and attaches a rebuilt forward list, so
            // file contents in the list may be recreated by the MTS plugin.
            MessageParams msgParam = this.getMessageParamsWithoutContent();
            msgParam.setHasForwardMtsInfo(this.getHasForwardMtsInfo());
            List<ForwardMessageInfo> fwdMsgList = this.getForwardMessageInfoList();
            Log.d(TAG, "getForwardMessageParams, fwdMsgList:" + fwdMsgList);
            // A missing or empty in-memory list falls back to parsing the text content as a JSON
            // array of ForwardMessageInfo.
            if (fwdMsgList == null || fwdMsgList.size() <= 0) {
                fwdMsgList = GsonUtils.parseArray(this.getTextContent(), ForwardMessageInfo.class);
                Log.d(TAG, "getForwardMessageParams, fwdMsgList:" + fwdMsgList + ", fwdMsgList.size:" + fwdMsgList
                    .size());
            }

            fwdMsgList = getForwardMsgInfoList(fwdMsgList);
            msgParam.setForwardMessageInfoList(fwdMsgList);
            return msgParam;
        } else {
            Log.d(TAG, "getForwardMessageParams, content type not support return.");
            return null;
        }
    }

    public String getFtsOpInfo() {
        return this.mFtsOpInfo;
    }

    /**
     * 获取数据
     *
     * @return json at accounts
     */
    public final String getJsonAtAccounts() {
        // Returns null, not an empty JSON array, when no accounts were set; otherwise GsonUtils
        // serialises the whole list.
        if (this.mAtAccounts == null) {
            Log.d(TAG, "Add AT JSON Accounts is null");
            return null;
        } else {
            Log.d(TAG, "Add AT JSON Accounts:" + this.mAtAccounts);
            return GsonUtils.parseJsonString(this.mAtAccounts);
        }
    }

    /**
     * getMessageParams.
     *
     * @return MessageParams
     */
    public MessageParams getMessageParams() {
        // Adds only the text content to the base params; @-parts, story and share fields come only
        // from getTextMessageParams.
        MessageParams msgParam = this.getMessageParamsWithoutContent();
        msgParam.setTextContent(this.getTextContent());
        return msgParam;
    }

    /**
     * getMessageParamsWithoutContent.
     *
     * @return MessageParams
     */
    public MessageParams getMessageParamsWithoutContent() {
        // Base for every outgoing params object: the caller is built from the sender's account id,
        // phone number and device type, and the callee from the recipient's. Text, file content
        // and share info are left to the callers.
        MessageParams msgParam = new MessageParams();
        String senderAccountId = this.getSenderAccountId();
        String senderPhoneNum = this.getSenderPhoneNumber();
        AccountInfo caller = new AccountInfo(senderAccountId, senderPhoneNum, this.getSenderDevType());
        String recipientAccountId = this.getRecipientAccountId();
        String recipientPhoneNum = this.getRecipientPhoneNumber();
        // Missing sender data is only logged; the params are still built with empty values.
        if (TextUtils.isEmpty(senderAccountId) || TextUtils.isEmpty(senderPhoneNum)) {
            Log.e(TAG, "getMessageParams accountId or senderPhoneNum is empty");
        }

        AccountInfo callee = new AccountInfo(recipientAccountId, recipientPhoneNum, this.getRecipientDevType());
        msgParam.setCallerAccountInfo(caller);
        msgParam.setCalleeAccountInfo(callee);
        msgParam.setSenderPhoneNumber(this.getSenderPhoneNumber());
        msgParam.setRecipientPhoneNumber(this.getRecipientPhoneNumber());
        msgParam.setMsgServiceType(this.getMsgServiceType());
        msgParam.setMsgContentType(this.getMsgContentType());
        msgParam.setMsgOptionType(this.getMsgOptionType());
        msgParam.setGlobalMsgId(this.getGlobalMsgId());
        msgParam.setRefGlobalMsgId(this.getRefGlobalMsgId());
        msgParam.setMsgSeq(this.getMsgSeq());
        msgParam.setDeliveryEnable(this.getDeliveryEnable());
        msgParam.setDisplayEnable(this.getDisplayEnable());
        msgParam.setSender(this.getSender());
        msgParam.setRecipient(this.getRecipient());
        msgParam.setMultiDeviceFlag(this.getMultiDeviceFlag());
        msgParam.setSenderDevType(this.getSenderDevType());
        msgParam.setRecipientDevType(this.getRecipientDevType());
        msgParam.setNewPipelineMsgContent(this.getNewPipelineMsgContent());
        msgParam.setExtraMsg(this.getExtraMsg());
        msgParam.setHasForwardMtsInfo(this.getHasForwardMtsInfo());
        msgParam.setMsgId(this.getMsgId());
        msgParam.setInternalMsgType(this.getInternalMsgType());
        msgParam.setChatType(this.getChatType());
        msgParam.setFragmentSourceMsgId(this.getFragmentSourceMsgId());
        return msgParam;
    }

    /**
     * 获取数据
     *
     * @return list
     */
    public final List<MessageUserInfo> getMessageUserInfos() {
        return this.mMessageUserInfoList;
    }

    /**
     * 获取消息跳过原因
     *
     * @return the skipped reason
     */
    public final int getMsgSkippedReason() {
        return this.mMsgSkippedReason;
    }

    /**
     * 获取消息状态
     *
     * @return message status
     */
    public final int getMsgStatus() {
        return this.mMsgStatus;
    }

    /**
     * 获取接收者帐号ID
     *
     * @return recipient account id
     */
    public final String getRecipientAccountId() {
        return this.mRecipientAccountId;
    }

    /**
     * 获取发送类型
     *
     * @return send type
     */
    public final int getSendType() {
        return this.mSendType;
    }

    /**
     * 获取发送者帐号ID
     *
     * @return sender account id
     */
    public final String getSenderAccountId() {
        return this.mSenderAccountId;
    }

    /**
     * getTextMessageParams.
     *
     * @return MessageParams
     */
    public MessageParams getTextMessageParams() {
        // Accepts content type 1, the text types and new-pipeline content with its text; any other
        // type yields null.
        if (this.mContentType != 1
            && !isTextContent(this.mContentType)
            && !AdvancedCommonUtils.isImNewPipelineMsgContentType(this.mContentType, this.mTextContent)) {
            return null;
        } else {
            MessageParams msgParam = this.getMessageParams();
            msgParam.setGroupAtPartList(this.getAtPartList());
            // Story topic, comment id and comment text are copied only when the option type is 11.
            if (this.getMsgOptionType() == 11) {
                Log.d(TAG, "getTextMessageParams setStoryTopicId, StoryTopicId = "
                    + this.getStoryTopicId() + ", StroyCommentId = " + this.getStoryCommentId());
                msgParam.setStoryTopicId(this.getStoryTopicId());
                msgParam.setStoryCommentId(this.getStoryCommentId());
                msgParam.setStoryCommentText(this.getStoryCommentText());
            }

            // Share info is attached only for content type 19, even though type 1 also passes the
            // check above.
            if (this.mContentType == 19) {
                msgParam.setShareInfo(this.getShareInfo());
            }

            return msgParam;
        }
    }

    /**
     * 获取数据
     *
     * @return thread id
     */
    public final long getThreadId() {
        return this.mThreadId;
    }

    public final int getThreadMsgCount() {
        return this.mMessageCount;
    }

    /**
     * isBigFile.
     *
     * @return boolean
     */
    public boolean isBigFile() {
        // Big files are only handled when the HwFtsApi module is available.
        try {
            // If the class cannot be loaded, the method answers false before looking at any file.
            this.getClass().getClassLoader().loadClass("com.huawei.caas.hitrans.HwFtsApi");
        } catch (ClassNotFoundException e) {
            return false;
        }

        // Reads the inherited file content, not mMediaData.
        if (this.mFileContent == null) {
            return false;
        } else {
            File file = new File(this.mFileContent.getFilePath());
            boolean isFile = file.isFile();
            boolean exist = file.exists();
            // A file counts as big only if the path names an existing regular file longer than
            // 5242880 bytes; a directory or a missing path gives false.
            if (isFile && exist && file.length() > 5242880L) {
                return true;
            }
            return false;
        }
    }

    /**
     * 获取是否压缩媒体
     *
     * @return whether media is compressed
     */
    public boolean isCompressMedia() {
        return this.mIsCompressMedia;
    }

    public boolean isCopyMedia() {
        return this.mIsCopyMedia;
    }

    /**
     * 判断当前数据是否有效
     * 判断消息类型是否有效
     *
     * @param context context
     * @return true 有效；false无效
     */
    public boolean isValid(Context context) {
        // Checks run in order and stop at the first failure: text content, then the content type
        // with the option type, then recipient fields.
        if (!RegexUtils.isValidContent(context, this.getTextContent(), true)) {
            return false;
        } else if (!HiImConstants.isValidMessageType(this.mContentType, this.mMessageOption)) {
            return false;
        } else if (this.mServiceType == 4
            || this.mServiceType == 5) {
            if (!RegexUtils.isAccountId(this.mRecipientAccountId, true)) {
                return false;
            }
            if (!RegexUtils.isPhoneNumberValid(this.mRecipientPhoneNumber, true)) {
                return false;
            }
        }

        return true;
    }

    public boolean isValidForwardMessage() {
        // Both the forward list and the user-info list must be set, and the user-info list must be
        // non-empty.
        if (this.getForwardMessageInfoList() != null && this.getMessageUserInfos() != null) {
            if (this.getMessageUserInfos().size() == 0) {
                Log.e(TAG, "Forward message has zero actors.");
                return false;
            }

            // Every pair must have a non-null sender and receiver, and each must pass its own
            // isValid; the first bad pair ends the check.
            for (MessageUserInfo actor : this.getMessageUserInfos()) {
                if (actor == null || actor.mReceiver == null || actor.mSender == null) {
                    Log.e(TAG, "Actor is null or sender or receiver of actor is null.");
                    return false;
                }

                if (!actor.mSender.isValid()) {
                    Log.e(TAG, "Sender of actor is invalid.");
                    return false;
                }

                if (!actor.mReceiver.isValid()) {
                    Log.e(TAG, "Receiver of actor is invalid.");
                    return false;
                }
            }

            return true;
        } else {
            Log.e(TAG, "Forward message list is null or forward user info is null.");
            return false;
        }
    }

    /**
     * isValidMtsForSend.
     *
     * @return int
     */
    public final int isValidMtsForSend() {
        // Every failed precondition returns 1 after logging which one failed; the order decides
        // which message is logged first.
        if (TextUtils.isEmpty(this.getRecipient())) {
            Log.e(TAG, "Param (mRecipient) is necessary.");
            return 1;
        } else if (TextUtils.isEmpty(this.getSenderAccountId())) {
            Log.e(TAG, "Param (mSenderAccountId) is necessary.");
            return 1;
        } else if (TextUtils.isEmpty(this.getSenderPhoneNumber())) {
            Log.e(TAG, "Param (mSenderPhoneNumber) is necessary.");
            return 1;
        } else if (!AdvancedCommonUtils.isMediaContent(this.mContentType, this.mTextContent)) {
            Log.e(TAG, "Param is not mts, refer to interface description.");
            return 1;
        } else if (!HiImConstants.isValidOptType(this.mMessageOption)) {
            Log.e(TAG, "Param (mMessageOption) is invalid, refer to interface description.");
            return 1;
        } else if (!HwImUtils.isValidServiceType(this.mServiceType)) {
            Log.e(TAG, "Param (mServiceType) is invalid, refer to interface description.");
            return 1;
        } else if (this.mFileContent == null && this.mFileContentList == null) {
            Log.e(TAG, "Param (mFileContent or mFileContentList) is necessary.");
            return 1;
        } else if (this.mFileContent != null && this.mFileContentList != null) {
            Log.e(TAG, "Neither of params (mFileContent and mFileContentList) is not null, please specify one of them.");
            return 1;
        } else {
            // After all the basic checks pass, the result comes from the file content check for
            // this content type.
            return AdvancedCommonUtils.checkFileContentInternal(this.mFileContent, this.mFileContentList,
                this.mContentType);
        }
    }

    /**
     * 设置数据
     *
     * @param log add str info data
     */
    public void setAdditionalMsg(String log) {
        // Invalid text is only reported; the value is still stored.
        if (!MessageDataManager.isValidContent(log, false)) {
            RegexUtils.reportInvalidData("invalid addistionalMsg");
        }

        this.mAdditionalMessage = log;
    }

    /**
     * 设置数据
     *
     * @param atAccounts atAccount info data
     */
    public final void setAtAccounts(List<UserInfo> atAccounts) {
        this.mAtAccounts = atAccounts;
    }

    /**
     * 设置数据
     *
     * @param id file id
     */
    public final void setFileId(long id) {
        this.mFileId = id;
    }

    public void setFtsOpInfo(String ftsOpInfo) {
        this.mFtsOpInfo = ftsOpInfo;
    }

    /**
     * 设置是否压缩媒体
     *
     * @param isSplitMts boolean
     */
    public void setIsCompressMedia(boolean isSplitMts) {
        this.mIsCompressMedia = isSplitMts;
    }

    public void setIsCopyMedia(boolean isCopyMts) {
        this.mIsCopyMedia = isCopyMts;
    }

    /**
     * 设置数据
     *
     * @param receiverInfos r info data
     */
    public final void setMessageUserInfos(List<MessageUserInfo> receiverInfos) {
        this.mMessageUserInfoList = receiverInfos;
    }

    /**
     * 设置消息跳过原因
     *
     * @param reason the reason
     */
    public final void setMsgSkippedReason(int reason) {
        this.mMsgSkippedReason = reason;
    }

    /**
     * set mms status
     *
     * @param msgStatus status
     */
    public final void setMsgStatus(int msgStatus) {
        // Values outside 0, 1, 2, 3, 32 and 64 are stored as -1: for example 5 becomes -1 while 32
        // is kept.
        if (msgStatus != 0
            && msgStatus != 1
            && msgStatus != 2
            && msgStatus != 3
            && msgStatus != 32
            && msgStatus != 64) {
            this.mMsgStatus = -1;
        } else {
            this.mMsgStatus = msgStatus;
        }
    }

    @Override
    public final void setMsgType(int msgType) {
        // Types outside 0 to 5 are reported and ignored, so the previous type stays in place.
        if (msgType != 0 && msgType != 1
            && msgType != 2 && msgType != 3
            && msgType != 4 && msgType != 5) {
            RegexUtils.reportInvalidData("invalid Msg Type", msgType);
        } else {
            super.setMsgType(msgType);
        }
    }

    /**
     * 设置数据
     *
     * @param accountId r at accounts
     */
    public void setRecipientAccountId(String accountId) {
        // A malformed id is reported but still stored; the sender setter below works the same way.
        if (!RegexUtils.isAccountId(accountId, false)) {
            RegexUtils.reportInvalidData("invalid Recipient Account", accountId);
        }
        this.mRecipientAccountId = accountId;
    }

    /**
     * 设置发送类型
     *
     * @param sendType send type
     */
    public final void setSendType(int sendType) {
        this.mSendType = sendType;
    }

    /**
     * 设置数据
     *
     * @param accountId get contact
     */
    public final void setSenderAccountId(String accountId) {
        if (!RegexUtils.isAccountId(accountId, false)) {
            RegexUtils.reportInvalidData("invalid Sender Account", accountId);
        }
        this.mSenderAccountId = accountId;
    }

    /**
     * 设置数据
     *
     * @param id thread id
     */
    public final void setThreadId(long id) {
        this.mThreadId = id;
    }

    /**
     * 设置数据
     *
     * @param count data count int
     */
    public final void setThreadMsgCount(int count) {
        this.mMessageCount = count;
    }

    /**
     * Returns a log-safe description of this message.
     *
     * @return description of this message
     */
    @Override
    public String toString() {
        // Builds the text through the getters, so getFileLength may read the file size from disk
        // and getJsonAtAccounts serialises and logs the @ list; identifiers are passed through
        // MoreStrings.toSafeString.
        StringBuilder sb = new StringBuilder();
        sb.append("HwMessageData{ mThreadId = ").append(MoreStrings.toSafeString("" + this.getThreadId()))
            .append(", mFileId = ").append(MoreStrings.toSafeString("" + this.getFileId()))
            .append(", mMsgType = ").append(this.getMsgType())
            .append(", mMsgStatus = ").append(this.getMsgStatus())
            .append(", mMsgSkippedReason = ").append(this.getMsgSkippedReason())
            .append(", mRecipient = ").append(MoreStrings.toSafeString(this.getRecipient()))
            .append(", mReceiverInfos = ").append(this.getMessageUserInfos())
            .append(", mSenderAccountId = ").append(MoreStrings.toSafeString(this.getSenderAccountId()))
            .append(", mRecipientAccountId = ").append(MoreStrings.toSafeString(this.getRecipientAccountId()))
            .append(", mAdditionalMsg = ").append(MoreStrings.toSafeString(this.getAdditionalMsg()))
            .append(", mAtAccounts = ").append(this.getAtAccounts())
            .append(", mJsonAtAccounts = ").append(MoreStrings.toSafeString(this.getJsonAtAccounts()))
            .append(", mForwardMsgList = ").append(this.getForwardMessageInfoList())
            .append(", mFilePath = ").append(MoreStrings.toSafeString(this.getFilePath()))
            .append(", mFileName = ").append(MoreStrings.toSafeString(this.getFileName()))
            .append(", mFileLength = ").append(this.getFileLength())
            .append(", mFileDuration = ").append(this.getFileDuration())
            .append(", mFileSoundWave = ").append(this.getFileSoundWave())
            .append(", mFileNote = ").append(MoreStrings.toSafeString(this.getFileNote()))
            .append(", isHasForwardMtsInfo = ").append(this.isHasForwardMtsInfo)
            .append(", " + getShareInfo())
            .append("}");
        return sb.toString();
    }

    /**
     * MessageUserInfo
     */
    public static class MessageUserInfo {
        private UserInfo mReceiver;

        private UserInfo mSender;

        public MessageUserInfo() {
        }

        /**
         * getReceiver
         *
         * @return UserInfo
         */
        public UserInfo getReceiver() {
            return this.mReceiver;
        }

        public UserInfo getSender() {
            return this.mSender;
        }

        /**
         * setReceiver
         *
         * @param receiver UserInfo
         */
        public void setReceiver(UserInfo receiver) {
            this.mReceiver = receiver;
        }

        public void setSender(UserInfo sender) {
            this.mSender = sender;
        }
    }

    /**
     * UserInfo
     */
    public static class UserInfo extends AccountInfo {
        public static final int USER_TYPE_NORMAL = 0;

        public static final int USER_TYPE_GROUP = 1;

        private int mUserType = 0;

        private String mComId = null;

        /**
         * UserInfo
         *
         * @param accountId String
         */
        public UserInfo(String accountId) {
            // An invalid id is reported and still assigned to the inherited account id field.
            if (!RegexUtils.isAccountId(accountId, false)) {
                RegexUtils.reportInvalidData("invalid account", accountId);
            }

            this.mAccountId = accountId;
        }

        private static boolean isValidUserType(int userType) {
            return userType == USER_TYPE_GROUP || userType == USER_TYPE_NORMAL;
        }

        public String getComId() {
            return this.mComId;
        }

        /**
         * Alias for the inherited device type; setRecipientDevType writes the same value.
         */
        public int getRecipientDevType() {
            return this.getDeviceType();
        }

        public int getUserType() {
            return this.mUserType;
        }

        /**
         * isGroupUser
         *
         * @return boolean
         */
        public boolean isGroupUser() {
            return this.mUserType == USER_TYPE_GROUP;
        }

        public void setComId(String comId) {
            if (!RegexUtils.isDeviceComId(comId)) {
                RegexUtils.reportInvalidData("invalid comId", comId);
            }

            this.mComId = comId;
        }

        public void setRecipientDevType(int deviceType) {
            this.setDeviceType(deviceType);
        }

        public void setUserType(int type) {
            // Only 0 and 1 are valid; any other type is reported and still stored, so isGroupUser
            // is false for it.
            if (!isValidUserType(type)) {
                RegexUtils.reportInvalidData("invalid type", type);
            }

            this.mUserType = type;
        }

        /**
         * Returns a log-safe description of this user.
         *
         * @return description of this user
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            // The phone number and com id are masked with maskPhoneNumber, and the account id is
            // passed through toSafeString.
            sb.append("UserInfo{ mAccountId = ").append(MoreStrings.toSafeString(this.getAccountId()))
                .append(", mPhoneNumber = ").append(MoreStrings.maskPhoneNumber(this.getPhoneNumber()))
                .append(", mUserType = ").append(this.mUserType)
                .append(", mComId = ").append(MoreStrings.maskPhoneNumber(this.mComId))
                .append("}");
            return sb.toString();
        }
    }
}
