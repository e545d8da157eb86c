/*
 * Adds numbers to or removes them from the block list through HarassInterceptManager, and tests
 * whether one number or a contact's numbers are blocked. Which test runs depends on AppConfig's
 * message-feature flag. With the flag on, numbers are formatted by MeetimeBlacklistCommonUtils and
 * matched by ContactsUtils.isBlackContact. With it off, a single number is trimmed and queried on
 * HarassInterceptManager, and a list is matched against the dialpad helper's block-number set.
 * Each test has a synchronous form that returns a boolean and an asynchronous form that runs the
 * same steps on ContactsThreadPool and reports through an IQueryBlackListCallBack.
 */
package com.huawei.hicontacts.utils;

import com.huawei.contacts.dialpadfeature.dialpad.util.ExceptionCapture;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.statistical.HiAnalyticsHelper;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.hicontacts.R;
import com.huawei.meetime.hiblacklist.external.HarassInterceptManager;
import com.huawei.meetime.hiblacklist.external.MeetimeBlacklistCommonUtils;
import com.huawei.meetime.util.AppConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * Blacklist Common Utils
 *
 */
public class BlacklistCommonUtils {

    /**
     * Bundle key for the number to add or remove, used by both block-list and white-list removal
     * requests.
     */
    public static final String BLOCK_PHONE_NUMBER_KEY = "BLOCK_PHONENUMBER";
    /**
     * Bundle key for the number passed to the white-list and block-list check queries.
     */
    public static final String CHECK_PHONE_NUMBER_KEY = "CHECK_PHONENUMBER";
    public static final String BLOCK_CONTACT_NAME_KEY = "BLOCK_CONTACTNAME";
    /**
     * Command values for handleNumberBlockList; any other value is ignored by its switch.
     */
    public static final int ADD_TO_BLACKLIST = 0;
    public static final int REMOVE_FROM_BLACKLIST = 1;
    /**
     * Result code that checkPhoneNumberFromBlockItem on the manager must return for a number to
     * count as blocked; any other code is read as not blocked.
     */
    private static final int TAG_NUMBER_EXIST_IN_BLACK_LIST = 3;
    private static final String TAG = "BlacklistCommonUtils";
    // parse phone number column name
    private static final String NO_AREA_COLUMN_NAME = "noAreaNum";
    private static Uri sParsePhoneNumberUri = Uri
            .parse("content://com.android.contacts.app/parse_fixed_phone_number");

    /**
     * Private constructor so the class is used only through its static methods.
     */
    private BlacklistCommonUtils() {
    }

    /**
     * Check if there is a service for harass intercept.
     *
     * @return true for available
     */
    public static boolean checkHarassInterceptAvailable() {
        // Every add or remove path calls this first and skips the service call when it returns
        // false.
        return HarassInterceptManager.checkHarassInterceptAvailable();
    }

    /**
     * Delegates to the dialpad blacklist helper of the same name, so both packages derive the
     * no-area number the same way.
     */
    public static String getNoAreaNumber(Context context, String number) {
        return com.huawei.contacts.dialpadfeature.dialpad.blacklist
                .BlacklistCommonUtils.getNoAreaNumber(context, number);
    }

    /**
     * Get blocklist number hash set
     *
     * @return blocklist number hash set
     */
    public static Set<String> getBlockListNumberHashSet() {
        // The set returned here is the one the local list checks below match trimmed numbers
        // against.
        return com.huawei.contacts.dialpadfeature.dialpad.blacklist
                .BlacklistCommonUtils.getBlockListNumberHashSet();
    }

