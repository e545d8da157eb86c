package com.huawei.hicontacts.calllog;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.contacts.dialpadfeature.dialpad.PhoneCallDetails;
import com.huawei.contacts.dialpadfeature.dialpad.numbermark.NumberMarkInfo;
import com.huawei.contacts.dialpadfeature.dialpad.util.PhoneNumberHelper;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.meetime.util.AppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the call log rows of a call's detail screen into {@link PhoneCallDetails}, and the
 * queries and record files that screen uses. One instance while a detail screen is open.
 */
public class CallLogDetailHelper {
    private static final String TAG = "CallLogDetailHelper";
    private static final Object LOCK = new Object();
    private static CallLogDetailHelper sInstance;

    /** Display numbers already worked out for a number during one read of the rows. */
    private final Map<String, CharSequence> mNumberInfoCache = new HashMap<>();

    private CallLogDetailHelper() {
    }

    /**
     * The helper of the open detail screen.
     */
    public static CallLogDetailHelper getInstance(Context context) {
        synchronized (LOCK) {
            if (sInstance == null) {
                sInstance = new CallLogDetailHelper();
            }
            return sInstance;
        }
    }

    /**
     * Drops the helper when the detail screen goes.
     */
    public static void release() {
        synchronized (LOCK) {
            sInstance = null;
        }
    }

    /** The columns of {@link CallLogQuery}, by which the rows are read. */
    private static final String[] COLUMNS = CallLogQuery.getProjection(null);

    /**
     * The projection of the detail queries: the columns of {@link CallLogQuery}, the number at 2,
     * the country at 4 and the cached name at 10, where the detail model's number matching reads
     * them (CallLogDetailModel.parseCursor).
     */
    public static String[] getCallLogProjection(Context context) {
        List<String> columns = new ArrayList<>(Arrays.asList(COLUMNS[CallLogQuery.DATE],
                COLUMNS[CallLogQuery.DURATION], COLUMNS[CallLogQuery.NUMBER], COLUMNS[CallLogQuery.CALL_TYPE],
                COLUMNS[CallLogQuery.COUNTRY_ISO],
                COLUMNS[CallLogQuery.GEOCODED_LOCATION], COLUMNS[CallLogQuery.NUMBER_PRESENTATION],
                COLUMNS[CallLogQuery.ACCOUNT_COMPONENT_NAME], COLUMNS[CallLogQuery.ACCOUNT_ID],
                COLUMNS[CallLogQuery.FEATURES], COLUMNS[CallLogQuery.CACHED_NAME]));
        for (String column : COLUMNS) {
            if (!columns.contains(column)) {
                columns.add(column);
            }
        }
        return columns.toArray(new String[0]);
    }

    /**
     * The quoted list of the MeeTime call services' component names, for an SQL IN clause.
     */
    public static String getHicallComponents() {
        return com.huawei.contacts.dialpadfeature.dialpad.calllog.CallLogDetailHelper.getHicallComponents();
    }

    /**
     * Whether the app has multi-party calls.
     */
    public static boolean isSupportMultiPartyCallFeature() {
        return AppConfig.getInstance().isSupportMultiPartyCallFeature();
    }

    /**
     * Deletes a call recording file; a missing file or a refusal is only logged.
     */
    public static void deleteRecordSafely(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        try {
            File file = new File(path);
            if (file.exists() && !file.delete()) {
                Log.warn(TAG, "deleteRecordSafely: record not deleted");
            }
        } catch (SecurityException e) {
            Log.warn(TAG, "deleteRecordSafely: no permission");
        }
    }

    /**
     * The call of the cursor's current row, for a device's call history: a row that stores no
     * number (a call to the device's communication id) takes the given phone number.
     */
    public PhoneCallDetails getPhoneCallDetailsForUri(Cursor cursor, PhoneNumberHelper phoneNumberHelper,
            String phoneNumber) {
        PhoneCallDetails details = getPhoneCallDetailsForUri(cursor, phoneNumberHelper);
        if (TextUtils.isEmpty(details.number) && !TextUtils.isEmpty(phoneNumber)) {
            details.number = phoneNumber;
        }
        return details;
    }

