/*
 * Helpers that route one phone number into the system harassment-interception blacklist and that
 * clean up phone number text. handleNumberBlockList puts the number in a Bundle under
 * BLOCK_PHONE_NUMBER_KEY and checks through HarassInterceptManager that the service is available.
 * Only then does it add or remove the number, and the result is logged, not returned. Both
 * formatting methods try PhoneNumberUtil.formatNumberCustom first and fall back to other text when
 * it returns an empty string.
 */
package com.huawei.meetime.hiblacklist.external;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.base.utils.LogUtils;
import com.huawei.contacts.standardlib.PhoneNumberFormatter;
import com.huawei.meetime.contacts.PhoneNumberUtil;

/**
 * MeetimeBlacklistCommonUtils
 */
public class MeetimeBlacklistCommonUtils {
    /**
     * Bundle key under which the number goes to the interception service, for both add and remove.
     */
    public static final String BLOCK_PHONE_NUMBER_KEY = "BLOCK_PHONENUMBER";

    /**
     * Values accepted as listUpdateOper by handleNumberBlockList; any other value falls to the
     * default case and changes nothing.
     */
    public static final int ADD_TO_BLACKLIST = 0;
    public static final int REMOVE_FROM_BLACKLIST = 1;
    private static final String TAG = "MeetimeBlacklistCommonUtils";

    /**
     * set number block list
     *
     * @param phoneNumber phoneNumber
     * @param listUpdateOper listUpdateOper
     */
    public static void handleNumberBlockList(String phoneNumber, int listUpdateOper) {
        int itemBlocked;
        Bundle bundle = new Bundle();
        switch(listUpdateOper) {
            case ADD_TO_BLACKLIST:
                bundle.putString(BLOCK_PHONE_NUMBER_KEY, phoneNumber);
                // Starts at SUCCESS so the debug log below still has a value when the availability
                // check fails and no service call is made.
                itemBlocked = HarassInterceptManager.SUCCESS;
                if (checkHarassInterceptAvailable()) {
                    // The type argument 0 equals HarassInterceptManager.TYPE_SMS_AND_CALL, so the
                    // block covers both SMS and calls.
                    itemBlocked = HarassInterceptManager.addPhoneNumberBlockItem(bundle, 0, 0);
                } else {
                    LogUtils.error(TAG, "add BlacklistCommonUtils->ADD_TO_BLACKLIST service is null!");
                }
                LogUtils.debug(TAG, "addPhoneNumberBlockItem -> [Add to BlackList] itemBlocked: " + itemBlocked);
                break;
            case REMOVE_FROM_BLACKLIST:
                bundle.putString(BLOCK_PHONE_NUMBER_KEY, phoneNumber);
                itemBlocked = HarassInterceptManager.SUCCESS;
                if (checkHarassInterceptAvailable()) {
                    // Type 0 is TYPE_SMS_AND_CALL and source 0 is SOURCE_DEFAULT in
                    // HarassInterceptManager.
                    itemBlocked = HarassInterceptManager.removePhoneNumberBlockItem(bundle, 0, 0);
                } else {
                    LogUtils.error(TAG, "add BlacklistCommonUtils->ADD_TO_BLACKLIST service is null!");
                }
                LogUtils.debug(TAG, "setPhoneNumberBlockList -> [Remove from BlackList] itemBlocked: " + itemBlocked);
                break;
            default:
                break;
        }
    }

    /**
     * get formatted phoneNumber with spaces removed
     *
     * @param context context
     * @param phoneNumber phoneNumber
     * @return formated number
     */
    public static String getFormatPhoneNumber(Context context, String phoneNumber) {
        // A null context or empty number returns an empty string rather than the input.
        if (TextUtils.isEmpty(phoneNumber) || context == null) {
            LogUtils.error(TAG, "phoneNumber is empty or context is null !");
            return "";
        }
        // 去除空格以后格式化处理号码
        phoneNumber = phoneNumber.replaceAll(" ", "");
        // Spaces were stripped first, so "123 456" becomes "123456". That stripped text is
        // returned when the custom formatter gives nothing.
        String numberFormated = PhoneNumberUtil.formatNumberCustom(context, phoneNumber);
        return TextUtils.isEmpty(numberFormated) ? phoneNumber : numberFormated;
    }

    /**
     * check if support black list
     *
     * @return success
     */
    public static boolean checkHarassInterceptAvailable() {
        return HarassInterceptManager.checkHarassInterceptAvailable();
    }

    /**
     * Unlike getFormatPhoneNumber, this keeps spaces and has no null or empty guard. When the
     * custom formatter returns empty, it falls back to PhoneNumberFormatter.formatNumber instead
     * of the raw input.
     */
    public static String getFormatPhoneNumberForPhoneManager(Context context, String phoneNumber) {
        String number = PhoneNumberUtil.formatNumberCustom(context, phoneNumber);
        return TextUtils.isEmpty(number) ? PhoneNumberFormatter.formatNumber(context, phoneNumber) : number;
    }
}
