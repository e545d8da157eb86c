/*
 * Static helpers for SMC messaging that share mutable static state. registerSmcListener stores a
 * location broadcast receiver and a sensor manager, and unRegisterSmcListener releases both and
 * resets the stored accuracy. The two calls need to be paired before registering again, because
 * registering overwrites the stored receiver. Other helpers allow receiving or creating messages
 * only when the key is unexpired and location is on, read airplane mode, and send error and
 * send-status reports through HaHelper.
 */
package com.huawei.himsg.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.himsg.smcmodel.SmcMapLocationData;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.platformapi.message.smc.SmcHelperApi;

import java.util.LinkedHashMap;

public class SmcUtils {
    private static final String TAG = "SmcUtils";

    /**
     * 频率
     */
    private static final int SENSOR_DELAY_TIME = 50000;

    /**
     * Holds the last sensor accuracy the listener saw. It is reset to 0 on unregister and can also
     * be changed through setMegnecticAccuracy.
     */
    private static int sMegnecticAccuracy = 0;
    /**
     * 标记是否进入接收状态
     */
    private static boolean isInReceiveStatus = false;
    private static BroadcastReceiver sBroadcastReceiver = null;
    private static SensorManager sSensorManager;

    /**
     * Acts only when the accuracy changes. Example: starting from 0, events with accuracy 3, 3, 2
     * store and persist 3 on the first event and 2 on the third.
     */
    private static SensorEventListener sSensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            int accuracy = event.accuracy;
            if (accuracy == sMegnecticAccuracy) {
                return;
            }

            LogUtils.info(TAG, "onSensorChanged, accuracy = " + accuracy + "sMegnecticAccuracy " + sMegnecticAccuracy);
            sMegnecticAccuracy = accuracy;
            // Persists through the application context, because the static listener may outlive
            // the registering activity.
            SharedPreferencesHelper.put(AppHolder.getInstance().getContext(),
                    "key_megnectic_accuracy", sMegnecticAccuracy);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    /**
     * 上报错误码及资源版本号
     *
     * @param errorCode     错误码
     * @param resourceVersion 资源版本号
     */
    public static void reportReplyEvent(String errorCode, int resourceVersion) {
        // LinkedHashMap keeps the parameters in insertion order. Both overloads report under the
        // same exception id.
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<>();
        paramMap.put("errorCode", errorCode);
        paramMap.put("resourceVersion", String.valueOf(resourceVersion));
        HaHelper.onReportException("80203000", paramMap);
    }

    /**
     * 上报错误码、资源错误码及资源版本号
     *
     * @param errorCode     错误码
     * @param resourceCode    资源错误码
     * @param resourceVersion 资源版本号
     */
    public static void reportReplyEvent(String errorCode, int resourceCode, int resourceVersion) {
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<>();
        paramMap.put("errorCode", errorCode);
        paramMap.put("resourceCode", String.valueOf(resourceCode));
        paramMap.put("resourceVersion", String.valueOf(resourceVersion));
        HaHelper.onReportException("80203000", paramMap);
    }

    public static int getMegnecticAccuracy() {
        return sMegnecticAccuracy;
    }

    public static void setMegnecticAccuracy(int megnecticAccuracy) {
        sMegnecticAccuracy = megnecticAccuracy;
    }

    /**
     * 能否接收smc消息
     */
    public static boolean canReceiveSmc(Context context) {
        // True only when the key is unexpired and location is enabled; isSupportReceiveSmc is
        // logged but does not affect the result.
        boolean result = false;
        if (context == null) {
            LogUtils.info(TAG, "checkCanCreateNewSmcMsg context is null");
            return false;
        }
        boolean isExpired = SmcHelperApi.create().isSmcKeyExpired();
        boolean isLocationEnable = MsgAndMtUtils.isLocationEnabled(context);
        LogUtils.info(TAG, "isSmcKeyExpired:" + isExpired + " isLocationEnabled:" + isLocationEnable + " isSupportReceive:" + SmcHelperApi.create().isSupportReceiveSmc());

        if (!isExpired && isLocationEnable) {
            result = true;
        }
        return result;
    }

