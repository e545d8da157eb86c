/*
 * Holds the SMC product capabilities received in a Bundle and persists them to shared preferences
 * so later reads outlast the process. parseAndSave copies each key present in the Bundle into its
 * preference entry, and the getters read those entries back, falling back to the class defaults
 * when nothing is stored. The service-support and receive-support flags are also cached in static
 * fields shared by all instances. These fields are loaded lazily on first read and reset by
 * clearCache, so the next read goes back to storage. The service-support flag is kept in
 * SharedPreferencesUtils, while every other value uses SmcFrameworkSharedPreferencesUtils.
 */
package com.huawei.meetime.hismc.framework.service;

import android.os.Bundle;

import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.hismc.framework.utils.SharedPreferencesUtils;
import com.huawei.meetime.hismc.framework.utils.SmcFrameworkSharedPreferencesUtils;

/**
 * 产品能力，产品能力字串：SMC支持，SMC激活
 */
public class ProductCapability {
    /**
     * 产品字串中的rcvMsgSupport所对应的key值
     */
    public static final String RCV_MSG_SUPPORT = "rcvMsgSupport";

    private static final String TAG = ProductCapability.class.getSimpleName();

    private static final String BUNDLE_KEY_IS_SUPPORT = "isSupport";

    private static final String BUNDLE_KEY_SEND_INTERVAL = "sendInterval";

    private static final String BUNDLE_KEY_BATTERY_WARNING_VALUE = "batteryWarningValue";

    private static final String BUNDLE_KEY_IS_REC_ACK = "ackSupport";

    private static final String BUNDLE_KEY_FOLD_TIPS_VALUE = "foldTips";

    private static final String SP_KEY_SMC_SUPPORT_RECEIVE = "smc_support_receive";

    private static final String SP_KEY_SMC_PRODUCT_SWITCH = "smc_product_switch";

    private static final String SP_KEY_SMC_SEND_INTERVAL = "smc_send_interval";

    private static final String SP_KEY_SMC_BATTERY_WARNING_VALUE = "smc_battery_warning_value";

    private static final String SP_KEY_SMC_FOLD_TIPS_VALUE = "smc_fold_tips_value";

    private static final int DEFAULT_BATTERY_WARNING_VALUE = 25;

    private static final int DEFAULT_SEND_INTERVAL = 60;

    private static final int DEFAULT_FOLD_TIPS_VALUE = 0;

    private static final int EXPAND_FOLD_TIPS_VALUE = 1;

    /**
     * Null means not yet loaded; getIsSupport fills it from storage, and updateIsSupport or
     * clearCache change it.
     */
    private static Boolean isServiceSupport = null;

    /**
     * Same lazy cache for the receive capability; parseAndSave sets it directly when the Bundle
     * carries rcvMsgSupport.
     */
    private static Boolean isReceiveSupport = null;


    /**
     * 更新缓存中产品能力字段，存入配置文件中
     *
     * @param bundle capability 枚举值
     */
    public void parseAndSave(Bundle bundle) {
        // A null Bundle changes nothing, and keys absent from the Bundle leave their stored values
        // and caches as they were.
        if (bundle != null) {
            // Routed through updateIsSupport so the static cache and its preference stay in step.
            if (bundle.containsKey(BUNDLE_KEY_IS_SUPPORT)) {
                boolean isSupport = bundle.getBoolean(BUNDLE_KEY_IS_SUPPORT, false);
                updateIsSupport(isSupport);
                LogUtils.info(TAG, "parse and save :  isSupport is " + isSupport);
            }
            if (bundle.containsKey(BUNDLE_KEY_SEND_INTERVAL)) {
                // Because containsKey was checked first, the default only applies when the value
                // is not an int, in which case Bundle.getInt returns the default.
                int sendInterval = bundle.getInt(BUNDLE_KEY_SEND_INTERVAL, DEFAULT_SEND_INTERVAL);
                SmcFrameworkSharedPreferencesUtils.put(SP_KEY_SMC_SEND_INTERVAL, sendInterval);
            }
            if (bundle.containsKey(BUNDLE_KEY_BATTERY_WARNING_VALUE)) {
                int batteryValue = bundle.getInt(BUNDLE_KEY_BATTERY_WARNING_VALUE, DEFAULT_BATTERY_WARNING_VALUE);
                SmcFrameworkSharedPreferencesUtils.put(SP_KEY_SMC_BATTERY_WARNING_VALUE, batteryValue);
            }
            if (bundle.containsKey(BUNDLE_KEY_IS_REC_ACK)) {
                // Ack support arrives as an int: 1 becomes true and any other int false. It is
                // stored as a boolean under the Bundle key name itself, which getIsResAck reads
                // back.
                boolean isRecAck = bundle.getInt(BUNDLE_KEY_IS_REC_ACK, 1) == 1;
                LogUtils.info(TAG, "parse and save :  isRecAck is " + isRecAck);
                SmcFrameworkSharedPreferencesUtils.put(BUNDLE_KEY_IS_REC_ACK, isRecAck);
            }
            LogUtils.info(TAG, "bundle.containsKey " + bundle.containsKey(BUNDLE_KEY_FOLD_TIPS_VALUE));
            if (bundle.containsKey(BUNDLE_KEY_FOLD_TIPS_VALUE)) {
                int foldTipsValue = bundle.getInt(BUNDLE_KEY_FOLD_TIPS_VALUE, DEFAULT_FOLD_TIPS_VALUE);
                LogUtils.info(TAG, "bundle.foldTipsValue " + foldTipsValue);
                SmcFrameworkSharedPreferencesUtils.put(SP_KEY_SMC_FOLD_TIPS_VALUE, foldTipsValue);
            }
            if (bundle.containsKey(RCV_MSG_SUPPORT)) {
                // Only 1 means true, so 0 or 2 both give false. The cache is set before storage so
                // getIsSupportReceive sees the new value without a storage read.
                boolean isRcvSupport = bundle.getInt(RCV_MSG_SUPPORT, 0) == 1;
                isReceiveSupport = isRcvSupport;
                SmcFrameworkSharedPreferencesUtils.put(SP_KEY_SMC_SUPPORT_RECEIVE, isRcvSupport);
            }
        }
    }

