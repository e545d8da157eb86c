/*
 * Decides whether a contacts change was caused only by a call ending rather than by a user edit.
 * isJustCallMadeContactUpdated first queries phone data rows whose contact last-updated timestamp
 * is after the given time. getSelectionCallsBuilder then maps each changed normalized number to
 * that timestamp and builds a call log selection for those numbers. filteDataFromCalls removes
 * every number whose latest call ended within 2 seconds of the contact update. The change counts
 * as call-made only when no number is left in the map.
 */
package com.huawei.hicontacts.meetime.devicemanager;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.base.utils.AppHolder;
import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.utils.CloseUtils;
import com.huawei.contacts.standardlib.util.DbUtils;
import com.huawei.contacts.standardlib.util.DbUtils.QueryParam;
import com.huawei.hicontacts.utils.CaasUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * 通讯录内容变化工具类。
 *
 * 用与判断数据变化是否由通话记录变化所引起。
 */
public class ContentObserverFilerUtils {
    private static final String TAG = "ContentObserverFilerUtils";

    /**
     * Of these columns only the normalized number and the last-updated timestamp are read, in
     * getSelectionCallsBuilder.
     */
    private static final String[] PROJECTIONS = {Phone.RAW_CONTACT_ID, Phone.CONTACT_ID, Phone.NUMBER,
        Phone.NORMALIZED_NUMBER, Phone.CONTACT_LAST_UPDATED_TIMESTAMP};

    private static final String[] PROJECTIONS2 = {
            CallLog.Calls._ID,
            CallLog.Calls.DATE,
            CallLog.Calls.DURATION,
            CallLog.Calls.NUMBER,
            "normalized_number",
            "matched_number",
            CallLog.Calls.FEATURES,
            "ring_times",
    };
    // 通话记录数据变化的时间与记录生成时间之间相差不超过2s
    private static final long CALL_CHANGE_DATA_MILLISECOND = 2000L;

    /**
     * More than this many changed phone rows is treated as a real edit, without checking the call
     * log.
     */
    private static final int FILTER_COUNT = 25;

    /**
     * Call duration and ring_times are held in seconds and are scaled by this to compare with
     * millisecond timestamps.
     */
    private static final long ONE_SECOND = 1000L;

    /**
     * Consumes and closes callsCursor, shrinking record in place. For a normal call with date
     * 10,000,000 and duration 30, the call ends at 10,030,000, so a contact time of 10,031,500
     * differs by 1,500 and the number is removed. For a call whose features mark it as HiCall,
     * ring_times seconds are added as well, so 5 rings move the end to 10,035,000.
     */
    private static void filteDataFromCalls(Map<String, Long> record, Cursor callsCursor) {
        while (callsCursor.moveToNext()) {
            long features = CursorHelperKt.getLongSafely(callsCursor, callsCursor.getColumnIndex(CallLog.Calls.FEATURES), 0L);
            String normalizeNumber = CursorHelperKt.getStringSafely(callsCursor, callsCursor.getColumnIndex("normalized_number"), "");
            // Call rows whose number is not in the map, including those with no normalized number,
            // are skipped.
            Long contactLastTime = record.get(normalizeNumber);
            if (contactLastTime == null) {
                Log.info(TAG, "filterUpdatedContacts contactLastTime null");
                continue;
            }

            long duration = CursorHelperKt.getLongSafely(callsCursor, callsCursor.getColumnIndex(CallLog.Calls.DURATION), 0L);
            long callStartTimestamp = CursorHelperKt.getLongSafely(callsCursor, callsCursor.getColumnIndex(CallLog.Calls.DATE), 0L);
            if (CaasUtils.isHiCallbyFeature(features)) {
                long ringTime = CursorHelperKt.getLongSafely(callsCursor, callsCursor.getColumnIndex("ring_times"), 0L);
                if (Math.abs(contactLastTime - (callStartTimestamp + duration * ONE_SECOND + ringTime * ONE_SECOND))
                        < CALL_CHANGE_DATA_MILLISECOND) {
                    record.remove(normalizeNumber);
                }
            } else {
                if (Math.abs(contactLastTime - (callStartTimestamp + duration * ONE_SECOND)) < CALL_CHANGE_DATA_MILLISECOND) {
                    record.remove(normalizeNumber);
                }
            }
        }
        CloseUtils.closeQuietly(callsCursor);
    }