    /**
     * 能否创建新的smc消息
     */
    public static boolean checkCanCreateNewSmcMsg(Context context) {
        // Uses the same rule as canReceiveSmc: an unexpired key and enabled location.
        boolean result = false;
        if (context == null) {
            LogUtils.info(TAG, "checkCanCreateNewSmcMsg context is null");
            return false;
        }
        boolean isExpired = SmcHelperApi.create().isSmcKeyExpired();
        boolean isLocationEnable = MsgAndMtUtils.isLocationEnabled(context);
        LogUtils.info(TAG, "isSmcKeyExpired:" + isExpired + " isLocationEnabled:" + isLocationEnable);

        if (!isExpired && isLocationEnable) {
            result = true;
        }
        return result;
    }

    /**
     * 是否处于接收状态
     */
    public static boolean getInReceiveStatus() {
        LogUtils.info(TAG, "getInReceiveStatus:" + isInReceiveStatus);
        return isInReceiveStatus;
    }

    /**
     * 获取输入类型
     */
    private static int getInputType(SmcMapLocationData mapLocationData) {
        // Null data or any unmapped send mode gives -1.
        int type = -1;
        if (mapLocationData == null) {
            return -1;
        }

        // getSendMode must not return null, because switching on a null enum throws
        // NullPointerException.
        switch (mapLocationData.getSendMode()) {
            case USER_INPUT:
                return SmcConst.HA_INPUT_TYPE_USER_INPUT;
            case SYSTEM_AND_INPUT:
                return SmcConst.HA_INPUT_TYPE_SYSTEM_INPUT;
            case SYSTEM_CONTENT:
                return SmcConst.HA_INPUT_TYPE_QUICK_HELP;
            case PICTURE_AND_USER_INPUT:
                return SmcConst.HA_INPUT_TYPE_PICTURE_USER_INPUT;
            case PICTURE_AND_SHORTCUT_PHRASES:
                return SmcConst.HA_INPUT_TYPE_PICTURE_SHORTCUT;
            case PICTURE_AND_QUICK_HELP:
                return SmcConst.HA_INPUT_TYPE_PICTURE_QUICK_HELP;
            case AUDIO_AND_USER_INPUT:
                return SmcConst.HA_INPUT_TYPE_AUDIO_USER_INPUT;
            case AUDIO_AND_SHORTCUT_PHRASES:
                return SmcConst.HA_INPUT_TYPE_AUDIO_SHORTCUT;
            case AUDIO_AND_QUICK_HELP:
                return SmcConst.HA_INPUT_TYPE_AUDIO_QUICK_HELP;
            default:
                LogUtils.error(TAG, "unknown input type");
                break;
        }
        return type;
    }

