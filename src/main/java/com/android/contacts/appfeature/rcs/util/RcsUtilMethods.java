/*
 * Static helpers for the RCS feature of the contacts app. They build SQL selection fragments that
 * filter contacts by RCS capability while excluding given numbers, launch the in-call UI's
 * pre-call screen, classify data rows as RCS file-transfer or IM entries, and delete rows from the
 * pre-call cache on a pooled thread. The two SQL builders work as a pair:
 * getExcludeExistedNumbersClause produces the fragment that
 * configSelectionToGetOnlyRCSContactsExcludeExistedNumbers splices in. Both branch on
 * RcsFeatureManager.isChinaMobileVersion() and agree on which of them writes each closing
 * parenthesis. Before a cache delete, each number is reduced by cleanNumber to digits, '*', '#'
 * and '+'.
 */
package com.android.contacts.appfeature.rcs.util;


import com.huawei.hicontacts.log.HwLog;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.android.contacts.appfeature.rcs.RcsApplication;
import com.android.contacts.appfeature.rcs.external.ActivityStartHelper;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;

import java.util.ArrayList;

public class RcsUtilMethods {
    public static final String CONTACT_URI = "lookuri";

    public static final String HUAWEI_RCS_SWITCHER = "huawei_rcs_switcher";

    private static final String CALL_RCS_PRECALL_PACKAGE_NAME = "com.android.incallui";

    private static final String CALL_RCS_PRECALL_CLASS_NAME = "com.android.incallui.RcsPreCallActivity";

    private static final String TAG = "RcsUtilMethods";

    public static final String PRE_CALL_NUMBER = "pre_call_number";

    public static final String IS_PRIMARY = "is_primary";

    public static final Uri RCS_PRE_CALL_CACHE_URI = Uri
            .parse("content://com.android.contacts.rcs-call/rcs_pre_call");

    public static final int INVISIBLE = -1;

    public static final int VISIBLE_AND_DISABLE = 0;

    public static final int VISIBLE_AND_ENABLE = 1;

    /**
     * Column names of the pre-call cache provider at RCS_PRE_CALL_CACHE_URI, used in the delete
     * selections below.
     */
    public interface RcsPreCallCacheColumns {
        final String NUMBER = "number";

        final String FROM_WHERE = "from_where";
    }

    /**
     * Turns forwardNums into a quoted, comma-separated SQL list of their last digitCount digits.
     * Outside the China Mobile version the list is wrapped as " AND rcs_capability.only_number NOT
     * IN (...)". In the China Mobile version it is only the items plus a closing ")", because the
     * caller has already written the opening "in (". For example, ["555-123-4567"] with digitCount
     * 7 gives " AND rcs_capability.only_number NOT IN ('1234567')" outside China Mobile and
     * "'1234567')" in it.
     */
    public static String getExcludeExistedNumbersClause(
            ArrayList<String> forwardNums, int digitCount) {
        HwLog.i(TAG, "getExcludeExistedNumbersClause");
        StringBuilder excludeClause = new StringBuilder();
        // With no numbers or a non-positive digitCount, the China Mobile version still returns ")"
        // so the caller's open "in (" list is closed, here left empty. Other versions get "",
        // which adds no condition.
        if (!checkListIsNoEmpty(forwardNums) || digitCount <= 0) {
            if (RcsFeatureManager.isChinaMobileVersion()) {
                excludeClause.append(")");
            }
            return excludeClause.toString();
        }

        ArrayList<String> nums = getNormalizedForwardNums(forwardNums,
                digitCount);
        if (nums == null) {
            if (RcsFeatureManager.isChinaMobileVersion()) {
                excludeClause.append(")");
            }
            return excludeClause.toString();
        }

        if (!RcsFeatureManager.isChinaMobileVersion()) {
            excludeClause
                    .append(" AND rcs_capability.only_number NOT IN (");
        }
        final int size = nums.size();
        for (int i = 0; i < size - 1; i++) {
            excludeClause.append("'");
            excludeClause.append(nums.get(i));
            excludeClause.append("'");
            excludeClause.append(",");
        }
        // The last item takes the closing ")" instead of a comma. The else branch repeats the
        // empty-input result.
        if (size > 0) {
            excludeClause.append("'");
            excludeClause.append(nums.get(size - 1));
            excludeClause.append("'");
            excludeClause.append(")");
        } else {
            if (RcsFeatureManager.isChinaMobileVersion()) {
                return ")";
            }
            return "";
        }

        return excludeClause.toString();
    }

    private static boolean checkListIsNoEmpty(ArrayList<String> forwardNums) {
        return forwardNums != null && !forwardNums.isEmpty();
    }

