/*
 * Decides whether the device counts as offline and whether SMC messages may be sent. isNoNetwork
 * treats the device as online if subscription 0 or 1 is in service, or else if Wi-Fi is available.
 * isSmcMsgAllowed allows sending unless a feature switch is on, in which case it requires
 * isNoNetwork. isSatisfiedDiversionPresetFactor checks airplane mode, the satellite service check
 * and a stored apply-success flag in turn, and stops at the first one that fails.
 */
package com.huawei.himsg.utils;

import android.content.Context;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.haf.common.utils.CommonUtils;
import com.huawei.himsg.cache.AccountDataCache;
import com.huawei.himsg.manager.OfficialAccountData;
import com.huawei.meetime.platformapi.message.smc.SmcHelperApi;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.vendor.api.telephony.TelephonyManagerApi;

import java.util.Optional;

/**
 * 无网络相关工具类
 *
 */
public class NoNetworkUtils {
    private static final String TAG = "NoNetworkUtils";

    /**
     * 判断当前用户是否开启了北斗业务开关
     * 账号启用状态为0或本地缓存的使用状态为1时，均视为已开启
     * @return  true 北斗业务开关已开启，false 北斗业务开关未开启
     */
    public static boolean isBeiDouSatelliteServiceEnabled(Context context) {
        if (null == context) {
            LogUtils.error(TAG, "isBeiDouSatelliteServiceEnabled：context is null");
            return false;
        }

        // With no satellite account data the feature counts as unsupported, and the local cache is
        // never read.
        Optional<OfficialAccountData> optionalAccountData = AccountDataCache.getInstance().getSatelliteAccountData();
        if (!optionalAccountData.isPresent()) {
            LogUtils.error(TAG, "isBeiDouSatelliteServiceEnabled：not supported satellite feature");
            return false;
        }
        int localCachedStatus = SharedPreferencesUtils.getInt(context, "beidou_local_use_status", -1);
        // Enabled when the account status is 0 or the cached local status is 1; a missing cache
        // key reads as -1. Example: status 1 with cache -1 is disabled, and status 1 with cache 1
        // is enabled.
        if (0 != optionalAccountData.get().getEnableStatus() && 1 != localCachedStatus) {
            LogUtils.error(TAG, "isBeiDouSatelliteServiceEnabled：isEnabled = false");
            return false;
        } else {
            LogUtils.info(TAG, "isBeiDouSatelliteServiceEnabled：isEnabled = true");
            return true;
        }
    }

    /**
     * 判断当前SIM卡激活
     */
    public static boolean isTelephonyInService() {
        // 是否有SIM卡激活标志位
        boolean isSimActive = false;
        // Only indices 0 and 1 are tried, passed to isInService as subscription ids. The loop
        // stops at the first one that is in service.
        for (int i = 0; i < 2; i++) {
            isSimActive = isInService(i);
            if (isSimActive) {
                isSimActive = true;
                break;
            }
        }

        LogUtils.info(TAG, "isTelephonyInService, isSimActive: " + isSimActive);
        return isSimActive;
    }

    /**
     * 判断当前是否无网
     *
     * @return 当前是否是无网状态
     */
    public static boolean isNoNetwork() {
        boolean isSimActive = isTelephonyInService();
        LogUtils.info(TAG, "isNoNetwork, isTelephonyInService: " + isSimActive);
        // An in-service subscription alone counts as being online, without checking any data
        // connection.
        if (isSimActive) {
            // 存在sim卡就认为有网
            return false;
        }
        // 没有SIM卡，判断WIFI网络是否可用
        boolean isNetworkConnected = NetworkStatusManager.getInstance().isWifiNetworkAvailable();
        LogUtils.info(TAG, "isNoNetwork, isNetworkConnected: " + isNetworkConnected);
        // Only Wi-Fi is consulted here; cellular counts only through the in-service check above.
        if (isNetworkConnected) {
            return false;
        }

        return true;
    }

    /**
     * 判断是否允许发送SMC消息
     */
    public static boolean isSmcMsgAllowed() {
        // With the switch off, sending is allowed whatever the network state.
        boolean isTrsSwitchOn = SmcHelperApi.create().isNoNetworkUsingOnlyBeiDouNewFeature();
        LogUtils.info(TAG, "isSmcMsgAllowed, isTrsSwitchOn: " + isTrsSwitchOn);
        if (!isTrsSwitchOn) {
            return true;
        }

        // With the switch on, sending is allowed only while isNoNetwork reports the device as
        // offline.
        return isNoNetwork();
    }

    /**
     * 判断当前用户是否满足预设引流因子
     */
    public static boolean isSatisfiedDiversionPresetFactor(Context context) {
        if (null == context) {
            LogUtils.error(TAG, "isSatisfiedDiversionPresetFactor：context is null");
            return false;
        }

        // 判断当前用户是否已开启飞行模式
        if (SmcUtils.isAirplaneModeOn(context)) {
            LogUtils.error(TAG, "isSatisfiedDiversionPresetFactor：isAirplaneModeOn = true");
            return false;
        }

        // 判断当前用户是否开启了北斗业务开关
        if (!NoNetworkUtils.isBeiDouSatelliteServiceEnabled(context)) {
            LogUtils.error(TAG, "isSatisfiedDiversionPresetFactor：beidou service switch disabled");
            return false;
        }

        // 判断当前用户是否已经成功申请过北斗服务
        boolean isApplyBeidouSuccess =
                SharedPreferencesUtils.getBoolean(context, "key_apply_beidou_crow_test_success", false);
        // A missing flag reads as false, so a user who has never applied fails this check.
        if (!isApplyBeidouSuccess) {
            LogUtils.error(TAG, "isSatisfiedDiversionPresetFactor：beidou service apply failed");
            return false;
        }
        LogUtils.info(TAG, "isSatisfiedDiversionPresetFactor：preset factor is satisfied");
        return true;
    }

    private static boolean isInService(int subId) {
        // The default TelephonyManager is only tested for null; the service state itself comes
        // from TelephonyManagerApi.
        TelephonyManager defaultManager = CommonUtils.getTelephonyManager();
        if (defaultManager == null) {
            return false;
        }

        ServiceState serviceState = TelephonyManagerApi.create().getServiceStateForSubscriber(subId);
        // A null state, or any state other than STATE_IN_SERVICE such as emergency-only or powered
        // off, counts as not in service.
        if (serviceState != null && serviceState.getState() == ServiceState.STATE_IN_SERVICE) {
            return true;
        } else {
            return false;
        }

    }
}
