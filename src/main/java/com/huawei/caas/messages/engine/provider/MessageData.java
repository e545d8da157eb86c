/*
 * Holds one message record as a mutable bean and builds lists of them from an Android Cursor.
 * convertToMessageList walks the cursor row by row. For each row, fetchOneMessage creates a
 * MessageData and fills it in three passes: the message columns, then the file-transfer columns
 * into the nested FileTrans, then the share columns into the nested ShareInfo. Both constructors
 * create the nested FileTrans and ShareInfo up front, and the fill passes and toString use them
 * without null checks. Many fields, such as group, signature, story and acknowledgement fields,
 * have setters but are not read from the cursor, so they keep their defaults until a caller sets
 * them.
 */
package com.huawei.caas.messages.engine.provider;

import android.database.Cursor;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every field starts at its Java default (null, 0 or 0.0) except mMediaFlag and the two nested
 * objects, which the constructors create.
 */
public class MessageData {
    private static final int MESSAGE_LIST_EMPTY = 0;

    private static final String TAG = "MessageData";

    private String mAccountId;

    private String mAddress;

    private String mApplyId;

    private String mAtMemberList;

    /**
     * *北斗消息Id
     */
    private String mBeidouMsgId;

    /**
     * *北斗消息重复次数
     */
    private int mBeidouRepeatCount;

    /**
     * *北斗消息重复哈希
     */
    private String mBeidouRepeatHash;

    /**
     * *接收方北斗消息答复时间
     */
    private long mBeidouReplyDate;

    /**
     * *接收方北斗消息答复状态
     */
    private int mBeidouReplyMsgStatus;

    private int mChatType;

    private String mBody;

    private int mType;

    private int mContentType;

    private long mDate;

    private int mDeliveryAckStatus;

    private int mDeviceType;

    private int mDisplayAckStatus;

    private int mErrorCode;

    /**
     * *扩展字段
     */
    private String mExtParams;

    private String mExtraMsg;

    /**
     * Created by both constructors. fetchMessageFile writes into this same instance and toString
     * calls its getters, so it has to stay non-null for those calls to work.
     */
    private FileTrans mFileTrans;

    /**
     * Stays null until setFileTransList is called; the constructors and the cursor reading only
     * fill the single mFileTrans.
     */
    private List<FileTrans> mFileTransList;

    private String mGlobalMsgId;

    private String mGroupId;

    /**
     * Filled from the _id column by fetchMessageBaseInfo, which reads it with getInt and passes it
     * to setId(long).
     */
    private long mId;

    /**
     * Reached only through the final getThreadMsgCount and setThreadMsgCount pair; no cursor
     * column fills it, so messages from convertToMessageList hold 0 here.
     */
    private int mMessageCount;

    private int mMsgConfig;

    private int mMsgControl;

    /**
     * 消息操作类型
     */
    private int mMsgOpType;

    /**
     * Filled from the msg_seq column and read back through getSeq, not a getMsgSeq.
     */
    private long mMsgSeq;

    /**
     * 消息业务类型
     */
    private int mMsgServiceType;

    /**
     * *消息签名
     */
    private String mMsgSignature;

    /**
     * Filled from the quoted_global_msg_id column.
     */
    private String mQuotedGlobalId;

    private String mNotifyControl;

    private String mNumber;

    private int mProtocol;

    /**
     * Starts as the string "0" rather than null. No cursor column writes it, so every message
     * built by convertToMessageList keeps "0" unless setMediaFlag is called later.
     */
    private String mMediaFlag = "0";

    private String mPubKeySignature;

    private int mRead;

    /**
     * Filled from recv_address, the recipient's address, kept apart from mAddress, which comes
     * from the address column.
     */
    private String mRecipient;

    private String mRecipientAccountId;

    /**
     * Filled from recv_number and read back through getRecipientNumber, whose name differs from
     * the field and its setter.
     */
    private String mRecipientPhoneNumber;

    private String mRefGlobalMsgId;

    private int mSeen;

    private int mSendType;

    private long mSentDate;

    private int mStatus;

    private String mStoryCommentText;

    /**
     * Written only by setStroyCommentId and read by getStroyCommentId; the cursor reading leaves
     * it null.
     */
    private String mStroyCommentId;

    /**
     * Written by setStroyTopicId but read by getStoryTopicId, so the getter and setter names do
     * not match.
     */
    private String mStroyTopicId;

    private long mThreadId;

    private String mVoiceTranslation;

    /**
     * Created by both constructors, so fetchMessageShareInfo can write into it directly; toString
     * does not read it.
     */
    private ShareInfo mShareInfo;