    /**
     * Appends to selection a condition on _id matched through phone_lookup, which compares only
     * the last digitCount characters of normalized_number. For example, with digitCount 7 and
     * "5551234567" (length 10), substr(n, 10-7+1=4, 10) gives "1234567". Numbers no longer than
     * digitCount are compared whole. excludeClause must come from getExcludeExistedNumbersClause
     * under the same version check, or the parentheses will not balance.
     */
    public static void configSelectionToGetOnlyRCSContactsExcludeExistedNumbers(
            StringBuilder selection, int digitCount, String excludeClause) {
        if (!RcsFeatureManager.isChinaMobileVersion()) {
            HwLog.i(TAG, "CMCC version");
            // Keeps rows whose suffix is among rcs_capability numbers with iRCSType != 255.
            // excludeClause adds its NOT IN condition inside that subquery, and "))" closes the
            // subquery and the outer "in (".
            selection
                    .append(" AND _id in (select phone_lookup.data_id from phone_lookup where CASE WHEN length(phone_lookup.normalized_number) > ");
            selection.append(digitCount);
            selection.append(" THEN");
            selection
                    .append(" substr(phone_lookup.normalized_number, length(phone_lookup.normalized_number)-");
            selection.append(digitCount);
            selection.append("+1, length(phone_lookup.normalized_number))");
            selection
                    .append(" ELSE phone_lookup.normalized_number END in");
            selection
                    .append(" (select rcs_capability.only_number from rcs_capability where rcs_capability.iRCSType != 255");
            selection.append(excludeClause);
            selection.append("))");
        } else {
            // Drops rows whose suffix is in the excluded list. excludeClause supplies the list
            // items and its closing ")", and the final ")" closes "not in (select".
            selection
                    .append(" AND _id not in (select phone_lookup.data_id from phone_lookup where CASE WHEN length(phone_lookup.normalized_number) > ");
            selection.append(digitCount);
            selection.append(" THEN");
            selection
                    .append(" substr(phone_lookup.normalized_number, length(phone_lookup.normalized_number)-");
            selection.append(digitCount);
            selection.append("+1, length(phone_lookup.normalized_number))");
            selection.append(" ELSE phone_lookup.normalized_number END in (");
            selection.append(excludeClause);
            selection.append(")");
        }
    }

    /**
     * Returns null when no RcsMsgUtils instance is available for the application.
     */
    public static String getCurrentUserNumber() {
        RcsMsgUtils rcs = RcsMsgUtils.getInstance(RcsApplication
                .getApplication());
        return rcs != null ? rcs.getCurrentLoginUserNumber() : null;
    }

    public static void startPreCallActivity(Activity activity, String number) {
        startPreCallActivity(activity, number, null);
    }

    /**
     * Does nothing if activity is null or number is empty. A null lookupUri is sent as an empty
     * string under CONTACT_URI, so the extra is always present.
     */
    public static void startPreCallActivity(Activity activity,
            String number, Uri lookupUri) {
        if (activity != null && !TextUtils.isEmpty(number)) {
            Intent intent = new Intent();
            intent.setClassName(CALL_RCS_PRECALL_PACKAGE_NAME,
                    CALL_RCS_PRECALL_CLASS_NAME);
            String uri = (lookupUri != null ? lookupUri.toString() : "");
            intent.putExtra(CONTACT_URI, uri);
            intent.putExtra(PRE_CALL_NUMBER, number);
            ActivityStartHelper.startActivityWithToast(activity, intent);
        }
    }

    /**
     * Variant that identifies the contact by id and primary flag instead of a lookup URI, under
     * the same null and empty checks.
     */
    public static void startPreCallActivity(Activity activity,
            CharSequence number, String id, int is_primary) {
        if (activity != null && !TextUtils.isEmpty(number)) {
            Intent intent = new Intent();
            intent.setClassName(CALL_RCS_PRECALL_PACKAGE_NAME,
                    CALL_RCS_PRECALL_CLASS_NAME);
            intent.putExtra(Contacts._ID, id);
            intent.putExtra(PRE_CALL_NUMBER, number.toString());
            intent.putExtra(IS_PRIMARY, is_primary);
            ActivityStartHelper.startActivityWithToast(activity, intent);
        }
    }

    /**
     * True only when RCS is enabled, the row is a phone entry and its type is exactly "RCS_FT";
     * isIMTransferEntry matches "RCS_IM" the same way.
     */
    public static boolean isFileTransferEntry(String contentType, String type) {
        return RcsFeatureManager.isRcsFeatureEnable()
                && Phone.CONTENT_ITEM_TYPE.equals(contentType)
                && "RCS_FT".equals(type);
    }

    public static boolean isIMTransferEntry(String contentType, String type) {
        return RcsFeatureManager.isRcsFeatureEnable()
                && Phone.CONTENT_ITEM_TYPE.equals(contentType)
                && "RCS_IM".equals(type);
    }

