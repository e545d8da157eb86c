/*
 * Builds and sends analytics reports for failures during the login flow. Every public report
 * method funnels into reportError. reportError collects scenario, error type, code and message
 * into an ordered map, adds a version string and an identity, then hands the map to HaHelper under
 * a single event id. ScenarioEnum supplies the numeric scenario id. The two ERROR_TYPE constants
 * tell apart codes defined here from codes passed through from the caas service.
 */
package com.huawei.meetime.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.base.utils.AppHolder;
import com.huawei.haf.application.BaseApplication;
import com.huawei.meetime.hianalytics.HaHelper;

import java.util.LinkedHashMap;

/**
 * hiAnalytics上报.
 */
public class LoginHaHelper {
    /**
     * 错误码类型-自定义.
     */
    public static final int ERROR_TYPE_CUSTOM = 1;

    /**
     * 错误码类型-caas下发的错误码.
     */
    public static final int ERROR_TYPE_CAAS = 2;

    private static final String TAG = "LoginHaHelper";

    /**
     * Map keys for the report, inserted by reportError in this order, which the LinkedHashMap
     * keeps in the sent payload; accountId and deviceId appear only when comId does not.
     */
    private static final String KEY_SCENARIO_ID = "scenarioId";
    private static final String KEY_ERROR_TYPE = "errType";
    private static final String KEY_ERROR_CODE = "errCode";
    private static final String KEY_ERROR_MESSAGE = "errMsg";
    private static final String KEY_APP_VERSION = "appVer";
    private static final String KEY_ACCOUNT_ID = "accountId";
    private static final String KEY_DEVICE_ID = "deviceId";
    private static final String KEY_COM_ID = "comId";

    /**
     * Login step in which an error occurred; its typeValue, not the ordinal, is what gets
     * reported, so GET_HMS_INFO reports as "1".
     */
    public enum ScenarioEnum {
        /**
         * hms登录
         */
        GET_HMS_INFO(1),
        /**
         * 获取本地端侧设备关系
         */
        GET_OWN_DEVICES(2),
        /**
         * 获取能力集详细信息
         */
        GET_CAPABILITY_SET_INFO(3),
        /**
         * 注册账号
         */
        REGISTER_ACCOUNT(4),
        /**
         * 更新用户画像信息
         */
        UPDATE_USER_PROFILE(5),
        /**
         * 查询本地用户账号信息
         */
        QUERY_LOCAL_USER_INFO(6),
        /**
         * 带模式登录
         */
        LOGIN_WITH_MODE(7),
        /**
         * 更新配置文件/查询配置文件
         */
        CONFIG_QUERY(8);

        private final int typeValue;

        ScenarioEnum(int type) {
            this.typeValue = type;
        }

        public int value() {
            return this.typeValue;
        }
    }

    /**
     * Returns the versionName of the external voip package, or an empty string when the context is
     * null, the package is not installed or no PackageInfo comes back; a missing package is
     * logged, not thrown.
     */
    private static String getVoipVersionName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo("com.huawei.hwvoipservice", 0);
            if (packageInfo != null) {
                return packageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException exception) {
            Log.e(TAG, "getVoipVersionName:PackageManager name not found");
        }
        return "";
    }

    /**
     * login过程出现自定义错误上报.
     * @param scenarioEnum    注册槽点
     * @param errrorType      错误码类型
     * @param errorCode       错误码
     * @param errorMsg        错误信息
     */
    public static void reportError(ScenarioEnum scenarioEnum, int errrorType, int errorCode, String errorMsg) {
        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        // scenarioEnum must be non-null, since value() is called on it directly.
        paramsMap.put(KEY_SCENARIO_ID, String.valueOf(scenarioEnum.value()));
        paramsMap.put(KEY_ERROR_TYPE, String.valueOf(errrorType));
        paramsMap.put(KEY_ERROR_CODE, String.valueOf(errorCode));
        // The convenience wrappers below pass null here, which is stored as a null map value.
        paramsMap.put(KEY_ERROR_MESSAGE, errorMsg);
        // When isMeeTimeCassEnable is true the host app's own version name is reported, otherwise
        // the version of the separate voip package.
        String vestion = ApkChannelUtil.isMeeTimeCassEnable() ? BaseApplication.getAppVersionName()
                : getVoipVersionName(AppHolder.getInstance().getContext());
        paramsMap.put(KEY_APP_VERSION, vestion);
        String complianceId = SharedPreferencesUtils.getDeviceCommunicationID(AppHolder.getInstance().getContext());
        // Exactly one identity form is attached: with no stored communication ID, the account ID
        // and unencrypted device ID are sent instead; with one, only comId is added.
        if (TextUtils.isEmpty(complianceId)) {
            String accountId = SharedPreferencesUtils.getHmsInfo(AppHolder.getInstance().getContext());
            paramsMap.put(KEY_ACCOUNT_ID, accountId);
            paramsMap.put(KEY_DEVICE_ID, TelephonyUtil.getUnEncryptDeviceId());
        } else {
            paramsMap.put(KEY_COM_ID, complianceId);
        }
        HaHelper.onReportRegisterException("80201001", paramsMap);
    }

    /**
     * login过程出现解绑错误上报.
     * @param scenarioEnum    注册槽点
     */
    public static void reportCaasUnbind(ScenarioEnum scenarioEnum) {
        // Each wrapper reports a fixed custom code with no message; for example reportTimeout
        // sends errType 1 with errCode 100003.
        reportError(scenarioEnum, ERROR_TYPE_CUSTOM, 10000, null);
    }

    /**
     * login过程出现超时类的错误上报.
     * @param scenarioEnum    注册槽点
     */
    public static void reportTimeout(ScenarioEnum scenarioEnum) {
        reportError(scenarioEnum, ERROR_TYPE_CUSTOM, 100003, null);
    }

    /**
     * login过程出现远程服务错误上报.
     * @param scenarioEnum    注册槽点
     */
    public static void reportRemoteException(ScenarioEnum scenarioEnum) {
        reportError(scenarioEnum, ERROR_TYPE_CUSTOM, 100001, null);
    }

    /**
     * login过程其他类型的错误上报.
     * @param scenarioEnum    注册槽点
     */
    public static void reportExtraError(ScenarioEnum scenarioEnum) {
        reportError(scenarioEnum, ERROR_TYPE_CUSTOM, 100002, null);
    }

    /**
     * login过程出现caas服务返回错误上报.
     * @param scenarioEnum    注册槽点
     * @param errorCode       错误码
     * @param errorMsg        错误信息
     */
    public static void reportCaasError(ScenarioEnum scenarioEnum, int errorCode, String errorMsg) {
        // Codes from caas pass through unchanged with type ERROR_TYPE_CAAS and the caller's
        // message.
        reportError(scenarioEnum, ERROR_TYPE_CAAS, errorCode, errorMsg);
    }

}
