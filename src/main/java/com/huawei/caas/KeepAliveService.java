/*
 * Sends a periodic heartbeat through UspSys.keepAlive, driven by an exact wakeup alarm whose
 * broadcast goes to a dynamically registered receiver; each delivery re-arms the alarm. Callers
 * start and stop it with reason bits kept in sKeepAliveFlag: a stop sets its bit, a start clears
 * it, and the alarm starts only when every bit except the heartbeat-proxy bit is clear. The proxy
 * bit instead stretches the interval to 30 minutes. A per-model cycle limit from shared
 * preferences stops re-arming after that many heartbeats without recorded activity, and raising an
 * active-state flag can resume them.
 */
package com.huawei.caas;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.huawei.caas.common.utils.CompatibleUtil;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.voipmgr.common.HeartKeepCycleConfigEntity;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspHiBase;
import com.huawei.usp.UspSys;

import java.util.List;
import java.util.Locale;

/**
 * keep alive service sends a heartbeat on a repeating alarm,
 * just call stopKeepAlive and startKeepAlive later
 */
public class KeepAliveService {
    private static final String TAG = "KeepAliveService";

    private static final String CAASKIT_PERMISION = ".permission.caaskit";

    private static final String BROADCAST_KEEPALIVE = ".KEEPALIVE";

    private static final long KEEP_ALIVE_LONG_INTERVAL = 1000 * 60 * 30L;

    private static long keepAliveInterval = 4 * 60 * 1000L;

    /**
     * A nonzero system property value overrides the cycle limit taken from preferences.
     */
    private static final int DEBUG_ALIVE_CYCLE =
            CompatibleUtil.getSystemProperty("ro.hwvoip.debug_alive_cycle", 0);
    private static KeepAliveReceiver sKeepAliveReceiver;

    private static volatile PendingIntent sPendingIntent;

    public static final int FLAG_LOGIN = 1;

    public static final int FLAG_APP = 1 << 2;

    public static final int FLAG_WORK_MODE = 1 << 4;

    public static final int FLAG_HEARTBEAT_PROXY = 1 << 3;

    /**
     * Starts with FLAG_LOGIN set, so nothing runs until a start with FLAG_LOGIN clears that bit.
     * Example: startKeepAlive(FLAG_APP) leaves 1 & ~4 = 1 and does not start;
     * startKeepAlive(FLAG_LOGIN) then gives 0 and starts.
     */
    private static volatile int sKeepAliveFlag = FLAG_LOGIN;

    private static volatile boolean sIsStarted = false;

    // cycle config at or above this clears the high-bit active flag
    private static final int HEART_BEAT_KEEP_CYCLE = 3;

    // cycle config not loaded yet
    private static final int HBT_DEFAULT_CYCLE = -2;

    // xml key
    private static final String SP_KEY_HEARTBEAT_FLAG = "stop_heartbeat_flag";

    // ms->seconds
    private static final int MILI_IN_ONE_SECOND = 1000;

    // max active heartbeat cycle, initialized by config
    private static int sMaxHbtCycle = HBT_DEFAULT_CYCLE;

    // that heartbeat cycle has cost.
    private static volatile int sActiveCycle = 0;

    // last active event time.
    private static long mLastHbtTime = 0;


