/*
 * Reads thread rows from the message provider's newest-message URI and manages observers on that
 * URI, through a singleton returned by getInstance. queryThreadByRecipientPhoneNumber normalizes
 * the number and scopes the URI with a userId query parameter taken from the stored HMS client ID.
 * It then copies the unread count, thread tag and row ID of the first matching row into a
 * ThreadItem. A separate static helper starts a HiCall device query and arms a delayed timeout
 * message on the caller's handler.
 */
package com.huawei.meetime.util;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CursorHelperKt;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.meetime.contacts.PhoneNumberUtil;
import com.huawei.meetime.hicontacts.utils.HiCallUtils;

public class ThreadsDbHelper {
    private static final String TAG = ThreadsDbHelper.class.getSimpleName();
    // 20 seconds
    private static final long MESSAGE_TIME_OUT_LIMIT = 20000;

    /**
     * Null or empty IDs fail, and the failure is logged.
     */
    private boolean checkUserId(String userId) {
        if (TextUtils.isEmpty(userId)) {
            LogUtils.info(TAG, "checkUserId: User id is empty.");
            return false;
        }
        return true;
    }

    /**
     * 添加userId query参数
     * @param uri uri
     * @param userId userId
     * @return uri
     */
    private Uri.Builder getUriWithUserIdParam(Uri uri, String userId) {
        // For example, userId "u1" appends ?userId=u1; an empty userId returns a builder for the
        // unchanged URI.
        if (checkUserId(userId)) {
            Uri.Builder builder = uri.buildUpon();
            builder.appendQueryParameter("userId", userId);
            return builder;
        }
        return uri.buildUpon();
    }

    /**
     * The holder's static field is created by class initialization on the first getInstance call,
     * so there is one instance for the process.
     */
    public static class ThreadsHelperInner {
        static final ThreadsDbHelper MESSAGE_MANAGER = new ThreadsDbHelper();

        private ThreadsHelperInner() {
        }
    }

    public static ThreadsDbHelper getInstance() {
        return ThreadsHelperInner.MESSAGE_MANAGER;
    }

    /**
     * start query hicall devices.
     *
     * @param context context
     * @param userId userId
     * @param handler handler
     * @param msgType msgType
     */
    public static void startQueryHiCallDevices(Context context, String userId, Handler handler,
                                               int msgType) {
        LogUtils.info(TAG, "startQueryHiCallDevices what:" + msgType);
        if (context == null || TextUtils.isEmpty(userId) || handler == null) {
            return;
        }
        // After the query starts, any pending msgType message is removed and a new one is posted
        // 20000 ms later, so repeated calls restart a single timeout.
        HiCallUtils.Companion.queryHiCallDevice(context, userId, handler);
        handler.removeMessages(msgType);
        Message message = handler.obtainMessage(msgType);
        handler.sendMessageDelayed(message, MESSAGE_TIME_OUT_LIMIT);
    }

    /**
     * query the thread information in the db by recipientPhoneNumber
     *
     * @param recipientPhoneNumber recipientPhoneNumber
     * @param context Context
     * @return the thread information in the db by recipientPhoneNumber
     */
    public ThreadItem queryThreadByRecipientPhoneNumber(String recipientPhoneNumber,
                                                        Context context) {
        // Every early return or failure yields this item with id and threadTag null and count 0,
        // so callers always receive a non-null object.
        ThreadItem threadItem = new ThreadItem();
        if (TextUtils.isEmpty(recipientPhoneNumber) || context == null) {
            return threadItem;
        }
        String clientId = SharedPreferencesUtils.getHmsInfo(context);
        if (!checkUserId(clientId)) {
            return threadItem;
        }

        // The formatted number replaces the input only when formatting returns non-empty text;
        // formatting uses the application context rather than the passed one.
        String formattedNumber = PhoneNumberUtil.formatHwAccountNumber(AppHolder.getInstance().getContext(), recipientPhoneNumber);
        if (!TextUtils.isEmpty(formattedNumber)) {
            recipientPhoneNumber = formattedNumber;
        }
        Uri.Builder uriBuilder = getUriWithUserIdParam(MessageTable.Threads.NEWEST_MSG_CONTENT_URI, clientId);
        if (TextUtils.isEmpty(recipientPhoneNumber)) {
            return threadItem;
        }
        // Matches rows for this recipient whose type column is 0.
        String selection = "recipient_number = ? AND type = 0";

        String[] selectionArgs = {recipientPhoneNumber};
        // Try-with-resources closes the cursor on every path; the query runs on the application
        // context's resolver.
        try (Cursor cursor = (AppHolder.getInstance().getContext()).getContentResolver()
                .query(uriBuilder.build(),
                        null,
                        selection,
                        selectionArgs,
                        null)) {
            // Only the first matching row is read.
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                return threadItem;
            }
            // Each field is read with 0 as the fallback value passed to the CursorHelperKt
            // helpers.
            threadItem.setCount(CursorHelperKt.getIntSafely(cursor,
                    cursor.getColumnIndex("unread_message_count"), 0));
            threadItem.setThreadTag(CursorHelperKt.getLongSafely(cursor,
                    cursor.getColumnIndex("thread_tag"), 0L));
            threadItem.setId(CursorHelperKt.getLongSafely(cursor, cursor.getColumnIndex("_id"), 0L));
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "queryThreadByRecipientPhoneNumber query failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "queryThreadByRecipientPhoneNumber failed: ");
        }
        return threadItem;
    }

    /**
     * register thread list observer.
     *
     * @param contentObserver thread list observer
     */
    public void registerThreadContentObserver(ContentObserver contentObserver) {
        if (contentObserver == null) {
            LogUtils.info(TAG, "registerThreadContentObserver contentObserver is null");
            return;
        }

        // Passing true also reports changes to descendant URIs. A SecurityException leaves the
        // observer unregistered and is only logged.
        try {
            (AppHolder.getInstance().getContext()).getContentResolver().registerContentObserver(
                    MessageTable.Threads.NEWEST_MSG_CONTENT_URI, true, contentObserver);
        } catch (SecurityException exception) {
            LogUtils.error(TAG, "fails to register thread list observer.");
        }
    }

    /**
     * unregister thread list observer.
     *
     * @param contentObserver thread list observer
     */
    public void unregisterThreadContentObserver(ContentObserver contentObserver) {
        if (contentObserver == null) {
            return;
        }
        try {
            (AppHolder.getInstance().getContext()).getContentResolver().unregisterContentObserver(
                    contentObserver);
        } catch (SecurityException exception) {
            LogUtils.error(TAG, "fail to register thread list observer");
        }
    }

    /**
     * id and threadTag are boxed and stay null until set, while count defaults to 0.
     */
    public static class ThreadItem {
        private Long id;
        private Long threadTag;
        private int count;

        public int getCount() {
            return count;
        }

        public Long getId() {
            return id;
        }

        public Long getThreadTag() {
            return threadTag;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public void setThreadTag(Long tag) {
            this.threadTag = tag;
        }
    }

}
