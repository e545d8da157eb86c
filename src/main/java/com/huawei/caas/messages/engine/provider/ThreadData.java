/*
 * Maps rows of a thread query cursor into ThreadData objects, each holding the thread's own
 * columns plus a MessageData filled from the message columns of the same row. convertToThreadList
 * walks the cursor from its first row and calls fetchOneThread for each row. fetchOneThread then
 * fills the embedded latestMessageData through fetchThreadMessage, and the cursor is closed on
 * every path. The rest are plain getters and setters over the fields, plus a toString that builds
 * a log line which masks phone numbers and passes ids, addresses and the body through
 * MoreStrings.toSafeString.
 */
package com.huawei.caas.messages.engine.provider;

import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Class to describe the thread data
 */
public class ThreadData {
    private static final String TAG = "ThreadData";

    /**
     * Thread row id, filled from the "_id" column as an int and widened to long.
     */
    private long mId;

    private String mRecipientNumber;

    private int mMessageCount;

    private long mDate;

    /**
     * Raw string from the "recipient_ids" column, stored as is; getRecipientId returns it and the
     * three-argument constructor sets it.
     */
    private String mRecipientIds;

    /**
     * Read flag from the "read" column; fetchThreadMessage copies the same column into the
     * message's read flag, so for cursor-built objects the two always match.
     */
    private int mRead;

    private int mUnreadMessageCount;

    private int mType;

    private int mError;

    private int mPriority;

    private int mHasAttachMent;

    private String mRecipientAccountId;

    /**
     * Latest message of the thread, created by each constructor so it is never null;
     * fetchOneThread fills it in place from the same cursor row, and toString reads it without a
     * null check.
     */
    private MessageData latestMessageData;

    /**
     * Leaves every numeric field at zero and every string at null until the setters or
     * fetchOneThread fill them.
     */
    public ThreadData() {
        latestMessageData = new MessageData();
    }

    /**
     * construction function
     *
     * @param id id
     * @param recipientId recipient id
     * @param type type
     */
    public ThreadData(int id, String recipientId, int type) {
        // The int id is widened to the long field; all other fields stay at their defaults.
        this.mId = id;
        this.mRecipientIds = recipientId;
        this.mType = type;
        latestMessageData = new MessageData();
    }