    /**
     * 获取缓存的SMC支持结果
     *
     * @return isSupport
     */
    public static boolean getIsSupport() {
        // The first call reads storage, defaulting to false; later calls return the cached value
        // until clearCache runs.
        if (isServiceSupport == null) {
            isServiceSupport = SharedPreferencesUtils.get(SP_KEY_SMC_PRODUCT_SWITCH, false);
        }
        return isServiceSupport;
    }

    /**
     * 接受能力.
     *
     * @return boolean
     */
    public static boolean getIsSupportReceive() {
        if (isReceiveSupport == null) {
            isReceiveSupport = SmcFrameworkSharedPreferencesUtils.get(SP_KEY_SMC_SUPPORT_RECEIVE, false);
        }
        return isReceiveSupport;
    }

    /**
     * Update is support.
     * 更新缓存的SMC支持能力
     *
     * @param isSupport boolean isSupport
     */
    public static void updateIsSupport(boolean isSupport) {
        LogUtils.info(TAG, "update isServiceSupport: " + isSupport);
        // Writes storage only when the cache is empty or differs; for example, cache true and
        // input true skips the write. This relies on the cache matching what is stored.
        if (isServiceSupport == null || isServiceSupport != isSupport) {
            isServiceSupport = isSupport;
            SharedPreferencesUtils.put(SP_KEY_SMC_PRODUCT_SWITCH, isSupport);
        }
    }

    /**
     * 获取是否需要ack的信息
     *
     * @return boolean
     */
    public boolean getIsResAck() {
        // Defaults to true when parseAndSave has never stored ackSupport.
        return SmcFrameworkSharedPreferencesUtils.get(BUNDLE_KEY_IS_REC_ACK, true);
    }

    /**
     * 缓存文件读取失败或者为空时，获取的默认的能力值
     *
     * @return default value
     */
    public boolean getDefaultIsSupport() {
        LogUtils.info(TAG, "getDefaultIsSupport");
        return false;
    }

    /**
     * 默认的接收能力.
     *
     * @return boolean
     */
    public boolean getDefaultIsSupportReceive() {
        LogUtils.info(TAG, "getDefaultIsSupportReceive");
        return false;
    }

    /**
     * 默认的是否需要ack的信息
     *
     * @return boolean
     */
    public boolean getDefaultIsResAck() {
        LogUtils.info(TAG, "getDefaultIsResAck");
        return true;
    }

    /**
     * 获取发送间隔信息
     *
     * @return int
     */
    public int getSendInterval() {
        return SmcFrameworkSharedPreferencesUtils.get(SP_KEY_SMC_SEND_INTERVAL, DEFAULT_SEND_INTERVAL);
    }

    /**
     * 判断设备是否为接收设备.
     *
     * @return int
     */
    public int isSupportReceiveSmc() {
        // Reads storage directly, bypassing the isReceiveSupport cache, and maps true to 1 and
        // false to 0.
        return SmcFrameworkSharedPreferencesUtils.get(SP_KEY_SMC_SUPPORT_RECEIVE, false) ? 1 : 0;
    }

    /**
     * 获取默认的发送间隔信息
     *
     * @return int
     */
    public int getDefaultSendInterval() {
        return DEFAULT_SEND_INTERVAL;
    }

    /**
     * 获取手表低电量提醒的值
     *
     * @return int
     */
    public int getBatteryWarningValue() {
        return SmcFrameworkSharedPreferencesUtils.get(SP_KEY_SMC_BATTERY_WARNING_VALUE, DEFAULT_BATTERY_WARNING_VALUE);
    }

    /**
     * 获取默认的手表低电量提醒的值
     *
     * @return int
     */
    public int getDefaultBatteryWarningValue() {
        return DEFAULT_BATTERY_WARNING_VALUE;
    }

    /**
     * 获取默认的是否需要折叠的值
     *
     * @return boolean
     */
    public boolean isDefaultTipsValue() {
        LogUtils.info(TAG, "isDefaultTipsValue");
        return false;
    }

    /**
     * 是否需要折叠提示
     *
     * @return boolean
     */
    public boolean isNeedFoldTips() {
        // A stored 1 means fold tips are needed; the default 0 or any other value gives false, for
        // example 2 returns false.
        int tipsValue = SmcFrameworkSharedPreferencesUtils.get(SP_KEY_SMC_FOLD_TIPS_VALUE, DEFAULT_FOLD_TIPS_VALUE);
        LogUtils.info(TAG, "isNeedFoldTips: " + tipsValue);
        return tipsValue == EXPAND_FOLD_TIPS_VALUE;
    }

    /**
     * 清空缓存
     */
    public void clearCache() {
        // The fields are static, so this resets the cache for every instance; stored preferences
        // are kept.
        isServiceSupport = null;
        isReceiveSupport = null;
    }
}
