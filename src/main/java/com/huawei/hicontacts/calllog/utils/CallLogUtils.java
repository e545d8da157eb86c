/*
 * Applies a number mark carried by an Intent to matching call log entries. numberMark reads the
 * phone number, mark summary, type, count and cloud flag from the extras on the calling thread and
 * builds a ContentValues set. It then hands the update to ContactsThreadPool, so the content
 * provider write runs off that thread. updateCallLog updates every row of the call log provider
 * whose number matches, either exactly or by suffix.
 */
package com.huawei.hicontacts.calllog.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.hicontacts.log.HwLog;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.hicontacts.utils.IntentHelper;

/**
 * Call log utils.
 */
public class CallLogUtils {
    private static final String IS_CLOUD_MARK_TRUE = "1";
    private static final String IS_CLOUD_MARK_FALSE = "0";
    private static final String URI_CALL_LOG = "content://call_log/calls";
    private static final String TAG = "CallLogUtils";

    private static final String PHONE_NUMBER = "PHONE_NUMBER";
    private static final String MARK_SUMMERY = "MARK_SUMMERY";
    private static final String MARK_TYPE = "MARK_TYPE";
    private static final String IS_CLOUD_MARK = "IS_CLOUD_MARK";
    private static final String MARK_COUNT = "MARK_COUNT";
    private static final String IS_EXACT_NUMBER = "IS_EXACT_NUMBER";
    // Utils class no need to create instance.
    private CallLogUtils() {
    }

    /**
     * Missing extras fall back to null strings, a count of 0 and false flags; a null number is
     * only rejected later, inside updateCallLog on the pool thread.
     */
    public static void numberMark(Intent intent, Context context) {
        final String number = IntentHelper.getStringExtra(intent, PHONE_NUMBER);
        final String markContent = IntentHelper.getStringExtra(intent, MARK_SUMMERY);
        final String markType = IntentHelper.getStringExtra(intent, MARK_TYPE);
        final boolean isCloudMark = IntentHelper.getBooleanExtra(intent, IS_CLOUD_MARK,
                false);
        final int markCount = IntentHelper.getIntExtra(intent, MARK_COUNT,0);
        final boolean isExactNumber = IntentHelper.getBooleanExtra(intent, IS_EXACT_NUMBER, false);
        final  ContentValues updateCalllogValues = buildUpdateCallLogValues(markType, markContent,
                markCount, isCloudMark);
        ContactsThreadPool.getInstance().execute(() ->
                updateCallLog(context, number, updateCalllogValues, isExactNumber));
    }

    private static ContentValues buildUpdateCallLogValues(String markType, String markContent,
            int markCount, boolean isCloudMark) {
        ContentValues updateCalllogValues = new ContentValues();
        updateCalllogValues.put("mark_type", markType);
        updateCalllogValues.put("mark_content", markContent);
        updateCalllogValues.put("mark_count", markCount);
        // The cloud flag is stored as the string "1" or "0", not as a boolean.
        updateCalllogValues.put("is_cloud_mark", isCloudMark ? IS_CLOUD_MARK_TRUE :
                IS_CLOUD_MARK_FALSE);
        return updateCalllogValues;
    }

    private static void updateCallLog(Context context, String number, ContentValues updateCalllogValues,
            boolean isExactNumber) {
        if (context == null || TextUtils.isEmpty(number)) {
            HwLog.w(TAG, "context and number must not be null");
            return;
        }
        String where;
        String[] selectionArgs;
        // Exact mode compares the whole stored number. The other mode is a suffix match: number
        // "5678" becomes the pattern "%5678", which also matches a stored "12345678".
        if (isExactNumber) {
            where = "number=?";
            selectionArgs = new String[]{number};
        } else {
            where = "number like ?";
            selectionArgs = new String[]{"%" + number};
        }
        Uri callLogUri = Uri.parse(URI_CALL_LOG);

        // The row count from update is not used, and provider or SQLite failures are only logged,
        // so the caller never learns whether any row changed.
        try {
            context.getContentResolver()
                    .update(callLogUri, updateCalllogValues, where, selectionArgs);
        } catch (SQLiteException e) {
            HwLog.w(TAG, "getContentResolver catch exception");
        } catch (Exception e){
            HwLog.w(TAG, "getContentResolver has unexpected exception");
        }
    }
}