    /**
     * The call of the cursor's current row (columns of {@link CallLogQuery}, read by name).
     */
    public PhoneCallDetails getPhoneCallDetailsForUri(Cursor cursor, PhoneNumberHelper phoneNumberHelper) {
        String number = cursor.getString(at(cursor, CallLogQuery.NUMBER));
        String formatted = cursor.getString(at(cursor, CallLogQuery.CACHED_FORMATTED_NUMBER));
        int presentation = cursor.getInt(at(cursor, CallLogQuery.NUMBER_PRESENTATION));
        String postDialDigits = cursor.getString(at(cursor, CallLogQuery.POST_DIAL_DIGITS));
        CharSequence displayNumber = number;
        if (phoneNumberHelper != null && number != null) {
            String key = number + '/' + presentation + '/' + formatted + '/' + postDialDigits;
            displayNumber = mNumberInfoCache.get(key);
            if (displayNumber == null) {
                displayNumber = phoneNumberHelper.getDisplayNumber(number, presentation, formatted, postDialDigits);
                mNumberInfoCache.put(key, displayNumber);
            }
        }
        NumberMarkInfo markInfo = null;
        String markContent = cursor.getString(at(cursor, CallLogQuery.MARK_CONTENT));
        String markType = cursor.getString(at(cursor, CallLogQuery.MARK_TYPE));
        if (!TextUtils.isEmpty(markContent) || !TextUtils.isEmpty(markType)) {
            markInfo = new NumberMarkInfo(number, markContent, markType,
                    cursor.getInt(at(cursor, CallLogQuery.MARK_COUNT)),
                    cursor.getInt(at(cursor, CallLogQuery.IS_CLOUD_MARK)) == 1);
        }
        String lookupUri = cursor.getString(at(cursor, CallLogQuery.CACHED_LOOKUP_URI));
        PhoneCallDetails details = new PhoneCallDetails(number, displayNumber,
                cursor.getString(at(cursor, CallLogQuery.COUNTRY_ISO)),
                cursor.getString(at(cursor, CallLogQuery.GEOCODED_LOCATION)),
                new int[] {cursor.getInt(at(cursor, CallLogQuery.CALL_TYPE))},
                cursor.getLong(at(cursor, CallLogQuery.DATE)), cursor.getLong(at(cursor, CallLogQuery.DURATION)),
                cursor.getString(at(cursor, CallLogQuery.CACHED_NAME)),
                cursor.getInt(at(cursor, CallLogQuery.CACHED_NUMBER_TYPE)),
                cursor.getString(at(cursor, CallLogQuery.CACHED_NUMBER_LABEL)),
                lookupUri == null ? null : Uri.parse(lookupUri), null, markContent, markInfo, null);
        details.mRowId = cursor.getLong(at(cursor, CallLogQuery.ID));
        details.mCallId = String.valueOf(details.mRowId);
        details.mCallType = cursor.getInt(at(cursor, CallLogQuery.CALL_TYPE));
        details.mPresentation = presentation;
        details.presentation = presentation;
        details.postDialDigits = postDialDigits;
        details.normalizedNumber = cursor.getString(at(cursor, CallLogQuery.CACHED_NORMALIZED_NUMBER));
        details.mNormalizedNumber = details.normalizedNumber;
        details.mFeature = cursor.getInt(at(cursor, CallLogQuery.FEATURES));
        details.mAccountComponentName = cursor.getString(at(cursor, CallLogQuery.ACCOUNT_COMPONENT_NAME));
        details.mAccountId = cursor.getString(at(cursor, CallLogQuery.ACCOUNT_ID));
        details.mMarkType = markType;
        return details;
    }

    /** The position of a {@link CallLogQuery} column in the cursor. */
    private static int at(Cursor cursor, int column) {
        return cursor.getColumnIndex(COLUMNS[column]);
    }

    /**
     * Forgets the display numbers worked out during the last read.
     */
    public void clearNumberInfoCache() {
        mNumberInfoCache.clear();
    }
}