    /**
     * check dst number for blackList locally which does not have service
     * @param dstNumberSet dstNumber Set
     * @param srcNumberList srcNumber List
     * @return check result
     */
    public static boolean checkNumberForBlackListLocally(Set<String> dstNumberSet,
            ArrayList<String> srcNumberList) {
        // A null or empty set or list returns false before any trimming, so an empty block list
        // never reports a match.
        if (dstNumberSet == null || dstNumberSet.size() == 0
                || srcNumberList == null || srcNumberList.size() == 0) {
            return false;
        }
        // Stops at the first hit. For example, with src ["a", "b"], if "a" trims to a value in the
        // set, true is returned and "b" is never trimmed.
        for (String number : srcNumberList) {
            // An empty Optional from trimming becomes null, and null is then looked up in the set
            // like any other key.
            String noAreaNumber =
                    CommonUtilMethods.trimNumberForMatching(number).orElse(null);
            if (dstNumberSet.contains(noAreaNumber)) {
                return true;
            }
        }
        return false;
    }

    public static void handleNumberBlockList(
            Context context, String phoneNumber, String contactName, int command) {
        // The bundle is built per call, and its keys differ by command: an add carries number and
        // name, a remove carries only the number.
        Bundle bundle = new Bundle();
        // Stays 0 when the service is unavailable, so the debug log below then shows 0.
        int itemBlocked = 0;
        switch (command) {
            case ADD_TO_BLACKLIST:
                bundle.putString(BLOCK_PHONE_NUMBER_KEY, phoneNumber);
                bundle.putString(BLOCK_CONTACT_NAME_KEY, contactName);
                // When the service is missing, no block item is added. Only an exception capture
                // is recorded and no toast is shown.
                if (checkHarassInterceptAvailable()) {
                    // Removal runs only if the white-list check reports the number as present. A
                    // non-zero removal result shows the failure toast, but the add still goes
                    // ahead.
                    if (isInWhiteList(phoneNumber) && removePhoneNumberFromWhiteList(phoneNumber) != 0) {
                        Toast.makeText(context, R.string.contacts_remove_from_white_list_failed, Toast.LENGTH_SHORT).show();
                    }
                    // Requested after the white-list step so the number is not left on both lists
                    // once that removal succeeds.
                    itemBlocked = HarassInterceptManager
                                    .addPhoneNumberBlockItem(bundle, 0, 0);
                    HiAnalyticsHelper.report(6403);
                    ExceptionCapture.reportScene(95);
                } else {
                    ExceptionCapture
                    .captureBlacklistException("BlacklistCommonUtils->handleNumberBlockList ADD_TO_BLACKLIST "
                                                +
                    "service is null!", null);
                }
                // Logs even when the service was unavailable; the result is only logged and never
                // returned to the caller.
                Log.debug(TAG, "addPhoneNumberBlockItem -> [Add to BlackList] itemBlocked: "
                        + itemBlocked);
                break;
            case REMOVE_FROM_BLACKLIST:
                bundle.putString(BLOCK_PHONE_NUMBER_KEY, phoneNumber);
                // Removing needs no white-list step; only the block item is requested to be
                // removed.
                if (checkHarassInterceptAvailable()) {
                    itemBlocked = HarassInterceptManager
                                    .removePhoneNumberBlockItem(bundle, 0, 0);
                } else {
                    Log.debug(TAG, "service is null!!!");
                    ExceptionCapture
                    .captureBlacklistException("BlacklistCommonUtils->handleNumberBlockList REMOVE_FROM_BLACKLIST "
                                                +
                    "service is null!", null);
                }
                Log.debug(TAG, "setPhoneNumberBlockList -> [Remove from BlackList] "
                        + "itemBlocked: " + itemBlocked);
                break;
            default:
                break;
        }
    }

    private static boolean isInWhiteList(String phoneNumber) {
        // Uses CHECK_PHONE_NUMBER_KEY with the raw number, while the check methods below trim the
        // number first.
        Bundle bundle = new Bundle();
        bundle.putString(CHECK_PHONE_NUMBER_KEY, phoneNumber);
        int checkResult = HarassInterceptManager.checkPhoneNumberFromWhiteItem(bundle, 0);
        Log.debug(TAG, "isInWhiteList result" + checkResult);
        // A result of 0 means the number is on the white list; any other value means it is not.
        return checkResult == 0;
    }