    /**
     * 检查是否开启飞行模式
     */
    public static boolean isAirplaneModeOn(Context context) {
        if (context == null || context.getContentResolver() == null) {
            LogUtils.info(TAG, "isAirplaneModeOn invalidation");
            return false;
        }
        boolean bResult = false;
        try {
            // Only a stored value of 1 counts as on. A missing setting is caught and leaves the
            // result false.
            int flag = Settings.System.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON);
            bResult = flag == 1;
        } catch (Settings.SettingNotFoundException nfe) {
            Log.error(TAG, "isAirplaneModeOn SettingNotFoundException");
        }
        return bResult;
    }


    /**
     * 上报发送消息状态到ha
     */
    public static void onSendStatusToHa(int sendStatus, int causeCode, String msgId, SmcMapLocationData locationData) {
        LogUtils.info(TAG, "send smc SEND_STATUS data to HA");
        // Without location data nothing is reported, not even the status or message id.
        if (locationData == null) {
            return;
        }

        LinkedHashMap<String, String> paramMap = new LinkedHashMap<>();
        paramMap.put("globalMsgId", msgId);
        paramMap.put("msgSendStatus", String.valueOf(sendStatus));
        paramMap.put("msgSendCause", String.valueOf(causeCode));
        paramMap.put("isCarryLocation", String.valueOf(locationData.isCarryLocation()));
        // contactsNumber is left out when the member list is null, so the map can have fewer keys.
        if (locationData.getMembers() != null) {
            paramMap.put("contactsNumber", String.valueOf(locationData.getMembers().size()));
        }
        paramMap.put("hasContent", String.valueOf(!TextUtils.isEmpty(locationData.getMsgContent())));
        int inputType = getInputType(locationData);
        paramMap.put("inputType", String.valueOf(inputType));
        paramMap.put("msgSendTime", String.valueOf(locationData.getUtcTime()));

        // The same map is sent twice, once as an exception report and once as an event.
        HaHelper.onReportException("80400001", paramMap);
        HaHelper.onEvent("1784", paramMap);
        LogUtils.info(TAG, "onSendStatusToHa, inputType = " + inputType);
    }

    /**
     * 注册Smc监听器
     */
    public static void registerSmcListener(Activity activity) {
        LogUtils.info(TAG, "registerSmcListener");
        // On a location mode or provider change, the receiver calls onWindowFocusChanged(true) so
        // the activity reruns its focus-gained handling.
        sBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogUtils.info(TAG, "registerSmcListener action = " + intent.getAction());
                if (activity != null) {
                    activity.onWindowFocusChanged(true);
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LocationManager.MODE_CHANGED_ACTION);
        intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        // Requires a non-null activity here; the null check inside onReceive does not protect this
        // call.
        activity.registerReceiver(sBroadcastReceiver, intentFilter);

        // Without a SensorManager, the receiver stays registered but no sensor listener is added.
        sSensorManager = activity.getSystemService(SensorManager.class);
        if (sSensorManager == null) {
            LogUtils.error(TAG, "registerSmcListener is null, return.");
            return;
        }
        // The orientation sensor is tried first and the magnetic-field sensor is the fallback. If
        // neither exists, no listener is registered.
        Sensor aSensor = sSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        if (aSensor == null) {
            LogUtils.error(TAG, "registerSmcListener TYPE_ORIENTATION is null.");
            aSensor = sSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        }

        if (aSensor != null) {
            try {
                // The int is taken as a sampling period in microseconds, so 50000 asks for about
                // 50 ms between events.
                sSensorManager.registerListener(sSensorEventListener, aSensor, SENSOR_DELAY_TIME);
            } catch (IllegalStateException e) {
                LogUtils.error(TAG, "registerSmcListener IllegalStateException.");
            }
        }
    }

    /**
     * 设置接收状态
     */
    public static void setIsInReceiveStatus(boolean inReceiveStatus) {
        LogUtils.info(TAG, "setIsInReceiveStatus:" + inReceiveStatus);
        isInReceiveStatus = inReceiveStatus;
    }

    public static void unRegisterSmcListener(Activity activity) {
        LogUtils.info(TAG, "unRegisterSmcListener");
        // An IllegalArgumentException from a receiver this activity never registered is caught.
        // The field is cleared either way.
        if (activity != null && sBroadcastReceiver != null) {
            LogUtils.info(TAG, "unRegisterSmcListener location");
            try {
                activity.unregisterReceiver(sBroadcastReceiver);
            } catch (IllegalArgumentException e) {
                LogUtils.error(TAG, "unRegisterSmcListener not registered");
            }
            sBroadcastReceiver = null;
        }

        // The reset happens even when there is no sensor manager, so the first event after the
        // next registration always counts as a change unless its accuracy is 0.
        sMegnecticAccuracy = 0;
        if (sSensorManager == null) {
            LogUtils.error(TAG, "unRegisterSmcListener, sSensorManager is null, return.");
            return;
        }
        sSensorManager.unregisterListener(sSensorEventListener);
        // Clearing the manager makes a second unregister return early at the null check.
        sSensorManager = null;
    }
}