    /**
     * Builds an empty message whose nested FileTrans and ShareInfo already exist. fetchOneMessage
     * relies on this because the fill helpers write into those objects instead of creating them.
     */
    public MessageData() {
        mFileTrans = new FileTrans();
        mShareInfo = new ShareInfo();
    }

    /**
     * Sets only the body and type. Every other field keeps its default: mMediaFlag stays "0", and
     * the nested objects are created just as in the no-argument constructor.
     */
    public MessageData(String body, int type) {
        mBody = body;
        mType = type;
        mFileTrans = new FileTrans();
        mShareInfo = new ShareInfo();
    }

    /**
     * Reads all rows of the cursor into messages and closes the cursor.
     *
     * @param cursor query result, may be null
     * @return the messages, empty when the cursor is null or has no rows
     */
    public static List<MessageData> convertToMessageList(Cursor cursor) {
        // A mutable ArrayList. It is returned as-is for a null cursor and collects the rows when
        // the cursor has data.
        List<MessageData> list = new ArrayList<>();
        // A null cursor has nothing to close, so this returns before entering the try block and
        // its finally.
        if (cursor == null) {
            return list;
        }
        try {
            // When getCount() is 0 the || short-circuits and moveToFirst is not called. If
            // moveToFirst fails, the log line still calls getCount() before the finally block
            // closes the cursor.
            if (cursor.getCount() == 0 || !cursor.moveToFirst()) {
                Log.d("MessageData", "Query message item list fail, count: " + cursor.getCount());
                // This path returns the immutable Collections.emptyList(), unlike the ArrayList
                // returned for a null cursor. Code that adds to the result of an empty query would
                // get an UnsupportedOperationException.
                return Collections.emptyList();
            }
            // A do-while reads the row that moveToFirst has already positioned on before
            // advancing. For example, three rows give three reads, and the third moveToNext
            // returns false to end the loop.
            do {
                // fetchOneMessage reads only the current row and does not move the cursor, so this
                // loop alone controls iteration.
                list.add(fetchOneMessage(cursor));
            } while (cursor.moveToNext());
        } finally {
            // Runs on every non-null path, including an exception thrown while reading a row. The
            // caller gets back a closed cursor in every such case.
            cursor.close();
        }
        return list;
    }

    /**
     * Copies the current row's message-level columns into data without moving the cursor. Each
     * index is looked up by name on every row, and getColumnIndex gives -1 for a name that is not
     * in the query, so the query's projection is expected to contain all of these columns.
     */
    private static void fetchMessageBaseInfo(Cursor cursor, MessageData data) {
        data.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        data.setThreadId(cursor.getLong(cursor.getColumnIndex("thread_id")));
        data.setAddress(cursor.getString(cursor.getColumnIndex("address")));
        data.setNumber(cursor.getString(cursor.getColumnIndex("number")));
        data.setAccountId(cursor.getString(cursor.getColumnIndex("account_id")));
        // The three recv_* columns fill the recipient side, separate from the sender's address,
        // number and account_id read just above.
        data.setRecipient(cursor.getString(cursor.getColumnIndex("recv_address")));
        data.setRecipientPhoneNumber(cursor.getString(cursor.getColumnIndex("recv_number")));
        data.setRecipientAccountId(cursor.getString(cursor.getColumnIndex("recv_account_id")));
        data.setDate(cursor.getLong(cursor.getColumnIndex("date")));
        data.setSentDate(cursor.getLong(cursor.getColumnIndex("date_sent")));
        data.setProtocol(cursor.getInt(cursor.getColumnIndex("protocol")));
        data.setRead(cursor.getInt(cursor.getColumnIndex("read")));
        data.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        data.setType(cursor.getInt(cursor.getColumnIndex("type")));
        data.setBody(cursor.getString(cursor.getColumnIndex("body")));
        data.setErrorCode(cursor.getInt(cursor.getColumnIndex("error_code")));
        data.setSeen(cursor.getInt(cursor.getColumnIndex("seen")));
        data.setContentType(cursor.getInt(cursor.getColumnIndex("content_type")));
        data.setGlobalMsgId(cursor.getString(cursor.getColumnIndex("global_msg_id")));
        data.setMsgSeq(cursor.getLong(cursor.getColumnIndex("msg_seq")));
        // The column name is msg_opt while the field it fills is the message operation type.
        data.setMsgOpType(cursor.getInt(cursor.getColumnIndex("msg_opt")));
        // quoted_global_msg_id and at_member_list are stored as raw strings; nothing here parses
        // them.
        data.setQuotedGlobalId(cursor.getString(cursor.getColumnIndex("quoted_global_msg_id")));
        data.setAtMemberList(cursor.getString(cursor.getColumnIndex("at_member_list")));
        data.setSendType(cursor.getInt(cursor.getColumnIndex("send_type")));
        data.setDeviceType(cursor.getInt(cursor.getColumnIndex("device_type")));
        data.setChatType(cursor.getInt(cursor.getColumnIndex("chat_type")));
        data.setExtraMsg(cursor.getString(cursor.getColumnIndex("extra_msg")));
        data.setVoiceTranslation(cursor.getString(cursor.getColumnIndex("voice_translation")));
        // These five beidou_* columns are the only cursor source for the Beidou fields; otherwise
        // only their setters write them.
        data.setBeidouMsgId(cursor.getString(cursor.getColumnIndex("beidou_msg_id")));
        data.setBeidouReplyMsgStatus(cursor.getInt(cursor.getColumnIndex("beidou_reply_msg_status")));
        data.setBeidouReplyDate(cursor.getLong(cursor.getColumnIndex("beidou_reply_date")));
        data.setBeidouRepeatHash(cursor.getString(cursor.getColumnIndex("beidou_repeat_hash")));
        data.setBeidouRepeatCount(cursor.getInt(cursor.getColumnIndex("beidou_repeat_count")));
    }

