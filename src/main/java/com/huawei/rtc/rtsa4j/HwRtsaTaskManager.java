/*
 * Runs a periodic report on a single background thread. startTask schedules handleHaTask at a
 * fixed rate. Each run gathers memory figures from HwRtsaSystemManager, QoE data from QoeManager
 * and traffic rates from HwRtsaNetworkManager, then sends two events through HaHelper. init must
 * set appContext before getDeviceUniqueId or any run. startTask and stopTask change
 * scheduledExecutorService only while holding LOCK, so at most one executor exists at a time.
 */
package com.huawei.rtc.rtsa4j;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.rtc.rtsa4j.hianalytics.HaHelper;
import com.huawei.rtc.rtsa4j.hianalytics.event.EventQoe;
import com.huawei.rtc.rtsa4j.hianalytics.event.EventSystemInfo;
import com.huawei.rtc.rtsa4j.model.MemoryInfo;
import com.huawei.rtc.rtsa4j.model.NetSpeedInfo;
import com.huawei.rtc.rtsa4j.model.QoeInfo;
import com.huawei.rtc.rtsa4j.util.Logger;
import com.huawei.rtc.rtsa4j.wireless.QoeManager;

import java.util.UUID;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 定时器管理类
 */
public class HwRtsaTaskManager {
    public static final String TAG = "HwTaskManager";

    /**
     * 同步锁，用于同步启停定时器标志
     */
    public static final Object LOCK = new Object();

    /**
     * UUID长度应为36字节
     */
    public static final int UUID_LENGTH = 36;

    /**
     * 定时器管理
     */
    public static ScheduledExecutorService scheduledExecutorService;

    /**
     * HiAnalytics上报周期，单位毫秒
     */
    public static final int HA_TASK_INTERVAL = 5000;

    /**
     * 用于系统相关操作的上下文
     */
    public static Context appContext;

    /**
     * 生成设备ID，只保存第一次生成的，不再更改
     */
    public static String getDeviceUniqueId() {
        // A missing or empty "UUID" entry in the cache means no id has been saved yet. Any
        // non-empty stored value is returned unchanged for as long as the cache keeps it.
        String uuid = HwRtsaCacheManager.getInstance(appContext).getString("UUID", "");
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }
        if (TextUtils.isEmpty(uuid)) {
            // UUID.toString gives the 36-character hyphenated form, which matches UUID_LENGTH.
            uuid = UUID.randomUUID().toString();
        }
        if (!TextUtils.isEmpty(uuid)) {
            HwRtsaCacheManager.getInstance(appContext).putString("UUID", uuid);
            Logger.i(TAG, "save uuid");
        }
        return uuid;
    }

    public static void handleHaTask(int taskInterval, String roomId, String userId) {
        Logger.i(TAG, "handleHaTask");
        MemoryInfo memoryInfo = HwRtsaSystemManager.getMemoryInfo(appContext);
        EventSystemInfo event = new EventSystemInfo();
        event.appMem = memoryInfo.appTotalMem;
        event.appMemRatio = memoryInfo.getAppMemRatio();
        event.memRatio = memoryInfo.getDeviceMemRatio();
        // The memory event is sent first, as its own trace, before any QoE data is collected.
        HaHelper.onHaTrace(1, event.event + "", event.toJson());
        EventQoe eventQoe = new EventQoe();
        QoeInfo qoeInfo = QoeManager.getInstance().getQoeInfo(appContext);
        int channelIndex = qoeInfo.channelIndex;
        eventQoe.ulRtt = qoeInfo.ulRtt;
        eventQoe.dlRtt = qoeInfo.dlRtt;
        eventQoe.ulBandwidth = qoeInfo.ulBandwidth;
        eventQoe.dlBandwidth = qoeInfo.dlBandwidth;
        eventQoe.ulRate = qoeInfo.ulRate;
        eventQoe.dlRate = qoeInfo.dlRate;
        eventQoe.netQoeLevel = qoeInfo.netQoeleveli;
        eventQoe.ulPkgLossRate = qoeInfo.ulPkgLossRate;
        eventQoe.channelIndex = channelIndex;
        eventQoe.channelNum = qoeInfo.channelNum;
        // The rates cover the bytes moved since the previous call to getNetSpeed, which is
        // normally the previous run. The first run in a fresh process reports 0 for all four.
        // Casting to int keeps only the low 32 bits of each long rate.
        NetSpeedInfo netSpeedInfo = HwRtsaNetworkManager.getNetSpeed(appContext);
        eventQoe.speedSendAvg = (int) netSpeedInfo.sendAvg;
        eventQoe.speedReceivedAvg = (int) netSpeedInfo.receivedAvg;
        eventQoe.speedSendGlobalAvg = (int) netSpeedInfo.sendGlobalAvg;
        eventQoe.speedReceivedGlobalAvg = (int) netSpeedInfo.receivedGlobalAvg;
        String dataJson = eventQoe.toJson(roomId, userId);
        HaHelper.onHaTrace(1, eventQoe.event + "", dataJson);
        // The interval only selects the log text and both branches send the same event. For
        // example, 5000 logs "joined" and 2000 logs "not joined".
        if (taskInterval >= HA_TASK_INTERVAL) {
            Logger.i(TAG, "Send joined qos info event:" + dataJson);
        } else {
            Logger.i(TAG, "Send not joined qos info event:" + dataJson);
        }
    }

    public static void init(Context context) {
        Logger.i(TAG, "init: context is " + context);
        // Uses a separate appContext field from HwRtsaNetworkManager's. The getNetSpeed call above
        // takes the context as an argument, so it does not need that class's init.
        appContext = context.getApplicationContext();
        Logger.i(TAG, "init-Java: FINISH");
    }

    public static void startTask(int timeInterval, String roomId, String userId) {
        synchronized (LOCK) {
            // A second start is ignored and keeps the first interval, roomId and userId. Call
            // stopTask first to run with new values.
            if (scheduledExecutorService != null) {
                Logger.e(TAG, "repeat startTask(). return");
                return;
            }
            // One core thread, so runs never overlap; each run happens on the thread named
            // "rsta4j-task".
            scheduledExecutorService = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable);
                    thread.setName("rsta4j-task");
                    return thread;
                }
            });
            // An initial delay of 0 makes the first report run at once. At fixed rate, a run that
            // takes longer than the interval delays the next run instead of overlapping it. A
            // timeInterval of 0 or less makes scheduleAtFixedRate throw IllegalArgumentException
            // while LOCK is held.
            scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    handleHaTask(timeInterval, roomId, userId);
                }
            }, 0, timeInterval, TimeUnit.MILLISECONDS);
            Logger.i(TAG, "startTask() success");
        }
    }

    public static void stopTask() {
        synchronized (LOCK) {
            // Calling stop without a running task only logs and returns.
            if (scheduledExecutorService == null) {
                Logger.e(TAG, "repeat stopTask(). return");
                return;
            }
            // shutdown lets a run already in progress finish but cancels further periodic runs.
            // Clearing the field lets a later startTask create a new executor.
            scheduledExecutorService.shutdown();
            scheduledExecutorService = null;
            Logger.i(TAG, "stopTask() success");
        }
    }
}
