package com.huawei.contacts.dialpadfeature.dialpad.blacklist;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.meetime.hiblacklist.external.HarassInterceptManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Block list helpers of the dialpad: the block list as a set of numbers without area code, and
 * the number checks and changes that the dialpad menus make.
 */
public class BlacklistCommonUtils {
    private static final String TAG = "BlacklistCommonUtils";
    // parse phone number column name
    private static final String NO_AREA_COLUMN_NAME = "noAreaNum";
    private static final Uri PARSE_PHONE_NUMBER_URI = Uri
            .parse("content://com.android.contacts.app/parse_fixed_phone_number");

    private BlacklistCommonUtils() {
    }

    /**
     * Check if there is a service for harass intercept.
     *
     * @return true for available
     */
    public static boolean checkHarassInterceptAvailable() {
        return HarassInterceptManager.checkHarassInterceptAvailable();
    }

    /**
     * The number without its area code, as the contacts provider parses a fixed-line number; the
     * number trimmed for matching when the provider gives no answer.
     */
    public static String getNoAreaNumber(Context context, String number) {
        if (context == null || TextUtils.isEmpty(number)) {
            return number;
        }
        Uri uri = PARSE_PHONE_NUMBER_URI.buildUpon().appendPath(number).build();
        try (Cursor cursor = context.getContentResolver().query(uri, new String[] {NO_AREA_COLUMN_NAME},
                null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(NO_AREA_COLUMN_NAME);
                String noAreaNumber = index >= 0 ? cursor.getString(index) : null;
                if (!TextUtils.isEmpty(noAreaNumber)) {
                    return noAreaNumber;
                }
            }
        } catch (RuntimeException e) {
            Log.error(TAG, "getNoAreaNumber failed: " + e.getClass().getSimpleName());
        }
        return CommonUtilMethods.trimNumberForMatching(number).orElse(number);
    }

    /**
     * The numbers of the block list, each trimmed for matching.
     *
     * @return blocklist number hash set, empty when the intercept service is not there
     */
    public static Set<String> getBlockListNumberHashSet() {
        Set<String> numbers = new HashSet<>();
        if (!checkHarassInterceptAvailable()) {
            return numbers;
        }
        String[] items = HarassInterceptManager.queryPhoneNumberBlockItem();
        if (items == null) {
            return numbers;
        }
        for (String item : items) {
            if (!TextUtils.isEmpty(item)) {
                numbers.add(CommonUtilMethods.trimNumberForMatching(item).orElse(item));
            }
        }
        return numbers;
    }

    /**
     * Whether the number is on the block list.
     */
    public static boolean isPhoneNumberFromBlockItem(Context context, String number) {
        return com.huawei.hicontacts.utils.BlacklistCommonUtils.checkPhoneNumberFromBlockItem(context, number);
    }

    /**
     * Adds the number to the block list or removes it (command ADD_TO_BLACKLIST 0 or
     * REMOVE_FROM_BLACKLIST 1).
     *
     * @param isFromNet whether the change was already made on the network side
     */
    public static void handleNumberBlockList(Context context, String phoneNumber, String contactName,
            int command, boolean isFromNet) {
        Log.info(TAG, "handleNumberBlockList command " + command + ", from net " + isFromNet);
        com.huawei.hicontacts.utils.BlacklistCommonUtils.handleNumberBlockList(context, phoneNumber,
                contactName, command);
    }
}