    /**
     * Writes the row's file-transfer columns into the FileTrans that data already owns instead of
     * creating a new one. This depends on data.mFileTrans being non-null, which both constructors
     * ensure.
     */
    private static void fetchMessageFile(Cursor cursor, MessageData data) {
        data.mFileTrans.setFileId(cursor.getLong(cursor.getColumnIndex("file_id")));
        data.mFileTrans.setFileLocalPath(cursor.getString(cursor.getColumnIndex("file_local_path")));
        data.mFileTrans.setFileUri(cursor.getString(cursor.getColumnIndex("file_uri")));
        data.mFileTrans.setFileName(cursor.getString(cursor.getColumnIndex("file_name")));
        data.mFileTrans.setFileSize(cursor.getLong(cursor.getColumnIndex("file_size")));
        data.mFileTrans.setFileDuration(cursor.getLong(cursor.getColumnIndex("file_duration")));
        data.mFileTrans.setFileSoundWave(cursor.getString(cursor.getColumnIndex("file_sound_wave")));
        data.mFileTrans.setFileWidth(cursor.getInt(cursor.getColumnIndex("file_width")));
        data.mFileTrans.setFileHeight(cursor.getInt(cursor.getColumnIndex("file_height")));
        data.mFileTrans.setThumbUri(cursor.getString(cursor.getColumnIndex("thumb_uri")));
        data.mFileTrans.setThumbWidth(cursor.getInt(cursor.getColumnIndex("thumb_width")));
        data.mFileTrans.setThumbHeight(cursor.getInt(cursor.getColumnIndex("thumb_height")));
        data.mFileTrans.setThumbLocalPath(cursor.getString(cursor.getColumnIndex("thumb_local_path")));
        // Latitude and longitude are read as doubles and stored in double fields, so the stored
        // precision is kept.
        data.mFileTrans.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
        data.mFileTrans.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
        // The file_note column fills the location title, not FileTrans.mFileNote. mFileNote,
        // mFileLocalConfig and mMessageId are not filled by this method.
        data.mFileTrans.setLocationTitle(cursor.getString(cursor.getColumnIndex("file_note")));
        data.mFileTrans.setTransferStatus(cursor.getInt(cursor.getColumnIndex("transfer_status")));
        data.mFileTrans.setTransferSize(cursor.getInt(cursor.getColumnIndex("transfer_size")));
        data.mFileTrans.setGlobalTransferId(cursor.getString(cursor.getColumnIndex("global_transfer_id")));
        // aes_key is stored through setFileAesKey into the FileTrans field mAesKey.
        data.mFileTrans.setFileAesKey(cursor.getString(cursor.getColumnIndex("aes_key")));
        // children_files is kept as one unparsed string.
        data.mFileTrans.setChildFiles(cursor.getString(cursor.getColumnIndex("children_files")));
        data.mFileTrans.setFileDisplayIndex(cursor.getInt(cursor.getColumnIndex("file_display_index")));
        data.mFileTrans.setFileMediaType(cursor.getInt(cursor.getColumnIndex("file_media_type")));
        data.mFileTrans.setShareFileType(cursor.getInt(cursor.getColumnIndex("share_file_type")));
        data.mFileTrans.setFileSourceType(cursor.getInt(cursor.getColumnIndex("file_source_type")));
        data.mFileTrans.setFileHashCode(cursor.getString(cursor.getColumnIndex("file_hash_code")));
        data.mFileTrans.setThumbHashCode(cursor.getString(cursor.getColumnIndex("thumb_hash_code")));
        data.mFileTrans.setCompressedHashCode(cursor.getString(cursor.getColumnIndex("compressed_hash_code")));
        data.mFileTrans.setRealSentHash(cursor.getString(cursor.getColumnIndex("real_sent_hash")));
    }