    /**
     * Returns the manager's result code unchanged; handleNumberBlockList treats anything other
     * than 0 as a failure.
     */
    private static int removePhoneNumberFromWhiteList(String phoneNumber) {
        Bundle bundle = new Bundle();
        bundle.putString(BLOCK_PHONE_NUMBER_KEY, phoneNumber);
        return HarassInterceptManager.removePhoneNumberFromWhiteItem(bundle, 0, 0);
    }

    /**
     * check if a phonenumber exists in blacklist; if MMS is not supported, check in the local way.
     *
     * @param context           context
     * @param phoneNumber       single number for one contact query only
     * @param iQueryBlackListCallBack async check black number result callback
     */
    public static void checkAsyncPhoneNumberFromBlockItem(final Context context,
            final String phoneNumber, IQueryBlackListCallBack iQueryBlackListCallBack) {
        Log.debug(TAG, "contact: checkPhoneNumberFromBlockItem ## single number");
        // The checks and the callback call run inside the task handed to ContactsThreadPool, not
        // on the caller's thread.
        ContactsThreadPool.getInstance().execute(() -> {
            IQueryBlackListCallBack callBack = iQueryBlackListCallBack;
            // With no callback, the task returns before any lookup, since there is nowhere to
            // deliver the result.
            if (callBack == null) {
                Log.warn(TAG, "contact checkPhoneNumberFromBlockItem null");
                return;
            }
            // A null number is reported as not blocked without querying any service.
            if (phoneNumber == null) {
                Log.info(TAG, "check number cost: List is null or size is 0");
                callBack.isBlackContact(false);
                return;
            }
            if (AppConfig.getInstance().isSupportMessageFeature()) {
                // The single formatted number is wrapped in a one-element list because
                // isBlackContact takes a list.
                List<String> numberList = Arrays.asList(
                        MeetimeBlacklistCommonUtils.getFormatPhoneNumber(context, phoneNumber));
                boolean ret = ContactsUtils.isBlackContact(context, numberList);
                callBack.isBlackContact(ret);
            } else {
                Bundle bundle = new Bundle();
                // Same trimming as the local list check, so this query and
                // checkNumberForBlackListLocally compare numbers in the same form.
                String number = CommonUtilMethods.trimNumberForMatching(phoneNumber).orElse(null);
                bundle.putString(CHECK_PHONE_NUMBER_KEY, number);
                // ADD_TO_BLACKLIST (0) is passed as the second argument, and only a result equal
                // to TAG_NUMBER_EXIST_IN_BLACK_LIST counts as blocked.
                int itemBlocked = HarassInterceptManager
                        .checkPhoneNumberFromBlockItem(bundle, ADD_TO_BLACKLIST);
                callBack.isBlackContact(itemBlocked == TAG_NUMBER_EXIST_IN_BLACK_LIST);
            }
        });
    }

    /**
     * check if a phonenumber exists in blacklist
     *
     * @param context           context
     * @param phoneNumber       single number for one contact query only
     */
    public static boolean checkPhoneNumberFromBlockItem(final Context context,
                                                        final String phoneNumber) {
        Log.debug(TAG, "contact: checkPhoneNumberFromBlockItem ## single number");
        // Same steps as the asynchronous single-number form, but it runs on the calling thread and
        // returns the result directly.
        if (phoneNumber == null) {
            Log.info(TAG, "check number cost: List is null or size is 0");
            return false;
        }

        if (AppConfig.getInstance().isSupportMessageFeature()) {
            List<String> numberList = Arrays.asList(
                    MeetimeBlacklistCommonUtils.getFormatPhoneNumber(context, phoneNumber));
            return ContactsUtils.isBlackContact(context, numberList);
        } else {
            Bundle bundle = new Bundle();
            String number = CommonUtilMethods.trimNumberForMatching(phoneNumber).orElse(null);
            bundle.putString(CHECK_PHONE_NUMBER_KEY, number);
            int itemBlocked = HarassInterceptManager
                    .checkPhoneNumberFromBlockItem(bundle, ADD_TO_BLACKLIST);
            return itemBlocked == TAG_NUMBER_EXIST_IN_BLACK_LIST;
        }
    }

