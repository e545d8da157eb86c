/*
 * Stores the user's call consent flags as booleans in shared preferences through
 * CaasSharedPreferencesUtil. These cover mobile data for outgoing and incoming calls, the roaming
 * agreement and acknowledgement, and the data-saving mode and its suggestion. Every public getter
 * and setter goes through the private getBoolean and putBoolean pair. That pair fetches the
 * application context from ContextHolder on each call, so the holder must have a context before
 * any method here runs. Each getter falls back to false for an unset key, and clearSp removes all
 * six keys, which returns every flag to that default.
 */
package com.huawei.hicaas.hicall.utils;

import android.content.Context;

import com.huawei.hicaas.base.utils.CaasSharedPreferencesUtil;
import com.huawei.hicaas.base.utils.ContextHolder;

public class HiCallSpUtils {
    //是否同意呼出时使用流量通话
    private static final String HICALL_AGREE_USING_MOBILE_DATA_OUT =
        "HICALL-hicall_agree_using_mobile_data_out";
    //是否同意来电时使用流量通话
    private static final String HICALL_AGREE_USING_MOBILE_DATA_IN =
        "HICALL-hicall_agree_using_mobile_data_in";
    //是否同意漫游仍使用通话，默认未确认为false
    private static final String HICALL_AGREE_ROAM =
        "HICALL-hicall_agree_roam";
    //是否已知漫游仍使用通话，默认未确认为false
    private static final String HICALL_KNOW_ROAM =
        "HICALL-hicall_know_roam";
    //通话已开启省流量模式，默认未确认为false
    private static final String HICALL_SAVING_MOBILE_DATA_MODE =
        "HICALL-hicall_saving_mobile_data_mode";
    //通话已建议开启省流量模式，默认未确认为false
    private static final String HICALL_SUGGEST_SAVING_MOBILE_DATA_MODE =
        "HICALL-hicall_suggest_saving_mobile_data_mode";

    private HiCallSpUtils() {
    }

    /**
     * 清除sp
     */
    public static void clearSp() {
        // Any new flag key must also be removed here, or clearSp will leave it set. The order of
        // the removals does not matter.
        Context context = ContextHolder.getInstance().getContext();
        CaasSharedPreferencesUtil.remove(context, HICALL_AGREE_ROAM);
        CaasSharedPreferencesUtil.remove(context, HICALL_KNOW_ROAM);
        CaasSharedPreferencesUtil.remove(context, HICALL_AGREE_USING_MOBILE_DATA_IN);
        CaasSharedPreferencesUtil.remove(context, HICALL_SAVING_MOBILE_DATA_MODE);
        CaasSharedPreferencesUtil.remove(context, HICALL_AGREE_USING_MOBILE_DATA_OUT);
        CaasSharedPreferencesUtil.remove(context, HICALL_SUGGEST_SAVING_MOBILE_DATA_MODE);
    }

    /**
     * 是否同意呼出时使用流量通话
     *
     * @return boolean
     */
    public static boolean getAgreeUseMobileDataOutgoing() {
        // Reads false until saveAgreeUseMobileDataOutgoing has stored a value, and again after
        // clearSp.
        return getBoolean(HICALL_AGREE_USING_MOBILE_DATA_OUT, false);
    }

    /**
     * defValue is returned when the key has no stored value; every caller here passes false.
     */
    private static boolean getBoolean(String key, boolean defValue) {
        Context context = ContextHolder.getInstance().getContext();
        return CaasSharedPreferencesUtil.getBoolean(context, key, defValue);
    }

    /**
     * 通话是否已开启省流量模式
     *
     * @return boolean
     */
    public static boolean getEnableSavingMobileDataMode() {
        return getBoolean(HICALL_SAVING_MOBILE_DATA_MODE, false);
    }

    /**
     * 通话是否已建议开启省流量模式
     *
     * @return boolean
     */
    public static boolean getSuggestEnableSavingMobileDataMode() {
        return getBoolean(HICALL_SUGGEST_SAVING_MOBILE_DATA_MODE, false);
    }

    /**
     * 是否同意漫游仍使用通话
     *
     * @return boolean
     */
    public static boolean isUserAgreeRoam() {
        return getBoolean(HICALL_AGREE_ROAM, false);
    }

    /**
     * 来电时是否同意使用流量通话
     *
     * @return boolean
     */
    public static boolean isUserAgreeUsingDataIncoming() {
        return getBoolean(HICALL_AGREE_USING_MOBILE_DATA_IN, false);
    }

    /**
     * 是否已知漫游仍使用通话，默认未确认为false
     *
     * @return boolean
     */
    public static boolean isUserKnowRoam() {
        return getBoolean(HICALL_KNOW_ROAM, false);
    }

    /**
     * Every save method here ignores the boolean this returns.
     */
    private static boolean putBoolean(String key, boolean value) {
        Context context = ContextHolder.getInstance().getContext();
        return CaasSharedPreferencesUtil.put(context, key, value, true);
    }

    /**
     * 保存来电时是否同意使用流量通话
     *
     * @param isAgree 来电时是否同意使用流量通话
     */
    public static void saveAgreeUseMobileDataIncoming(boolean isAgree) {
        // Writes the key that isUserAgreeUsingDataIncoming reads, despite the different naming of
        // the pair.
        putBoolean(HICALL_AGREE_USING_MOBILE_DATA_IN, isAgree);
    }

    /**
     * 保存呼出时是否同意使用流量通话
     *
     * @param isAgree 呼出时是否同意使用流量通话
     */
    public static void saveAgreeUseMobileDataOutgoing(boolean isAgree) {
        putBoolean(HICALL_AGREE_USING_MOBILE_DATA_OUT, isAgree);
    }

    /**
     * 通话是否已开启省流量模式
     *
     * @param enableSaveMode 是否已开启省流量模式
     */
    public static void saveEnableSavingMobileDataMode(boolean enableSaveMode) {
        // Writes the key that getEnableSavingMobileDataMode reads.
        putBoolean(HICALL_SAVING_MOBILE_DATA_MODE, enableSaveMode);
    }

    /**
     * 通话是否已建议开启省流量模式
     *
     * @param enableSaveMode 是否已建议开启省流量模式
     */
    public static void saveSuggestEnableSavingMobileDataMode(boolean enableSaveMode) {
        // Records only whether the suggestion was made. It uses a key separate from the mode
        // itself, so the two flags can differ.
        putBoolean(HICALL_SUGGEST_SAVING_MOBILE_DATA_MODE, enableSaveMode);
    }

    /**
     * 保存是否同意漫游仍使用通话
     *
     * @param isAgree 是否同意漫游仍使用通话
     */
    public static void saveUserAgreeRoam(boolean isAgree) {
        // HICALL_AGREE_ROAM and HICALL_KNOW_ROAM are separate flags, and saving one leaves the
        // other unchanged.
        putBoolean(HICALL_AGREE_ROAM, isAgree);
    }

    /**
     * 保存是否已知漫游仍使用通话
     *
     * @param isKnow 是否已知
     */
    public static void saveUserKnowRoam(boolean isKnow) {
        // Writes the key that isUserKnowRoam reads.
        putBoolean(HICALL_KNOW_ROAM, isKnow);
    }
}