    /**
     * Fills the ShareInfo created in the constructor with the current row's share_title, share_url
     * and quick_play_url.
     */
    private static void fetchMessageShareInfo(Cursor cursor, MessageData data) {
        data.mShareInfo.setShareTitle(cursor.getString(cursor.getColumnIndex("share_title")));
        data.mShareInfo.setShareUrl(cursor.getString(cursor.getColumnIndex("share_url")));
        data.mShareInfo.setQuickPlayUrl(cursor.getString(cursor.getColumnIndex("quick_play_url")));
    }

    /**
     * Builds one message from the row the cursor currently points at. The three helpers read
     * separate sets of columns, so they could run in any order; what they all need is the nested
     * objects created by new MessageData().
     */
    private static MessageData fetchOneMessage(Cursor cursor) {
        Log.d("MessageData", "fetchOneThread");
        MessageData data = new MessageData();
        fetchMessageBaseInfo(cursor, data);
        fetchMessageFile(cursor, data);
        fetchMessageShareInfo(cursor, data);
        return data;
    }

    /**
     * @return 发送方账号
     */
    public String getAccountId() {
        return mAccountId;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getApplyId() {
        return mApplyId;
    }

    public String getAtMemberList() {
        return mAtMemberList;
    }

    public String getBeidouMsgId() {
        return mBeidouMsgId;
    }

    public int getBeidouRepeatCount() {
        return mBeidouRepeatCount;
    }

    public String getBeidouRepeatHash() {
        return mBeidouRepeatHash;
    }

    public long getBeidouReplyDate() {
        return mBeidouReplyDate;
    }

    public int getBeidouReplyMsgStatus() {
        return mBeidouReplyMsgStatus;
    }

    public String getBody() {
        return mBody;
    }

    /**
     * @return 会话类型
     */
    public int getChatType() {
        return mChatType;
    }

    /**
     * @return 返回消息体类型
     */
    public int getContentType() {
        return mContentType;
    }

    public long getDate() {
        return mDate;
    }

    public int getDeliveryAckStatus() {
        return mDeliveryAckStatus;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public int getDisplayAckStatus() {
        return mDisplayAckStatus;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getExtParams() {
        return mExtParams;
    }

    public String getExtraMsg() {
        return mExtraMsg;
    }

    /**
     * Returns the same nested object the message holds, not a copy, so setting values on it
     * changes this message.
     */
    public FileTrans getFileTrans() {
        return mFileTrans;
    }

    /**
     * Null unless setFileTransList has been called.
     */
    public List<FileTrans> getFileTransList() {
        return mFileTransList;
    }

    public String getGlobalMsgId() {
        return mGlobalMsgId;
    }

    public String getGroupId() {
        return mGroupId;
    }

    public long getId() {
        return mId;
    }

    /**
     * Returns "0" for messages built by either constructor or by convertToMessageList, unless
     * setMediaFlag has changed it.
     */
    public String getMediaFlag() {
        return mMediaFlag;
    }

    public int getMsgConfig() {
        return mMsgConfig;
    }

    /**
     * @return 消息同步控制字段
     */
    public int getMsgControl() {
        return mMsgControl;
    }

    public int getMsgOpType() {
        return mMsgOpType;
    }

    public int getMsgServiceType() {
        return mMsgServiceType;
    }

    public String getMsgSignature() {
        return mMsgSignature;
    }

    public String getNotifyControl() {
        return mNotifyControl;
    }

    public String getNumber() {
        return mNumber;
    }

    public int getProtocol() {
        return mProtocol;
    }

    public String getPubKeySignature() {
        return mPubKeySignature;
    }

    public String getQuotedGlobalId() {
        return mQuotedGlobalId;
    }

    public int getRead() {
        return mRead;
    }

    public String getRecipient() {
        return mRecipient;
    }

    public String getRecipientAccountId() {
        return mRecipientAccountId;
    }

    /**
     * Returns mRecipientPhoneNumber, which setRecipientPhoneNumber writes and fetchMessageBaseInfo
     * fills from recv_number.
     */
    public String getRecipientNumber() {
        return mRecipientPhoneNumber;
    }

    public String getRefGlobalMsgId() {
        return mRefGlobalMsgId;
    }

    public int getSeen() {
        return mSeen;
    }

    public int getSendType() {
        return mSendType;
    }

    public long getSentDate() {
        return mSentDate;
    }

    /**
     * Returns mMsgSeq, written by setMsgSeq and filled from msg_seq.
     */
    public long getSeq() {
        return mMsgSeq;
    }

    /**
     * Returns the same nested ShareInfo instance the message holds.
     */
    public ShareInfo getShareInfo() {
        return mShareInfo;
    }

    public int getStatus() {
        return mStatus;
    }

    public String getStoryCommentText() {
        return mStoryCommentText;
    }

    /**
     * Returns mStroyTopicId, which only setStroyTopicId writes.
     */
    public String getStoryTopicId() {
        return mStroyTopicId;
    }

    public String getStroyCommentId() {
        return mStroyCommentId;
    }

    public long getThreadId() {
        return mThreadId;
    }

    /**
     * Declared final, so subclasses cannot change how the thread message count is returned. It is
     * 0 for cursor-built messages.
     */
    public final int getThreadMsgCount() {
        return mMessageCount;
    }

    public int getType() {
        return mType;
    }

    public String getVoiceTranslation() {
        return mVoiceTranslation;
    }

    public void setAccountId(String accountId) {
        mAccountId = accountId;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public void setApplyId(String applyId) {
        mApplyId = applyId;
    }

    public void setAtMemberList(String atMemberList) {
        mAtMemberList = atMemberList;
    }

    public void setBeidouMsgId(String beidouMsgId) {
        mBeidouMsgId = beidouMsgId;
    }

    public void setBeidouRepeatCount(int beidouRepeatCount) {
        mBeidouRepeatCount = beidouRepeatCount;
    }

    public void setBeidouRepeatHash(String beidouRepeatHash) {
        mBeidouRepeatHash = beidouRepeatHash;
    }

    public void setBeidouReplyDate(long beidouReplyDate) {
        mBeidouReplyDate = beidouReplyDate;
    }

    public void setBeidouReplyMsgStatus(int beidouReplyMsgStatus) {
        mBeidouReplyMsgStatus = beidouReplyMsgStatus;
    }

    public void setBody(String body) {
        mBody = body;
    }

    public void setChatType(int chatType) {
        mChatType = chatType;
    }

    public void setContentType(int contentType) {
        mContentType = contentType;
    }

    public void setDate(long date) {
        mDate = date;
    }

    public void setDeliveryAckStatus(int deliveryAckStatus) {
        mDeliveryAckStatus = deliveryAckStatus;
    }

    public void setDeviceType(int deviceType) {
        mDeviceType = deviceType;
    }

    public void setDisplayAckStatus(int displayAckStatus) {
        mDisplayAckStatus = displayAckStatus;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    public void setExtParams(String extParams) {
        mExtParams = extParams;
    }

    public void setExtraMsg(String extraMsg) {
        mExtraMsg = extraMsg;
    }

    /**
     * Replaces the nested object. toString calls mFileTrans getters unguarded, so passing null
     * here makes a later toString throw NullPointerException.
     */
    public void setFileTrans(FileTrans fileTrans) {
        mFileTrans = fileTrans;
    }

    /**
     * Stores the given list reference as-is; it is independent of mFileTrans.
     */
    public void setFileTransList(List<FileTrans> fileTransList) {
        mFileTransList = fileTransList;
    }

    public void setGlobalMsgId(String globalMsgId) {
        mGlobalMsgId = globalMsgId;
    }

    public void setGroupId(String groupId) {
        mGroupId = groupId;
    }

    /**
     * fetchMessageBaseInfo passes the int it reads from _id here, and it is widened to long.
     */
    public void setId(long id) {
        mId = id;
    }

    /**
     * Replaces the default "0" set at field initialisation.
     */
    public void setMediaFlag(String mediaFlag) {
        mMediaFlag = mediaFlag;
    }

    public void setMsgConfig(int msgConfig) {
        mMsgConfig = msgConfig;
    }

    public void setMsgControl(int msgControl) {
        mMsgControl = msgControl;
    }

    /**
     * The parameter name msgOpt matches the msg_opt column this field is filled from.
     */
    public void setMsgOpType(int msgOpt) {
        mMsgOpType = msgOpt;
    }

    public void setMsgSeq(long msgSeq) {
        mMsgSeq = msgSeq;
    }

    public void setMsgServiceType(int msgServiceType) {
        mMsgServiceType = msgServiceType;
    }

    public void setMsgSignature(String msgSignature) {
        mMsgSignature = msgSignature;
    }

    public void setNotifyControl(String notifyControl) {
        mNotifyControl = notifyControl;
    }

    public void setNumber(String number) {
        mNumber = number;
    }

    public void setProtocol(int protocol) {
        mProtocol = protocol;
    }

    public void setPubKeySignature(String pubKeySignature) {
        mPubKeySignature = pubKeySignature;
    }

    public void setQuotedGlobalId(String quotedGlobalId) {
        mQuotedGlobalId = quotedGlobalId;
    }

    public void setRead(int read) {
        mRead = read;
    }

    public void setRecipient(String recipient) {
        mRecipient = recipient;
    }

    public void setRecipientAccountId(String recipientAccountId) {
        mRecipientAccountId = recipientAccountId;
    }

    /**
     * The value is read back through getRecipientNumber.
     */
    public void setRecipientPhoneNumber(String recipientNumber) {
        mRecipientPhoneNumber = recipientNumber;
    }

    public void setRefGlobalMsgId(String refGlobalMsgId) {
        mRefGlobalMsgId = refGlobalMsgId;
    }

    public void setSeen(int seen) {
        mSeen = seen;
    }

    public void setSendType(int sendType) {
        mSendType = sendType;
    }

    public void setSentDate(long sentDate) {
        mSentDate = sentDate;
    }

    /**
     * toString does not read mShareInfo, so a null here reaches only callers of getShareInfo.
     */
    public void setShareInfo(ShareInfo shareInfo) {
        mShareInfo = shareInfo;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public void setStoryCommentText(String storyCommentText) {
        mStoryCommentText = storyCommentText;
    }

    public void setStroyCommentId(String stroyCommentId) {
        mStroyCommentId = stroyCommentId;
    }

    public void setStroyTopicId(String stroyTopicId) {
        mStroyTopicId = stroyTopicId;
    }

    public void setThreadId(long threadId) {
        mThreadId = threadId;
    }

    /**
     * Final like its getter; this is the only way mMessageCount is written.
     */
    public final void setThreadMsgCount(int count) {
        mMessageCount = count;
    }

    public void setType(int type) {
        mType = type;
    }

    public void setVoiceTranslation(String voiceTranslation) {
        mVoiceTranslation = voiceTranslation;
    }

    @Override
    public String toString() {
        return getClass().getName() + " MessageData.Address: "
                + MoreStrings.toSafeString(mAddress)
                + " MessageData.body:" + MoreStrings.toSafeString(mBody)
                + " MessageData.number: " + MoreStrings.maskPhoneNumber(mNumber)
                + " MessageData.account id: " + MoreStrings.toSafeString(mAccountId)
                + " MessageData.global msg id:" + MoreStrings.toSafeString(mGlobalMsgId)
                + " MessageData.refence global msg id:" + MoreStrings.toSafeString(mRefGlobalMsgId)
                + " MessageData.content type:" + mContentType
                + " MessageData.date:" + mDate
                + " MessageData.error code:" + mErrorCode
                + " MessageData.id:" + MoreStrings.toSafeString("" + mId)
                + " MessageData.msg op type:" + mMsgOpType
                + " MessageData.msg service type:" + mMsgServiceType
                + " MessageData.protocol:" + MoreStrings.toSafeString("" + mProtocol)
                + " MessageData.read:" + mRead
                + " MessageData.seen:" + mSeen
                + " MessageData.sent date:" + mSentDate
                + " MessageData.seq:" + mMsgSeq
                + " MessageData.status:" + mStatus
                + " MessageData.thread id:" + MoreStrings.toSafeString("" + mThreadId)
                + " MessageData.type:" + mType
                + " MessageData.quoted global msg id:" + MoreStrings.toSafeString(mQuotedGlobalId)
                + " MessageData.at member list" + MoreStrings.toSafeString(mAtMemberList)
                + " MessageData.type:" + mType
                + " MessageData.extraMsg:" + MoreStrings.toSafeString(mExtraMsg)
                + " file.aes key:" + MoreStrings.toSafeString(mFileTrans.getFileAesKey())
                + " file.local path:" +  MoreStrings.toSafeString(mFileTrans.getFileLocalPath())
                + " file.name:" + MoreStrings.toSafeString(mFileTrans.getFileName())
                + " file.sound wave:" + mFileTrans.getFileSoundWave()
                + " file.uri:" + MoreStrings.toSafeString(mFileTrans.getFileUri())
                + " file.transfer id:" + MoreStrings.toSafeString(mFileTrans.getGlobalTransferId())
                + " file.location title:" + MoreStrings.toSafeString(
                mFileTrans.getLocationTitle())
                + " file.thumb local path:" + MoreStrings.toSafeString(
                mFileTrans.getThumbLocalPath())
                + " file.thumb uri:" + MoreStrings.toSafeString(mFileTrans.getThumbUri())
                + " file.duration:" + mFileTrans.getFileDuration()
                + " file.height:" + mFileTrans.getFileHeight()
                + " file.id:" + MoreStrings.toSafeString("" + mFileTrans.getFileId())
                + " file.size:" + mFileTrans.getFileSize()
                + " file.width:" + mFileTrans.getFileWidth()
                + " file.latitude:" + MoreStrings.toSafeString("" + mFileTrans.getLatitude())
                + " file.longitude:" + MoreStrings.toSafeString("" + mFileTrans.getLongitude())
                + " file.thumb height:" + mFileTrans.getThumbHeight()
                + " file.thumb width:" + mFileTrans.getThumbWidth()
                + " file.transfer size:" + mFileTrans.getTransferSize()
                + " file.transfer status:" + mFileTrans.getTransferStatus();
    }

    /**
     * 传输内容
     */
    public static class FileTrans {
        /**
         * *文件的AES密钥
         */
        private String mAesKey;

        /**
         * Holds the children_files column as one string; nothing in this class splits it.
         */
        private String mChildFiles;

        private String mCompressedHashCode;

        private int mFileDisplayIndex;

        /**
         * *文件的时长
         */
        private long mFileDuration;

        /**
         * *文件的HashCode
         */
        private String mFileHashCode;

        private long mFileId;

        /**
         * Not filled from the cursor; only setFileLocalConfig writes it.
         */
        private String mFileLocalConfig;

        private String mFileLocalPath;

        /**
         * 文件大小
         */
        private long mFileSize;

        private int mFileMediaType;

        private String mFileName;

        /**
         * Not filled from the file_note column, which goes to mLocationTitle instead, so it stays
         * null unless setFileNote is called.
         */
        private String mFileNote;

        /**
         * *音频文件的波形
         */
        private String mFileSoundWave;

        private int mFileSourceType;

        private String mFileUri;

        private int mFileWidth;

        /**
         * *全局传输Id
         */
        private String mGlobalTransferId;

        /**
         * Filled with getDouble from the latitude column, and toString turns it into text with ""
         * + value.
         */
        private double mLatitude;

        private String mLocationTitle;

        private double mLongitude;

        /**
         * Not filled by MessageData's cursor reading; only setMessageId writes it, so it is 0
         * otherwise.
         */
        private long mMessageId;

        /**
         * *真实发送内容的hash
         */
        private String mRealSentHash;

        /**
         * *分享文件类型
         */
        private int mShareFileType;

        /**
         * *缩略图的HashCode
         */
        private String mThumbHashCode;

        private int mThumbHeight;

        private String mThumbLocalPath;

        private String mThumbUri;

        private int mThumbWidth;

        /**
         * Declared int and read with getInt, unlike mFileSize, which is a long.
         */
        private int mTransferSize;

        private int mTransferStatus;

        /**
         * Backs getFileHeight and setFileHeight despite the lowercase f; fetchMessageFile fills it
         * from file_height.
         */
        private int mfileHeight;

        public String getChildFiles() {
            return mChildFiles;
        }

        public String getCompressedHashCode() {
            return mCompressedHashCode;
        }

        /**
         * Returns mAesKey, which fetchMessageFile fills from the aes_key column.
         */
        public String getFileAesKey() {
            return mAesKey;
        }

        public int getFileDisplayIndex() {
            return mFileDisplayIndex;
        }

        public long getFileDuration() {
            return mFileDuration;
        }

        public String getFileHashCode() {
            return mFileHashCode;
        }

        public int getFileHeight() {
            return mfileHeight;
        }

        public long getFileId() {
            return mFileId;
        }

        /**
         * Null unless setFileLocalConfig has been called.
         */
        public String getFileLocalConfig() {
            return mFileLocalConfig;
        }

        public String getFileLocalPath() {
            return mFileLocalPath;
        }

        public int getFileMediaType() {
            return mFileMediaType;
        }

        public String getFileName() {
            return mFileName;
        }

        /**
         * Returns mFileNote, which cursor reading never fills; the file_note column is available
         * through getLocationTitle.
         */
        public String getFileNote() {
            return mFileNote;
        }

        public long getFileSize() {
            return mFileSize;
        }

        public String getFileSoundWave() {
            return mFileSoundWave;
        }

        public int getFileSourceType() {
            return mFileSourceType;
        }

        public String getFileUri() {
            return mFileUri;
        }

        public int getFileWidth() {
            return mFileWidth;
        }

        /**
         * getGlobalTransferId
         *
         * @return getGlobalTransferId
         */
        public String getGlobalTransferId() {
            return mGlobalTransferId;
        }

        public double getLatitude() {
            return mLatitude;
        }

        /**
         * Holds the file_note column value after fetchMessageFile runs.
         */
        public String getLocationTitle() {
            return mLocationTitle;
        }

        public double getLongitude() {
            return mLongitude;
        }

        /**
         * Returns 0 unless setMessageId was called; cursor reading does not set it.
         */
        public long getMessageId() {
            return mMessageId;
        }

        public String getRealSentHash() {
            return mRealSentHash;
        }

        public int getShareFileType() {
            return mShareFileType;
        }

        public String getThumbHashCode() {
            return mThumbHashCode;
        }

        public int getThumbHeight() {
            return mThumbHeight;
        }

        public String getThumbLocalPath() {
            return mThumbLocalPath;
        }

        public String getThumbUri() {
            return mThumbUri;
        }

        public int getThumbWidth() {
            return mThumbWidth;
        }

        public int getTransferSize() {
            return mTransferSize;
        }

        public int getTransferStatus() {
            return mTransferStatus;
        }

        public void setChildFiles(String childFiles) {
            mChildFiles = childFiles;
        }

        public void setCompressedHashCode(String compressedHashCode) {
            mCompressedHashCode = compressedHashCode;
        }

        /**
         * Stores into mAesKey; getFileAesKey reads it back.
         */
        public void setFileAesKey(String aesKey) {
            mAesKey = aesKey;
        }

        public void setFileDisplayIndex(int fileDisplayIndex) {
            mFileDisplayIndex = fileDisplayIndex;
        }

        public void setFileDuration(long fileDuration) {
            mFileDuration = fileDuration;
        }

        public void setFileHashCode(String fileHashCode) {
            mFileHashCode = fileHashCode;
        }

        /**
         * Writes the lowercase-f mfileHeight field.
         */
        public void setFileHeight(int fileHeight) {
            mfileHeight = fileHeight;
        }

        public void setFileId(long fileId) {
            mFileId = fileId;
        }

        public void setFileLocalConfig(String fileLocalConfig) {
            mFileLocalConfig = fileLocalConfig;
        }

        public void setFileLocalPath(String fileLocalPath) {
            mFileLocalPath = fileLocalPath;
        }

        public void setFileMediaType(int fileMediaType) {
            mFileMediaType = fileMediaType;
        }

        public void setFileName(String fileName) {
            mFileName = fileName;
        }

        public void setFileNote(String fileNote) {
            mFileNote = fileNote;
        }

        public void setFileSize(long fileSize) {
            mFileSize = fileSize;
        }

        public void setFileSoundWave(String fileSoundWave) {
            mFileSoundWave = fileSoundWave;
        }

        public void setFileSourceType(int fileSourceType) {
            mFileSourceType = fileSourceType;
        }

        public void setFileUri(String fileUri) {
            mFileUri = fileUri;
        }

        public void setFileWidth(int fileWidth) {
            mFileWidth = fileWidth;
        }

        /**
         * setGlobalTransferId
         *
         * @param globalTransferId globalTransferId
         */
        public void setGlobalTransferId(String globalTransferId) {
            mGlobalTransferId = globalTransferId;
        }

        public void setLatitude(double latitude) {
            mLatitude = latitude;
        }

        /**
         * fetchMessageFile passes the file_note column here.
         */
        public void setLocationTitle(String locationTitle) {
            mLocationTitle = locationTitle;
        }

        public void setLongitude(double longitude) {
            mLongitude = longitude;
        }

        public void setMessageId(long messageId) {
            mMessageId = messageId;
        }

        public void setRealSentHash(String realSentHash) {
            mRealSentHash = realSentHash;
        }

        public void setShareFileType(int shareFileType) {
            mShareFileType = shareFileType;
        }

        public void setThumbHashCode(String thumbHashCode) {
            mThumbHashCode = thumbHashCode;
        }

        public void setThumbHeight(int thumbHeight) {
            mThumbHeight = thumbHeight;
        }

        public void setThumbLocalPath(String thumbLocalPath) {
            mThumbLocalPath = thumbLocalPath;
        }

        public void setThumbUri(String thumbUri) {
            mThumbUri = thumbUri;
        }

        public void setThumbWidth(int thumbWidth) {
            mThumbWidth = thumbWidth;
        }

        public void setTransferSize(int transferSize) {
            mTransferSize = transferSize;
        }

        public void setTransferStatus(int transferStatus) {
            mTransferStatus = transferStatus;
        }
    }

    /**
     * ShareInfo information
     */
    public static class ShareInfo {
        /**
         * All three ShareInfo fields are null in a new MessageData until fetchMessageShareInfo or
         * the setters fill them.
         */
        private String mQuickPlayUrl;

        /**
         * Filled from the share_title column through setShareTitle.
         */
        private String mShareTitle;

        /**
         * Filled from the share_url column.
         */
        private String mShareUrl;

        public String getQuickPlayUrl() {
            return mQuickPlayUrl;
        }

        public String getShareTitle() {
            return mShareTitle;
        }

        public String getShareUrl() {
            return mShareUrl;
        }

        /**
         * fetchMessageShareInfo passes the quick_play_url column here.
         */
        public void setQuickPlayUrl(String quickPlayUrl) {
            mQuickPlayUrl = quickPlayUrl;
        }

        public void setShareTitle(String title) {
            mShareTitle = title;
        }

        public void setShareUrl(String shareUrl) {
            mShareUrl = shareUrl;
        }
    }
}
