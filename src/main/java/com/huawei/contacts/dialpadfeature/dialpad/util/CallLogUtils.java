/*
 * Applies number-mark data carried by an Intent to matching call log rows. numberMark reads the
 * number, summary, type, count and flags on the calling thread and packs the mark fields into
 * ContentValues. It then hands the write to the shared thread pool, so the database update runs
 * off the caller's thread. updateCallLog checks the context, the number and the call-log
 * permission, then updates every row whose number matches exactly or ends with the given number.
 */
package com.huawei.contacts.dialpadfeature.dialpad.util;


import com.huawei.hicontacts.utils.IntentHelper;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.contacts.standardlib.util.DbUtils;
import com.huawei.hicontactlib.utils.PermissionsUtil;

public class CallLogUtils {
    private static final String TAG = "CallLogUtils";

    private static final String URI_CALL_LOG = "content://call_log/calls";

    private static final String PHONE_NUMBER = "PHONE_NUMBER";
    private static final String MARK_SUMMERY = "MARK_SUMMERY";
    private static final String IS_CLOUD_MARK = "IS_CLOUD_MARK";
    private static final String IS_CLOUD_MARK_TRUE = "1";
    private static final String IS_CLOUD_MARK_FALSE = "0";
    private static final String MARK_TYPE = "MARK_TYPE";
    private static final String MARK_COUNT = "MARK_COUNT";
    private static final String IS_EXACT_NUMBER = "IS_EXACT_NUMBER";

    private CallLogUtils() {
    }

    /**
     * The cloud flag is stored as the string "1" or "0"; a null type or summary is put as a null
     * column value.
     */
    private static ContentValues buildUpdateCallLogValues(String markType, String markSummery,
            int markCount, boolean isCloudMark) {
        ContentValues cv = new ContentValues();
        cv.put("mark_type", markType);
        cv.put("mark_content", markSummery);
        cv.put("mark_count", markCount);
        cv.put("is_cloud_mark", isCloudMark ? "1" : "0");
        return cv;
    }

    /**
     * This api is to update calllog mark info, which is got from service.
     * @param intent which is sent broadcast to indicate where get calllog mark, and include the
     * calllog mark info. It is a implicit intent.
     * @param context caller context.
     */
    public static void numberMark(Intent intent, Context context) {
        final String phoneNumber = IntentHelper.getStringExtra(intent, PHONE_NUMBER);
        final String summery = IntentHelper.getStringExtra(intent, MARK_SUMMERY);
        final String markType = IntentHelper.getStringExtra(intent, MARK_TYPE);
        // Only a non-empty summary with an empty type is rejected; both empty or both set go on to
        // the update.
        if (!TextUtils.isEmpty(summery) && TextUtils.isEmpty(markType)) {
            Log.warn(TAG, "NumberIdentity return intent markType is invalid");
            return;
        }
        // Missing extras default to false and 0.
        final boolean isCloudMark = IntentHelper.getBooleanExtra(intent, IS_CLOUD_MARK, false);
        final int markCount = IntentHelper.getIntExtra(intent, MARK_COUNT, 0);
        final boolean isExactNumber = IntentHelper.getBooleanExtra(intent, IS_EXACT_NUMBER, false);
        // The lambda captures only the extracted values, not the intent itself.
        ContactsThreadPool.getInstance().execute(() -> updateCallLog(context, phoneNumber,
                buildUpdateCallLogValues(markType, summery, markCount, isCloudMark),
                isExactNumber));
    }

    private static void updateCallLog(Context context, String phoneNumber, ContentValues cv,
            boolean isExactNumber) {
        // An empty number is rejected here; in suffix mode it would build the pattern "%", which
        // matches any non-null number.
        if (context == null || TextUtils.isEmpty(phoneNumber) || context.getContentResolver()
                == null) {
            Log.warn(TAG, "context and number must not be null");
            return;
        }
        if (!PermissionsUtil.hasCallLogPermissions(context)) {
            Log.warn(TAG, "no contacts permission, do not update call log");
            return;
        }
        String selection;
        String[] selectionArgs;
        // Exact mode uses number=?; otherwise the number is a suffix, so 12345678 also matches a
        // row storing +8612345678.
        if (isExactNumber) {
            selectionArgs = new String[]{phoneNumber};
            selection = "number=?";
        } else {
            selectionArgs = new String[]{"%" + phoneNumber};
            selection = "number like ?";
        }

        final Uri uri = Uri.parse(URI_CALL_LOG);
        // Every matching row receives the same values, so a suffix match can update several log
        // entries at once.
        DbUtils.update(TAG, "updateCallLog", context.getContentResolver(),
                new DbUtils.UpdateParam(uri, cv, selection, selectionArgs));
    }
}
