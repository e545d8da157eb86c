/*
 * Builds analytics events for the clone and auto-register flow and passes them to
 * HaHelper.handleEngineEventReport. The two public entry points check the event id, then call
 * reportEvent with type 1 for exceptions or 0 for operations. reportEvent fills an ordered map
 * with the message, scenario value, app version and one device identity. Which source supplies the
 * version depends on ApkChannelUtil. The identity is the stored communication id, or account info
 * plus a device id when none is stored.
 */
package com.huawei.meetime.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.haf.application.BaseApplication;
import com.huawei.meetime.hianalytics.HaHelper;

import java.util.LinkedHashMap;

public class AutoRegisterHaHelper {
    private static final String TAG = "AutoRegisterHaHelper";

    public static final String EXCEPTION_CLONE_EVENT = "60000000";

    public static final String EXCEPTION_AUTO_REGISTER_EVENT = "60000001";

    public static final String OPERATION_RECEIVE_CLONE_SIGNAL = "1387";

    public static final String OPERATION_AUTO_REGISTER_VALID = "1388";

    public static final String OPERATION_AUTO_REGISTER_SUCCESS = "1389";

    // desc : 场景ID
    private static final String KEY_SCENARIO_ID = "scenarioId";

    // desc : appVersion
    private static final String KEY_APP_VERSION = "appVer";

    // desc : 异常信息
    private static final String KEY_ERROR_MESSAGE = "errMsg";

    // desc : 设备通信ID
    private static final String KEY_COM_ID = "comId";

    // desc : 设备ID
    private static final String KEY_DEVICE_ID = "deviceId";

    // desc : hms
    private static final String KEY_ACCOUNT_ID = "accountId";

    /**
     * Returns an empty string for a null context, a missing package or a null PackageInfo.
     */
    private static String getVoipVersionName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo("com.huawei.hwvoipservice", 0);
            if (info != null) {
                return info.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getVoipVersionName: PackageManager name not found");
        }
        return "";
    }

    private static void reportEvent(int eventType, String eventId, ScenarioEnum scenarioEnum, String message) {
        // LinkedHashMap keeps insertion order: message, scenario, version, then the identity keys.
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put(KEY_ERROR_MESSAGE, message);
        linkedHashMap.put(KEY_SCENARIO_ID, String.valueOf(scenarioEnum.value()));
        String appVersion;
        // Uses the app's own version name when the channel check passes, otherwise the installed
        // package's version.
        if (ApkChannelUtil.isMeeTimeCassEnable()) {
            appVersion = BaseApplication.getAppVersionName();
        } else {
            appVersion = getVoipVersionName(AppHolder.getInstance().getContext());
        }
        linkedHashMap.put(KEY_APP_VERSION, appVersion);
        String comId = SharedPreferencesUtils.getDeviceCommunicationID(AppHolder.getInstance().getContext());
        // Exactly one identity form is sent: comId alone, or accountId together with deviceId.
        if (!TextUtils.isEmpty(comId)) {
            linkedHashMap.put(KEY_COM_ID, comId);
        } else {
            // 无通信ID时改用账号信息和设备ID上报
            String hmsInfo = SharedPreferencesUtils.getHmsInfo(AppHolder.getInstance().getContext());
            linkedHashMap.put(KEY_ACCOUNT_ID, hmsInfo);
            linkedHashMap.put(KEY_DEVICE_ID, TelephonyUtil.getUnEncryptDeviceId());
        }
        HaHelper.handleEngineEventReport(eventType, eventId, linkedHashMap);
    }

    /**
     * 上报异常事件
     *
     * @param eventId      埋点事件
     * @param scenarioEnum 事件场景
     * @param message      事件对应错误信息
     */
    public static void reportExceptionEvent(String eventId, ScenarioEnum scenarioEnum, String message) {
        // Null or empty ids are logged and dropped, so no event is sent.
        if (TextUtils.isEmpty(eventId)) {
            LogUtils.error(TAG, "report eventId is null");
            return;
        }
        reportEvent(1, eventId, scenarioEnum, message);
    }

    /**
     * 上报一般事件
     *
     * @param eventId      埋点事件
     * @param scenarioEnum 事件场景
     * @param message      事件对应错误信息
     */
    public static void reportOperationEvent(String eventId, ScenarioEnum scenarioEnum, String message) {
        // Only null is rejected here, so an empty id still reaches reportEvent.
        if (eventId == null) {
            LogUtils.error(TAG, "report eventId is null");
            return;
        }
        reportEvent(0, eventId, scenarioEnum, message);
    }

    // 流程定义值
    public enum ScenarioEnum {
        /**
         * value() becomes the scenarioId string in reportEvent; for example,
         * AUTO_REGISTER_FOR_CLONE_FAIL is sent as "2".
         */
        AUTO_REGISTER_FOR_CLONE_SUCCESS(0),

        INVALID(1),

        AUTO_REGISTER_FOR_CLONE_FAIL(2);

        private final int typeValue;

        ScenarioEnum(int typeValue) {
            this.typeValue = typeValue;
        }

        public int value() {
            return this.typeValue;
        }
    }
}