    /**
     * Private constructor, so only this class creates the instance it registers; each alarm
     * broadcast runs one heartbeat, which re-arms the next alarm.
     */
    public static class KeepAliveReceiver extends BroadcastReceiver {
        private KeepAliveReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            doHeartBeat(context, "ReceiveAlarm");
        }
    }

    private KeepAliveService() {

    }

    /**
     * Created once and cached. From Android 12 (above R) a mutability flag is required, hence
     * FLAG_IMMUTABLE there. The intent is limited to this package so only its receiver gets it.
     */
    private static synchronized PendingIntent getPendingIntent(Context context) {

        if (sPendingIntent == null) {
            String action = context.getPackageName() + BROADCAST_KEEPALIVE;
            Intent intent = new Intent(action);
            intent.setPackage(context.getPackageName());
            HwLogUtil.i(TAG, "PendingIntent action: " + action);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                sPendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                    PendingIntent.FLAG_IMMUTABLE);
            } else {
                sPendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            }
        }

        return sPendingIntent;
    }

    /**
     * The bit stays recorded even when already stopped, so a later start for another reason still
     * waits for this one. A proxy stop only lengthens the interval and leaves the running alarm in
     * place.
     */
    public static synchronized void stopKeepAlive(Context context, int reasonFlag) {
        HwLogUtil.i(TAG, "stopKeepAlive by " + reasonFlag);
        sKeepAliveFlag = sKeepAliveFlag | reasonFlag;
        if (reasonFlag == FLAG_HEARTBEAT_PROXY) {
            return;
        }
        if (sIsStarted) {
            stopKeepAlive(context);
        } else {
            HwLogUtil.i(TAG, "KeepAliveService already stopped");
        }
    }

    /**
     * Marks as stopped even if no receiver is registered; otherwise it cancels the alarm before
     * unregistering, so no broadcast is left pending for a receiver that is gone.
     */
    private static synchronized void stopKeepAlive(Context context) {
        if (context == null) {
            HwLogUtil.e(TAG, "stopKeepAlive context is null.");
            return;
        }
        sIsStarted = false;
        if (sKeepAliveReceiver != null) {

            HwLogUtil.d(TAG, "stopKeepAlive");
            resetAlarm(context);

            context.unregisterReceiver(sKeepAliveReceiver);
            sKeepAliveReceiver = null;

        }
    }

    /**
     * The receiver only accepts broadcasts from senders holding the package's caaskit permission.
     * The first alarm fires one interval from now, and a heartbeat is also sent at once, even when
     * a receiver already existed.
     */
    private static synchronized void startKeepAlive(Context context) {
        if (context == null) {
            HwLogUtil.e(TAG, "startKeepAlive context is null.");
            return;
        }

        sIsStarted = true;
        if (sKeepAliveReceiver == null) {
            long intervalTime = getIntervalTime();
            HwLogUtil.i(TAG, "startKeepAlive interval(ms):" + intervalTime);
            sKeepAliveReceiver = new KeepAliveReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(context.getPackageName() + BROADCAST_KEEPALIVE);
            String permission = context.getPackageName() + CAASKIT_PERMISION;

            context.registerReceiver(sKeepAliveReceiver, filter, permission, null);

            setAlarm(context, SystemClock.elapsedRealtime() + intervalTime, true);
        } else {
            HwLogUtil.i(TAG, "startKeepAlive fail flag = " + sKeepAliveFlag);
        }
        UspSys.keepAlive();
    }

    /**
     * The cycle config is checked on every start attempt, so it loads on the first attempt after
     * UspHiBase is initialized, even if the start itself is refused.
     */
    public static synchronized void startKeepAlive(Context context, int reasonFlag) {
        HwLogUtil.i(TAG, "startKeepAlive by " + reasonFlag);
        sKeepAliveFlag = sKeepAliveFlag & (~reasonFlag);

        int result = sKeepAliveFlag & ~FLAG_HEARTBEAT_PROXY;
        checkHbtCycleCfg(context);
        if (sIsStarted) {
            HwLogUtil.i(TAG, "KeepAliveService already started");
        } else if (result == 0) {
            startKeepAlive(context);
        } else {
            HwLogUtil
                    .i(TAG, "startKeepAlive failed, others stopped keepAliveService flag = " +
                            sKeepAliveFlag);
        }

    }

    /**
     * Loads the limit at most once: -2 marks it as not loaded, and a missing config stores -1,
     * which is never retried. A limit of 3 or more clears bit 65536 in the active state; anything
     * lower, including -1, sets it.
     */
    private static void checkHbtCycleCfg(Context context) {
        if (!UspHiBase.isInited()) {
            return;
        }

        if (sMaxHbtCycle != HBT_DEFAULT_CYCLE) {
            return;
        }

        sMaxHbtCycle = getHbtCycleConfig(context);
        if (sMaxHbtCycle >= HEART_BEAT_KEEP_CYCLE) {
            setActiveFlag(false, 65536);
        } else {
            setActiveFlag(true, 65536);
        }
    }

    /**
     * Example with limit 3: a heartbeat after new activity resets the count to 3 and records the
     * time. Three heartbeats in a row with no activity since the recorded time count 2, 1, 0, and
     * the last returns false. A last-active time of 0 always resets the count.
     */
    private static boolean checkIsActive() {
        if (sMaxHbtCycle <= 0) {
            // <=0 is invlaid, sign as always active
            return true;
        }

        long hbtTime = UspHiBase.getBootTime();
        long activeTime = UspHiBase.getLastActiveTime();

        // exclude heartbeat senario
        if (activeTime != 0 && activeTime < mLastHbtTime) {
            // no activity since last heartbeat
            sActiveCycle--;
        } else {
            // reset count limit
            sActiveCycle = sMaxHbtCycle;
        }

        if (sActiveCycle > 0) {
            // update last heartbeat time
            mLastHbtTime = hbtTime;
        }

        // not exceed active limit, normal heartbeat
        return sActiveCycle > 0 ? true : false;
    }

    /**
     * The interval is read and the heartbeat sent before the activity check, so the heartbeat that
     * ends the chain is still sent; only the next alarm is skipped.
     */
    private static void doHeartBeat(Context context, String scenario) {
        long intervalTime = getIntervalTime();

        // heartbeat
        UspSys.keepAlive();

        if (!checkIsActive()) {
            // skip job
            HwLogUtil.i(TAG, "KeepAliveReceiver will " + "be" + " ActiveCycle = " + sActiveCycle +
                    " hbtTime = " + mLastHbtTime
            );
            return;
        }

        setAlarm(context, SystemClock.elapsedRealtime() + intervalTime, true);
        HwLogUtil
                .i(TAG, "doHbt scenary=" + scenario + ", interval = " + intervalTime +
                        " ActiveCycle = " + sActiveCycle + " hbtTime = " + mLastHbtTime
                );
    }

    /**
     * Returns -1 when no config is stored, which checkIsActive treats as no limit.
     */
    private static int getHbtCycleConfig(Context context) {
        if (DEBUG_ALIVE_CYCLE != 0) {
            return DEBUG_ALIVE_CYCLE;
        }

        String config = SharedPreferencesUtils.getString(context, "heartBeatKeepCycleConfig");
        if (TextUtils.isEmpty(config)) {
            return -1;
        }

        return parseHbtCycle(config);
    }

    // returns the keep cycle of the first entry whose model list is empty
    // or contains a prefix of the local model
    private static int getHeartbtCycle(String model, String config) {
        if (config == null) {
            return -1;
        }
        List<HeartKeepCycleConfigEntity> list =
                GsonUtils.parseArray(config, HeartKeepCycleConfigEntity.class);
        if (list == null || list.size() == 0) {
            return -1;
        } else if (TextUtils.isEmpty(model)) {
            return -1;
        }

        for (HeartKeepCycleConfigEntity entity : list) {
            if (entity == null) {
                continue;
            }

            String modelCfg = entity.getDeviceMdoel();
            String[] modelList = getModelList(modelCfg);
            if (modelList.length <= 0) {
                // no model special limit
                return entity.getHeartBeatKeepCycle();
            }

            for (String domel : modelList) {
                if (model.startsWith(domel)) {
                    return entity.getHeartBeatKeepCycle();
                }
            }
        }

        return -1;
    }

    /**
     * Example: 240000 ms by default, or whatever setKeepAlive set; 1800000 ms while the proxy bit
     * is set.
     */
    private static long getIntervalTime() {
        long intervalTime = keepAliveInterval;

        if ((sKeepAliveFlag & FLAG_HEARTBEAT_PROXY) > 0) {
            intervalTime = KEEP_ALIVE_LONG_INTERVAL;
        }

        return intervalTime;
    }

    /**
     * With a limit configured, writes the current active state back to UspHiBase unchanged.
     */
    public static void updateActiveTime() {
        if (sMaxHbtCycle <= 0) {
            // no cycle limit configured, skip update
            return;
        }

        UspHiBase.setActiveState(UspHiBase.getActiveState());
    }

    // keeps the leading letters of the model name, upper-cased
    private static String getLocalDeviceModel() {
        String model = UspCfg.getString(UspSys.getInitialInstanceId(), 16,
                17);
        if (model == null) {
            return "";
        }

        char[] upper = model.toCharArray();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < upper.length; i++) {
            if ((upper[i] < 'a' || upper[i] > 'z') &&
                    (upper[i] < 'A' || upper[i] > 'Z')) {
                break;
            }
            buffer.append(upper[i]);
        }

        return buffer.toString().toUpperCase(Locale.ROOT);
    }

    /**
     * Items are not trimmed, and an empty item as in "AB,,CD" matches every model, since
     * startsWith("") is true.
     */
    private static String[] getModelList(String modelCfg) {
        if (TextUtils.isEmpty(modelCfg)) {
            return new String[0];
        }

        return modelCfg.split(",");
    }

    public static int parseHbtCycle(String config) {
        String model = getLocalDeviceModel();
        int cycle = getHeartbtCycle(model, config);
        HwLogUtil.i(TAG, "KeepAliveReceiver model(" + model + ") from -> " + cycle);
        return cycle;
    }

    /**
     * Does nothing if no alarm intent was ever created.
     */
    private static void resetAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        if (sPendingIntent != null) {
            alarmManager.cancel(sPendingIntent);
        }
    }

    /**
     * Returns the new state. Heartbeats are resumed only when a limit is set, the state is nonzero
     * and the count has run out. For example, setInCalling(true) on state 0 with the count at 0
     * gives state 2, resets the count and re-arms the alarm. While the count is above 0 the chain
     * is still running, so nothing more is done.
     */
    private static int setActiveFlag(boolean sign, int flag) {
        int state = UspHiBase.getActiveState();
        if (sign) {
            state = state | flag;
        } else {
            state = state & (~flag);
        }
        UspHiBase.setActiveState(state);

        if (sMaxHbtCycle <= 0) {
            // skip hbt acitivy judge
            return state;
        }

        if (state == 0) {
            return state;
        } else if (sActiveCycle <= 0) {
            // reset active
            sActiveCycle = sMaxHbtCycle;
        } else {
            // we are in light status
            return state;
        }

        Context context = HwCaasEngine.getContext();
        doHeartBeat(context, "ActFlag(" + flag + ") " + (sign ? "on" : "off"));
        return state;
    }

    public static int setActivtyShown(boolean shown) {
        return setActiveFlag(shown, 1);
    }

    public static int setInCalling(boolean inCalling) {
        return setActiveFlag(inCalling, 2);
    }

    public static int setInMessaging(boolean inMessage) {
        return setActiveFlag(inMessage, 8);
    }

    /**
     * ELAPSED_REALTIME_WAKEUP matches the elapsedRealtime base callers use. The exact call may
     * throw SecurityException when the app may not schedule exact alarms; it then falls back to an
     * inexact alarm that can fire later.
     */
    private static void setAlarm(Context context, long time, boolean isReset) {

        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);

        sPendingIntent = getPendingIntent(context);
        HwLogUtil.i(TAG, "setAlarm alarmtime:" + time + " isReset: " + isReset);
        if (isReset) {
            alarmManager.cancel(sPendingIntent);
        }
        try {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    time, sPendingIntent);
        } catch (SecurityException e) {
            HwLogUtil.w(TAG, "setAlarm with no exact alarms permission.");
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    time, sPendingIntent);
        }
    }

    /**
     * Converts seconds to milliseconds and caps the result at 30 minutes; e.g. 3600 s becomes
     * 1800000 ms. It takes effect the next time an alarm is armed.
     */
    public static void setKeepAlive(long keepAliveSec) {
        HwLogUtil.i(TAG, "setKeepAlive interval(s):" + keepAliveSec);
        keepAliveInterval = keepAliveSec * 1000L;
        if (keepAliveInterval > KEEP_ALIVE_LONG_INTERVAL) {
            keepAliveInterval = KEEP_ALIVE_LONG_INTERVAL;
        }
    }
}