    /**
     * The change time is bound through the single '?' placeholder rather than written into the SQL
     * text.
     */
    private static StringBuilder getSelectionBuilder() {
        return new StringBuilder()
                .append("(")
                .append(Data.MIMETYPE)
                .append("='")
                .append(Phone.CONTENT_ITEM_TYPE)
                .append("')")
                .append(" AND ")
                .append("(")
                .append(Phone.CONTACT_LAST_UPDATED_TIMESTAMP)
                .append(" > ? )");
    }

    @Nullable
    private static StringBuilder getSelectionCallsBuilder(Cursor phoneCursor, Map<String, Long> record) {
        StringBuilder selectionLastBuilderSub1 = new StringBuilder(" _id in (select _id from (SELECT _id, MAX(date) from calls where ");

        while (phoneCursor.moveToNext()) {
            String normalizeNumber = CursorHelperKt.getStringSafely(phoneCursor, phoneCursor.getColumnIndex(Phone.NORMALIZED_NUMBER), "");
            long contactLastTime = CursorHelperKt.getLongSafely(phoneCursor, phoneCursor.getColumnIndex(Phone.CONTACT_LAST_UPDATED_TIMESTAMP), 0L);
            // A changed phone row without a normalized number cannot be matched to a call, so null
            // is returned and the caller counts the change as a real edit; the cursor is closed
            // on this path too.
            if (TextUtils.isEmpty(normalizeNumber)) {
                CloseUtils.closeQuietly(phoneCursor);
                return null;
            }
            // Two rows with the same normalized number share one entry, and the later row's
            // timestamp wins.
            record.put(normalizeNumber, contactLastTime);
            selectionLastBuilderSub1.append("(");
            selectionLastBuilderSub1.append("normalized_number");
            selectionLastBuilderSub1.append(" = '");
            // 转义单引号，避免号码内容破坏SQL语句
            selectionLastBuilderSub1.append(normalizeNumber.replace("'", "''"));
            selectionLastBuilderSub1.append("')");

            // The separator goes only between conditions, so the last condition is followed
            // directly by GROUP BY.
            if (!phoneCursor.isLast()) {
                selectionLastBuilderSub1.append(" or ");
            }
        }
        StringBuilder selectionLastBuilder = selectionLastBuilderSub1.append(" GROUP BY ").append("normalized_number").append("))");
        CloseUtils.closeQuietly(phoneCursor);
        return selectionLastBuilder;
    }

    /**
     * 过滤掉通信录的修改是由通话结束引起的。
     */
    public static boolean isJustCallMadeContactUpdated(long rawContactChangeTime) {
        Log.info(TAG, "isJustCallMadeContactUpdated:" + rawContactChangeTime);
        Uri uri = Data.CONTENT_URI;
        StringBuilder selectionBuilder = getSelectionBuilder();
        String[] selectionArgs = {String.valueOf(rawContactChangeTime)};
        Context context = AppHolder.getInstance().getContext();
        QueryParam queryParam = new QueryParam(uri, PROJECTIONS, selectionBuilder.toString(), selectionArgs, null);
        Optional<Cursor> cursorOptional = DbUtils.query(TAG, "filterUpdatedContacts", context.getContentResolver(), queryParam);
        Cursor cursor = cursorOptional.orElse(null);
        // A failed query or no changed phone rows is reported as a call-only change.
        if (cursor == null || cursor.getCount() == 0) {
            CloseUtils.closeQuietly(cursor);
            return true;
        }

        if (cursor.getCount() > FILTER_COUNT) {
            CloseUtils.closeQuietly(cursor);
            return false;
        }
        Map<String, Long> record = new HashMap<>();

        // From here phoneCursor has been closed by getSelectionCallsBuilder on every path, so it
        // is not closed again.
        StringBuilder selectionLastBuilder = getSelectionCallsBuilder(cursor, record);
        if (selectionLastBuilder == null) {
            return false;
        }
        if (record.size() == 0) {
            return true;
        }
        QueryParam callsQueryParam = new QueryParam(CallLog.Calls.CONTENT_URI, PROJECTIONS2, selectionLastBuilder.toString(), null, null);
        Optional<Cursor> callsCursorOptional = DbUtils.query(TAG, "filterUpdatedContacts2", context.getContentResolver(), callsQueryParam);
        Cursor callsCursor = callsCursorOptional.orElse(null);
        // Changed numbers with no matching call at all mean the change was not caused by a call.
        if (callsCursor == null || callsCursor.getCount() == 0) {
            CloseUtils.closeQuietly(callsCursor);
            return false;
        }

        filteDataFromCalls(record, callsCursor);

        // Every changed number matched a just-ended call, so the whole change is attributed to
        // calls.
        if (record.size() == 0) {
            Log.info(TAG, "filterUpdatedContacts is just call update");
            return true;
        }

        return false;
    }
}
