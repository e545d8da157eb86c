/*
 * Copies a number-marking result carried in an Intent's extras into the call log provider.
 * numberMark reads the extras on the calling thread and builds the ContentValues. It then passes
 * the provider update to ContactsThreadPool, so the write happens off the caller's thread.
 * updateCallLog selects rows either by exact number or by number suffix.
 */
package com.huawei.hicontacts.utils;

import com.huawei.contacts.standardlib.util.ContactsThreadPool;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.hicontacts.log.HwLog;

public class CallLogUtils {
    private static final String IS_CLOUD_MARK = "IS_CLOUD_MARK";
    /**
     * is_cloud_mark is stored as the string "1" or "0", not as a boolean.
     */
    private static final String IS_CLOUD_MARK_FALSE = "0";
    private static final String IS_CLOUD_MARK_TRUE = "1";
    private static final String IS_EXACT_NUMBER = "IS_EXACT_NUMBER";
    private static final String MARK_COUNT = "MARK_COUNT";
    private static final String MARK_SUMMERY = "MARK_SUMMERY";
    private static final String MARK_TYPE = "MARK_TYPE";
    private static final String PHONE_NUMBER = "PHONE_NUMBER";
    private static final String TAG = "CallLogUtils";
    private static final String URI_CALL_LOG = "content://call_log/calls";

    private CallLogUtils() {
    }

    public static void numberMark(Intent intent, Context context) {
        String number = IntentHelper.getStringExtra(intent, PHONE_NUMBER);
        String markSummery = IntentHelper.getStringExtra(intent, MARK_SUMMERY);
        String markType = IntentHelper.getStringExtra(intent, MARK_TYPE);
        // A summary that has no type is rejected before anything is written. A type without a
        // summary, or both left empty, still goes on to update the call log.
        if (!TextUtils.isEmpty(markSummery) && TextUtils.isEmpty(markType)) {
            HwLog.w(TAG, "NumberIdentity return intent markType is invalid");
            return;
        }
        boolean isCloudMark = IntentHelper.getBooleanExtra(intent, IS_CLOUD_MARK, false);
        // A missing MARK_COUNT extra is stored as 0.
        int count = IntentHelper.getIntExtra(intent, MARK_COUNT, 0);
        boolean isExactNumber = IntentHelper.getBooleanExtra(intent, IS_EXACT_NUMBER, false);
        ContentValues values = buildUpdateCallLogValues(markType, markSummery, count, isCloudMark);
        // The context, number and values are captured by the task, so a null context or empty
        // number is found only on the pool thread, where it is dropped with a warning.
        ContactsThreadPool.getInstance().execute(() -> updateCallLog(context, number, values, isExactNumber));
    }

    private static ContentValues buildUpdateCallLogValues(String markType, String markSummery, int count, boolean isCloudMark) {
        ContentValues values = new ContentValues();
        values.put("mark_type", markType);
        values.put("mark_content", markSummery);
        values.put("mark_count", Integer.valueOf(count));
        values.put("is_cloud_mark", isCloudMark ? IS_CLOUD_MARK_TRUE : IS_CLOUD_MARK_FALSE);
        return values;
    }

    private static void updateCallLog(Context context, String number, ContentValues values, boolean isExactNumber) {
        if (context == null || TextUtils.isEmpty(number)) {
            HwLog.w(TAG, false, "context and number must not be null");
            return;
        }
        String whereClause;
        String[] args;
        // With a non-exact match, number "12345" becomes the pattern "%12345", which matches
        // stored numbers ending in those digits, such as "+8612345" as well as "12345".
        if (isExactNumber) {
            whereClause = "number=?";
            args = new String[]{number};
        } else {
            whereClause = "number like ?";
            args = new String[]{"%" + number};
        }
        Uri uri = Uri.parse(URI_CALL_LOG);
        try {
            // The updated row count is ignored. Because this runs on a pool thread, failures are
            // only logged and never reach numberMark's caller.
            context.getContentResolver().update(uri, values, whereClause, args);
        } catch (SQLiteException ex) {
            HwLog.w(TAG, false, "updateCallLog," + ExceptionMapping.getMappedException("SQLiteException"));
        } catch (Exception ex2) {
            HwLog.e(TAG, "updateCallLog Exception.");
        }
    }
}