    /**
     * check if a list of phonenumbers(send in same time) exist in blacklist
     *
     * @param context           context
     * @param numberList        mapKey_number list, comes from one contact
     *                          which belongs to different genre
     * @param formatNumberList  formatNumberList
     * @param iQueryBlackListCallBack async check black number result callback
     */
    public static void checkAsyncPhoneNumberFromBlockItem(final Context context,
            final ArrayList<String> numberList, final ArrayList<String> formatNumberList,
            IQueryBlackListCallBack iQueryBlackListCallBack) {
        Log.debug(TAG, "contact: checkPhoneNumberFromBlockItem ## number list");
        // Each list argument is used by only one branch: numberList when the message feature is
        // off, and formatNumberList when it is on.
        ContactsThreadPool.getInstance().execute(() -> {
            IQueryBlackListCallBack callBack = iQueryBlackListCallBack;
            if (callBack == null) {
                Log.warn(TAG, "contact checkPhoneNumberFromBlockItem2 null");
                return;
            }
            // Without the message feature, the whole block set is fetched once and every number is
            // compared against it, with no per-number service query.
            if (!AppConfig.getInstance().isSupportMessageFeature()) {
                // local matching when MMS is not supported
                Set<String> blackPhoneNumberNoAreaSet =
                        com.huawei.contacts.dialpadfeature.dialpad.blacklist
                                .BlacklistCommonUtils.getBlockListNumberHashSet();
                boolean ret = checkNumberForBlackListLocally(blackPhoneNumberNoAreaSet, numberList);
                callBack.isBlackContact(ret);
            } else {
                // Each entry is formatted in order, and the whole list is then checked in one
                // isBlackContact call.
                List<String> formatNumList = new ArrayList<>();
                for (String number : formatNumberList) {
                    String formatNumber = MeetimeBlacklistCommonUtils.getFormatPhoneNumber(context, number);
                    formatNumList.add(formatNumber);
                }
                boolean ret = ContactsUtils.isBlackContact(context, formatNumList);
                callBack.isBlackContact(ret);
            }
        });
    }

    /**
     * check if a list of phonenumbers(send in same time) exist in blacklist
     * @param context           context
     * @param numberList        mapKey_number list, comes from one contact
     *                          which belongs to different genre
     * @param formatNumberList formatNumberList
     */
    public static boolean checkPhoneNumberFromBlockItem(final Context context,
                                             final ArrayList<String> numberList, final ArrayList<String> formatNumberList) {
        Log.debug(TAG, "contact: checkPhoneNumberFromBlockItem ## number list");
        // Same branch rule as the asynchronous list form, evaluated on the calling thread.
        if (!AppConfig.getInstance().isSupportMessageFeature()) {
            // local matching when MMS is not supported
            Set<String> blackPhoneNumberNoAreaSet =
                    com.huawei.contacts.dialpadfeature.dialpad.blacklist
                            .BlacklistCommonUtils.getBlockListNumberHashSet();
            return checkNumberForBlackListLocally(blackPhoneNumberNoAreaSet, numberList);
        } else {
            // The formatted list keeps the order and size of formatNumberList.
            List<String> formatNumList = new ArrayList<>();
            for (String number : formatNumberList) {
                String formatNumber = MeetimeBlacklistCommonUtils.getFormatPhoneNumber(context, number);
                formatNumList.add(formatNumber);
            }
            return ContactsUtils.isBlackContact(context, formatNumList);
        }
    }
}