    /**
     * The switch is checked on the caller's thread. The delete runs on the thread pool, and
     * provider errors are only logged. Only rows with from_where = 0 for the cleaned number are
     * removed.
     */
    static void deleteRcsCache(final Context context, String number) {
        if (!RcsFeatureManager.isRcsSettingSwitchOn()) {
            return;
        }
        final String formatNumber = cleanNumber(number, false);
        ContactsThreadPool.getInstance().execute(new Runnable() {
            public void run() {
                ContentResolver cResolver = context.getContentResolver();
                try {
                    cResolver.delete(
                            RCS_PRE_CALL_CACHE_URI,
                            RcsPreCallCacheColumns.NUMBER + " = ? AND "
                                    + RcsPreCallCacheColumns.FROM_WHERE
                                    + " = 0",
                            new String[] { formatNumber });
                } catch (IllegalArgumentException e) {
                    HwLog.e(TAG, "deleteRcsCache IllegalArgumentException");
                } catch (RuntimeException e) {
                    HwLog.e(TAG, "deleteRcsCache RuntimeException");
                }
            }
        });
    }

    /**
     * Unlike the single-number variant, the RCS switch is checked inside deleteContactsData on the
     * pool thread.
     */
    static void deleteRcsCache(final Context context, final String[] numbers) {
        ContactsThreadPool.getInstance().execute(new Runnable() {
            public void run() {
                deleteContactsData(context, numbers);
            }
        });
    }

    private static void deleteContactsData(Context context, String[] numbers) {

        if (!RcsFeatureManager.isRcsSettingSwitchOn()) {
            return;
        }

        StringBuilder selection = new StringBuilder();
        // Group the OR-ed number matches so the from_where condition applies to all of them
        selection.append("(");
        // One placeholder per number. For two numbers this builds "(number= ?OR number= ?) AND ",
        // and "from_where = 0" is appended in the delete call.
        String[] whereArgs = new String[numbers.length];
        for (int i = 0; i < numbers.length; i++) {
            whereArgs[i] = cleanNumber(numbers[i], false);
            selection.append(RcsPreCallCacheColumns.NUMBER).append(
                    "= ?");
            if (i < numbers.length - 1) {
                selection.append(" OR ");
            }
        }

        selection.append(")");
        selection.append(" AND ");

        ContentResolver cResolver = context.getContentResolver();
        try {
            cResolver.delete(RCS_PRE_CALL_CACHE_URI, selection.toString()
                    + RcsPreCallCacheColumns.FROM_WHERE + " = 0",
                    whereArgs);
        } catch (IllegalArgumentException e) {
            HwLog.e(TAG, "deleteContactsData IllegalArgumentException");
        } catch (RuntimeException e) {
            HwLog.e(TAG, "deleteContactsData RuntimeException");
        }
    }

    /**
     * Keeps digits, '*', '#' and '+'. Other characters are dropped, or become spaces when
     * keepInvalidChars is true. For example, "(555) 12-34" becomes "5551234". The output can never
     * be longer than the input, so outputArray always has room.
     */
    private static String cleanNumber(String number, boolean keepInvalidChars) {
        if (number == null)
            return null;
        char[] inputArray = number.toCharArray();
        char[] outputArray = new char[inputArray.length];
        int outputIndex = 0;
        for (char inputChar : inputArray) {
            if (outputIndex >= outputArray.length) {
                break;
            }
            if (Character.isDigit(inputChar)
                    || multiEqualOr(inputChar, '*', '#', '+')) {
                outputArray[outputIndex++] = inputChar;
            } else if (keepInvalidChars) {
                // Invalid characters are kept as blanks
                outputArray[outputIndex++] = ' ';
            }
        }
        if (outputIndex >= 0 && outputIndex < outputArray.length) {
            outputArray[outputIndex] = '\0';
        }
        return String.valueOf(outputArray, 0, outputIndex);
    }

    private static boolean multiEqualOr(char param, char... match) {
        for (char r : match) {
            if (param == r)
                return true;
        }
        return false;
    }

    /**
     * Returns null for a non-positive digitCount or an empty list. Otherwise it returns one entry
     * per input: the PhoneNumberUtils-normalized number, cut to its last digitCount characters
     * when longer. For example, "555-123-4567" with 7 gives "1234567".
     */
    private static ArrayList<String> getNormalizedForwardNums(
            ArrayList<String> forwardNums, int digitCount) {
        if (digitCount <= 0 || !checkListIsNoEmpty(forwardNums)) {
            return null;
        }

        int index;
        ArrayList<String> nums = new ArrayList<String>();
        final int size = forwardNums.size();
        String num;
        for (index = 0; index < size; index++) {
            num = PhoneNumberUtils.normalizeNumber(forwardNums.get(index));
            final int length = num.length();
            if (length > digitCount) {
                num = num.substring(length - digitCount, length);
            }
            nums.add(num);
        }
        return nums;
    }

    /**
     * Accepts exactly the values 1, 2 and 3.
     */
    public static boolean isValidFromActivity(int from) {
        return from == 1
                || from == 2
                || from == 3;
    }
}
