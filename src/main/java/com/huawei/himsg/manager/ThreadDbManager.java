/*
 * Writes changes to a single conversation row through the content resolver, on a URI built from
 * the threads content URI with the current user id added as a parameter and the thread id appended
 * as the last path segment. One method stores the item's date, plus its tag and stick time when
 * both are present. The other marks the thread read and zeroes its unread count. Both return true
 * only when the provider reports at least one updated row. A null item, a failed user id check,
 * zero updated rows or a caught exception all give false, and exceptions are logged by class name
 * only.
 */
package com.huawei.himsg.manager;

import android.content.ContentValues;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.himsg.model.ThreadItem;

/**
 * The class of thread db operations
 */
public class ThreadDbManager {
    private static final String TAG = "ThreadDbManager";

    /**
     * Writes the item's date into its thread row and returns true only if at least one row
     * changed.
     */
    public static boolean updateThreadItemDateIntoDb(ThreadItem threadItem) {
        if (threadItem == null) {
            return false;
        }

        String userId = MessageDbHelper.getCurrentUserId();
        if (MessageDbHelper.checkUserId(userId)) {
            int updatedRow = 0;
            Uri.Builder builder = MessageDbManager.getInstance().
                    getUriWithUserIdParam(MessageTable.Threads.CONTENT_URI, userId);
            builder.appendPath(String.valueOf(threadItem.getId()));

            ContentValues values = new ContentValues();
            values.put("date", threadItem.getDate());

            // Tag and stick time are written as a pair. If either is null, neither is sent, so the
            // stored tag and stick time stay as they were.
            if (threadItem.getGroupTag() != null && threadItem.getStickTime() != null) {
                values.put("thread_tag", threadItem.getGroupTag());
                values.put("stick_time", threadItem.getStickTime());
            }

            try {
                // The URI selects the row by its id path segment, so no selection or arguments are
                // passed.
                updatedRow = AppHolder.getInstance().getContext().getContentResolver().
                        update(builder.build(), values, null, null);
                LogUtils.info(TAG, "updateThreadItemIntoDb " + updatedRow + " row. ");
                if (updatedRow > 0) {
                    return true;
                }
            } catch (SQLiteException | IllegalArgumentException | SecurityException e) {
                LogUtils.error(TAG, "updateThreadItemIntoDb update failed." );
            } catch (Exception e) {
                LogUtils.error(TAG, "updateThreadItemIntoDb failed: " + e.getClass().getSimpleName());
            }
        }
        return false;
    }

    /**
     * Sets read to 1 and unread_message_count to 0 for the item's thread, returning true only if a
     * row changed.
     */
    public static boolean updateThreadItemReadStatusIntoDb(ThreadItem threadItem) {
        if (threadItem == null) {
            LogUtils.info(TAG, "updateThreadItemReadStatusIntoDb threadItem is null or check false");
            return false;
        }
        String userId = MessageDbHelper.getCurrentUserId();
        if (MessageDbHelper.checkUserId(userId)) {
            int updatedRow = 0;
            Uri.Builder builder = MessageDbManager.getInstance().
                    getUriWithUserIdParam(MessageTable.Threads.CONTENT_URI, userId);
            builder.appendPath(String.valueOf(threadItem.getId()));
            ContentValues values = new ContentValues();
            values.put("read", 1);
            values.put("unread_message_count", 0);
            try {
                updatedRow = AppHolder.getInstance().getContext().getContentResolver().
                        update(builder.build(), values, null, null);
                LogUtils.info(TAG, "updateThreadItemReadStatusIntoDb " + updatedRow + " row. ");
                if (updatedRow > 0) {
                    return true;
                }
            } catch (SQLiteException | IllegalArgumentException | SecurityException e) {
                LogUtils.error(TAG, "updateThreadItemReadStatusIntoDb update failed." );
            } catch (Exception e) {
                LogUtils.error(TAG, "updateThreadItemReadStatusIntoDb failed: " + e.getClass().getSimpleName());
            }
            // A caught exception or zero updated rows ends here with false.
            return false;
        }
        // Reached only when the user id check fails. It logs the same message as the null-item
        // case.
        LogUtils.info(TAG, "updateThreadItemReadStatusIntoDb threadItem is null or check false");
        return false;
    }
}
