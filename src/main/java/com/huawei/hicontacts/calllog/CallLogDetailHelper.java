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
import java.util.HashMap;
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

    /**
     * The projection of the detail queries; the columns are those of {@link CallLogQuery}.
     */
    public static String[] getCallLogProjection(Context context) {
        return CallLogQuery.getProjection(context);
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
     * The call of the cursor's current row (columns of {@link CallLogQuery}).
     */
    public PhoneCallDetails getPhoneCallDetailsForUri(Cursor cursor, PhoneNumberHelper phoneNumberHelper) {
        String number = cursor.getString(CallLogQuery.NUMBER);
        String formatted = cursor.getString(CallLogQuery.CACHED_FORMATTED_NUMBER);
        int presentation = cursor.getInt(CallLogQuery.NUMBER_PRESENTATION);
        String postDialDigits = cursor.getString(CallLogQuery.POST_DIAL_DIGITS);
        CharSequence displayNumber = number;
        if (phoneNumberHelper != null && number != null) {
            String key = number + '/' + presentation;
            displayNumber = mNumberInfoCache.get(key);
            if (displayNumber == null) {
                displayNumber = phoneNumberHelper.getDisplayNumber(number, presentation, formatted, postDialDigits);
                mNumberInfoCache.put(key, displayNumber);
            }
        }
        NumberMarkInfo markInfo = null;
        String markContent = cursor.getString(CallLogQuery.MARK_CONTENT);
        String markType = cursor.getString(CallLogQuery.MARK_TYPE);
        if (!TextUtils.isEmpty(markContent) || !TextUtils.isEmpty(markType)) {
            markInfo = new NumberMarkInfo(number, markContent, markType, cursor.getInt(CallLogQuery.MARK_COUNT),
                    cursor.getInt(CallLogQuery.IS_CLOUD_MARK) == 1);
        }
        String lookupUri = cursor.getString(CallLogQuery.CACHED_LOOKUP_URI);
        PhoneCallDetails details = new PhoneCallDetails(number, displayNumber,
                cursor.getString(CallLogQuery.COUNTRY_ISO), cursor.getString(CallLogQuery.GEOCODED_LOCATION),
                new int[] {cursor.getInt(CallLogQuery.CALL_TYPE)}, cursor.getLong(CallLogQuery.DATE),
                cursor.getLong(CallLogQuery.DURATION), cursor.getString(CallLogQuery.CACHED_NAME),
                cursor.getInt(CallLogQuery.CACHED_NUMBER_TYPE), cursor.getString(CallLogQuery.CACHED_NUMBER_LABEL),
                lookupUri == null ? null : Uri.parse(lookupUri), null, markContent, markInfo, null);
        details.mRowId = cursor.getLong(CallLogQuery.ID);
        details.mCallId = String.valueOf(details.mRowId);
        details.mCallType = cursor.getInt(CallLogQuery.CALL_TYPE);
        details.mPresentation = presentation;
        details.presentation = presentation;
        details.postDialDigits = postDialDigits;
        details.normalizedNumber = cursor.getString(CallLogQuery.CACHED_NORMALIZED_NUMBER);
        details.mNormalizedNumber = details.normalizedNumber;
        details.mFeature = cursor.getInt(CallLogQuery.FEATURES);
        details.mAccountComponentName = cursor.getString(CallLogQuery.ACCOUNT_COMPONENT_NAME);
        details.mAccountId = cursor.getString(CallLogQuery.ACCOUNT_ID);
        details.mMarkType = markType;
        return details;
    }

    /**
     * Forgets the display numbers worked out during the last read.
     */
    public void clearNumberInfoCache() {
        mNumberInfoCache.clear();
    }
}