    /**
     * To convert Cursor into ThreadData Object list
     *
     * @param cursor cursor
     * @return list of ThreadData
     */
    public static List<ThreadData> convertToThreadList(Cursor cursor) {
        try {
            // The row count is checked before moveToFirst, so a cursor with no rows returns an
            // immutable empty list; the finally block still closes it.
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                Log.d(TAG, "Query thread for invalid cursor ");
                return Collections.emptyList();
            }
            // Presized to the row count; rows are added in cursor order, one ThreadData per row.
            List<ThreadData> list = new ArrayList<ThreadData>(cursor.getCount());
            do {
                ThreadData data = fetchOneThread(cursor);
                list.add(data);
                // Logs each row through toString, which masks the number and wraps ids and the
                // body through MoreStrings.
                Log.d(TAG, "query result is :" + System.lineSeparator() + data.toString());
            } while (cursor.moveToNext());
            return list;
        } catch (SQLException e) {
            Log.e(TAG, "Query thread item list error");
        } finally {
            // Runs on every path, including the early empty return, so callers must not use the
            // cursor after this call.
            SqlUtil.closeQuietly(cursor);
        }
        return Collections.emptyList();
    }

    /**
     * Reads the thread columns by name from the cursor's current row, so column order in the query
     * does not matter, but every named column must be present; the cursor is not moved here.
     */
    private static ThreadData fetchOneThread(Cursor cursor) {
        Log.d(TAG, "fetchOneThread");
        ThreadData data = new ThreadData();
        data.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        data.setDate(cursor.getLong(cursor.getColumnIndex("date")));
        data.setMessageCount(cursor.getInt(cursor.getColumnIndex("message_count")));
        data.setRecipientIds(cursor.getString(cursor.getColumnIndex("recipient_ids")));
        data.setRecipientNumber(cursor.getString(cursor.getColumnIndex("recipient_number")));
        data.setRecipientAccountId(cursor.getString(cursor.getColumnIndex("recipient_account_id")));
        data.setRead(cursor.getInt(cursor.getColumnIndex("read")));
        data.setUnreadMessageCount(cursor.getInt(cursor.getColumnIndex("unread_message_count")));
        data.setType(cursor.getInt(cursor.getColumnIndex("type")));
        data.setError(cursor.getInt(cursor.getColumnIndex("error")));
        data.setPriority(cursor.getInt(cursor.getColumnIndex("priority")));
        data.setHasAttachMent(cursor.getInt(cursor.getColumnIndex("has_attachment")));
        // Fills the new object's existing message in place rather than replacing it.
        fetchThreadMessage(data.latestMessageData, cursor);
        return data;
    }

    /**
     * Message columns use their own names, such as "message_id", "message_date" and
     * "message_type", so they can share one row with the thread's "_id", "date" and "type"; "read"
     * is the one column read by both methods.
     */
    private static void fetchThreadMessage(MessageData messageData, Cursor cursor) {
        messageData.setId(cursor.getInt(cursor.getColumnIndex("message_id")));
        messageData.setAddress(cursor.getString(cursor.getColumnIndex("address")));
        messageData.setNumber(cursor.getString(cursor.getColumnIndex("number")));
        messageData.setAccountId(cursor.getString(cursor.getColumnIndex("account_id")));
        messageData.setDate(cursor.getLong(cursor.getColumnIndex("message_date")));
        messageData.setSentDate(cursor.getLong(cursor.getColumnIndex("date_sent")));
        messageData.setProtocol(cursor.getInt(cursor.getColumnIndex("protocol")));
        messageData.setRead(cursor.getInt(cursor.getColumnIndex("read")));
        messageData.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        messageData.setType(cursor.getInt(cursor.getColumnIndex("message_type")));
        messageData.setBody(cursor.getString(cursor.getColumnIndex("body")));
        messageData.setErrorCode(cursor.getInt(cursor.getColumnIndex("error_code")));
        messageData.setSeen(cursor.getInt(cursor.getColumnIndex("seen")));
        messageData.setContentType(cursor.getInt(cursor.getColumnIndex("content_type")));
        messageData.setGlobalMsgId(cursor.getString(cursor.getColumnIndex("global_msg_id")));
        messageData.setMsgSeq(cursor.getLong(cursor.getColumnIndex("msg_seq")));
        // The "msg_opt" column feeds the op type field.
        messageData.setMsgOpType(cursor.getInt(cursor.getColumnIndex("msg_opt")));
        messageData.setQuotedGlobalId(cursor.getString(cursor.getColumnIndex(
                "quoted_global_msg_id")));
        messageData.setAtMemberList(cursor.getString(cursor.getColumnIndex("at_member_list")));
    }

    /**
     * Get the date of the thread.
     *
     * @return date date.
     */
    public long getDate() {
        return mDate;
    }

    public int getError() {
        return mError;
    }

    /**
     * Get the attachment flag.
     *
     * @return attachment flag
     */
    public int getHasAttachment() {
        return mHasAttachMent;
    }

    public long getId() {
        return mId;
    }

    public int getMessageCount() {
        return mMessageCount;
    }

    public int getPriority() {
        return mPriority;
    }

    /**
     * Get the read flag.
     *
     * @return read flag.
     */
    public int getRead() {
        return mRead;
    }

    public String getRecipientAccountId() {
        return mRecipientAccountId;
    }

    public String getRecipientId() {
        return mRecipientIds;
    }

    public String getRecipientNumber() {
        return mRecipientNumber;
    }

    public int getType() {
        return mType;
    }

    public int getUnreadMessageCount() {
        return mUnreadMessageCount;
    }

    /**
     * Set the date
     *
     * @param date date
     */
    public void setDate(long date) {
        this.mDate = date;
    }

    public void setError(int error) {
        this.mError = error;
    }

    /**
     * Set the attachment flag
     *
     * @param hasAttachmetn has attachment
     */
    public void setHasAttachMent(int hasAttachmetn) {
        this.mHasAttachMent = hasAttachmetn;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public void setMessageCount(int messageCount) {
        this.mMessageCount = messageCount;
    }

    public void setPriority(int priority) {
        this.mPriority = priority;
    }

    /**
     * Set the read flag
     *
     * @param read read
     */
    public void setRead(int read) {
        this.mRead = read;
    }

    public void setRecipientAccountId(String recipientAccountId) {
        this.mRecipientAccountId = recipientAccountId;
    }

    public void setRecipientIds(String recipientId) {
        this.mRecipientIds = recipientId;
    }

    public void setRecipientNumber(String recipientNumber) {
        this.mRecipientNumber = recipientNumber;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        this.mUnreadMessageCount = unreadMessageCount;
    }

    @Override
    public String toString() {
        // Starts with room for 1024 chars; the builder grows if the body or ids make the line
        // longer.
        StringBuilder builder = new StringBuilder(1024);
        // Phone numbers go through maskPhoneNumber, and ids, addresses, account ids, the body and
        // the member list go through toSafeString; dates, flags and the global and quoted message
        // ids are appended unchanged.
        builder.append(getClass().getName()).append(" Date: ").append(mDate).append(" Error: ").append(mError).append(
                " Recipient ID: ").append(MoreStrings.toSafeString(mRecipientIds)).append(" Recipient number: ").append(
                MoreStrings.maskPhoneNumber(mRecipientNumber)).append(" Recipient Account id: ").append(
                MoreStrings.toSafeString(mRecipientAccountId)).append(" AttachMetn: ").append(mHasAttachMent).append(
                " ID: ").append(mId).append(" MessageData count: ").append(mMessageCount).append(" Priority: ").append(
                        mPriority).append(" Read: ").append(mRead).append(" Type: ").append(mType).append(
                                " Unread message count: ").append(mUnreadMessageCount).append(" MessageData.Address: ").append(
                                        MoreStrings.toSafeString(latestMessageData.getAddress())).append(" MessageData.number: ").append(
                                        MoreStrings.maskPhoneNumber(latestMessageData.getNumber())).append(" MessageData.account id: ").append(
                                        MoreStrings.toSafeString(latestMessageData.getAccountId())).append(" MessageData.body:").append(
                                        MoreStrings.toSafeString(latestMessageData.getBody())).append(" MessageData.global msg id:").append(
                                        latestMessageData.getGlobalMsgId()).append(" MessageData.content type:").append(
                                        latestMessageData.getContentType()).append(" MessageData.date:").append(
                                        latestMessageData.getDate()).append(" MessageData.error code:").append(
                                        latestMessageData.getErrorCode()).append(" MessageData.id:").append(
                                        MoreStrings.toSafeString(latestMessageData.getId() + "")).append(" MessageData.msg op type:").append(
                                        latestMessageData.getMsgOpType()).append(" MessageData.protocol:").append(
                                        latestMessageData.getProtocol()).append(" MessageData.read:").append(
                                        latestMessageData.getRead()).append(" MessageData.seen:").append(
                                        latestMessageData.getSeen()).append(" MessageData.sent date:").append(
                                        latestMessageData.getSentDate()).append(" MessageData.seq:").append(
                                        latestMessageData.getSeq()).append(" MessageData.status:").append(
                                        latestMessageData.getStatus()).append(" MessageData.thread id:").append(
                                        MoreStrings.toSafeString(latestMessageData.getThreadId() + "")).append(" MessageData.type:").append(
                                        latestMessageData.getType()).append(" MessageData.quoted global msg id").append(
                                        latestMessageData.getQuotedGlobalId()).append(" MessageData.at member list").append(
                                        MoreStrings.toSafeString(latestMessageData.getAtMemberList()));
        return builder.toString();
    }
}
