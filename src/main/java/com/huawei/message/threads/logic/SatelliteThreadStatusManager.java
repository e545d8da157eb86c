/*
 * Decides when the thread list should show a strong satellite reminder. The condition is a device
 * that supports SMC, has had no network for 30 minutes, and is not in airplane mode. Network and
 * airplane-mode changes trigger a check on a worker thread. When the condition starts, the check
 * stamps the start time and posts a delayed remind message to the background handler. When the
 * condition clears, it clears the stamp and posts an invalid message, which cancels the remind and
 * runs the exit callbacks. `registerSatelliteAboutObservers` must be called with a looper first;
 * until then the handler is null and no messages are posted.
 */
package com.huawei.message.threads.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.ThreadExecutor;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import smc2.SmcEncryptor;

/**
 * 卫星消息会话列表状态管理类
 *
 */
public class SatelliteThreadStatusManager {
    /**
     * Message code, not a delay: it asks the handler to reschedule a pending remind.
     */
    private static final int LONG_TIME_NO_NETWORK_REFRESH_DELAY_TIME = 3;
    private static final String TAG = SatelliteThreadStatusManager.class.getSimpleName();
    private static final DateTimeFormatter DEFAULT_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final int LONG_TIME_NO_NETWORK_SATELLITE_STRONG_REMIND = 1;
    private static final int LONG_TIME_NO_NETWORK_STRONG_REMIND_STATUS_INVALID = 2;
    /**
     * 30 × 60 × 1000 = 1,800,000 ms, which fits in int arithmetic before widening.
     */
    private static final long LONG_TIME_NO_NETWORK_STANDARD_MILLISECONDS = 30 * 60 * 1000;
    private static final int AIRPLANE_MODE_STATUS_ON = 1;
    /**
     * Static and null until registration. Every post checks for null first.
     */
    private static Handler mBackHandler;
    // 当前是否有网络
    private volatile boolean isNetworkAvailable = true;
    // 当前是否是飞行模式
    private volatile boolean isAirModeOn = false;
    private volatile boolean hasSatelliteCapability = false;
    /**
     * Zero means no outage is being timed. Any other value is the start time of the current
     * outage.
     */
    private volatile long lastNoNetWorkTime = 0L;
    private boolean isLongTimeWithoutNetwork = false;

    /**
     * Plain lists. Callbacks run on the handler's looper thread, in the order they were added.
     */
    private final List<Runnable> inStatusCallBacks = new ArrayList<>();
    private final List<Runnable> outStatusCallBacks = new ArrayList<>();

    private SatelliteThreadStatusManager() {
    }

    /**
     * 根据当前状态判断是否需要开始或停止卫星强提醒计时
     */
    private void checkIfNeedStartOrStopSatelliteThreadRemindStatus() {
        // The fields are written on executor threads under a lock and read on the handler thread
        // through volatile fields.
        ThreadExecutor.getInstance().execute(() -> {
            // Locks the singleton so overlapping checks from network and airplane events do not
            // interleave their refresh-and-decide steps.
            synchronized (SatelliteThreadStatusManager.this) {
                refreshSatelliteThreadInfoStatus();
                LogUtils.info(TAG, "have satellite capability:" + hasSatelliteCapability + " networkAvailable:"
                    + isNetworkAvailable + " isAirModeOn:" + isAirModeOn);
                if (hasSatelliteCapability && !isNetworkAvailable && !isAirModeOn) {
                    // Stamps only the first check of an outage. Later checks in the same outage
                    // keep the original 30-minute deadline.
                    if (lastNoNetWorkTime == 0L) {
                        lastNoNetWorkTime = System.currentTimeMillis();
                    }
                    Optional.ofNullable(mBackHandler).ifPresent(handler -> sendRefreshMsg(handler));
                } else {
                    // Fires only if an outage was being timed, so exit callbacks run once per
                    // outage, not on every check.
                    if (lastNoNetWorkTime != 0L) {
                        lastNoNetWorkTime = 0L;
                        Optional.ofNullable(mBackHandler).ifPresent(handler ->
                            handler.obtainMessage(LONG_TIME_NO_NETWORK_STRONG_REMIND_STATUS_INVALID).sendToTarget());
                    }
                }
            }
        });
    }

    /**
     * Formats in the device's default time zone, for log output only.
     */
    private static String formatLongTime(long timeMillisecond) {
        LocalDateTime formatTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(timeMillisecond),
            ZoneId.systemDefault());
        return DEFAULT_FORMATTER.format(formatTime);
    }

    private long getDelayTime() {
        // Time left until the 30-minute mark. For example, an outage stamped 10 minutes ago gives
        // 1,800,000 − 600,000 = 1,200,000 ms. Once past the mark the value is negative, and a
        // Handler treats a negative delay as zero. With no stamp the value is hugely negative.
        long realDelayTime = lastNoNetWorkTime + LONG_TIME_NO_NETWORK_STANDARD_MILLISECONDS
            - System.currentTimeMillis();
        return realDelayTime;
    }

    /**
     * 单例获取函数
     *
     * @return SatelliteThreadStatusManager单例对象
     */
    public static final SatelliteThreadStatusManager getInstance() {
        return SatelliteThreadInfoModelInstanceHolder.getInstance();
    }

    private void refreshHaveSatelliteCapability() {
        hasSatelliteCapability = SmcEncryptor.getInstance().isSupportSmc();
    }

    private void refreshIsAirModeOnStatus() {
        int status = Settings.System.getInt(AppHolder.getInstance().getContext().getContentResolver(),
            Settings.Global.AIRPLANE_MODE_ON, 0);
        // When the setting is absent, the default of 0 reads as off.
        isAirModeOn = status == AIRPLANE_MODE_STATUS_ON;
    }

    private void refreshNetworkStatus() {
        isNetworkAvailable = NetworkStatusManager.getInstance().isNetworkAvailable();
    }

    private void refreshSatelliteThreadInfoStatus() {
        // have satellite cap flag of current device
        refreshHaveSatelliteCapability();

        // first do network status
        refreshNetworkStatus();

        // second do air mod status
        refreshIsAirModeOnStatus();
    }

    /**
     * Ignores null arguments and any action other than an airplane-mode change.
     */
    private final BroadcastReceiver airModeChangeBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }
            if (TextUtils.equals(intent.getAction(), Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
                // 飞行模式变化时检查SatelliteThreadStatus触发条件
                triggerRemindStatusCheck(SatelliteThreadStatusManager.this);
            }
        }
    };

    private static void triggerRemindStatusCheck(SatelliteThreadStatusManager updateModel) {
        updateModel.checkIfNeedStartOrStopSatelliteThreadRemindStatus();
    }

    private void registerAirModeChangeListener() {
        // air mode change intent filter
        IntentFilter airModeChangeIntentFilter = new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        // register air mod change broadcast
        AppHolder.getInstance().getContext().registerReceiver(airModeChangeBroadcastReceiver,
            airModeChangeIntentFilter);
    }

    private void registerNetWorkChangeListener() {
        // register observer of network changed
        NetworkStatusManager.getInstance().addNetworkStatusListener(isConnected ->
            // 检查SatelliteThreadStatus触发条件 which is network change
            {
                checkIfNeedStartOrStopSatelliteThreadRemindStatus();
            });
    }

    private void sendRefreshMsg(Handler backHandler) {
        Message msg = backHandler.obtainMessage(LONG_TIME_NO_NETWORK_SATELLITE_STRONG_REMIND);
        long delayTime = getDelayTime();
        // If a remind is already pending, its earlier deadline stands and this message is
        // discarded.
        if (!backHandler.hasMessages(LONG_TIME_NO_NETWORK_SATELLITE_STRONG_REMIND)) {
            backHandler.sendMessageDelayed(msg, delayTime);
            long realRemindTime = lastNoNetWorkTime + LONG_TIME_NO_NETWORK_STANDARD_MILLISECONDS;
            LogUtils.info(TAG, "satellite would remind at " + formatLongTime(realRemindTime));
        }
    }

    /**
     * 注册长时间断网的回调
     *
     * @param enterCb 进入长时间无网状态的回调函数
     * @param exitCb 退出长时间无网状态的回调函数
     */
    public void addLongTimeNoNetworkCallBack(Runnable enterCb, Runnable exitCb) {
        // Null callbacks are skipped. Adding the same runnable twice makes it run twice.
        if (enterCb != null) {
            inStatusCallBacks.add(enterCb);
        }
        if (exitCb != null) {
            outStatusCallBacks.add(exitCb);
        }
    }

    /**
     * 判断是否断网超时
     *
     * @return 值
     */
    public boolean isLongTimeNoNetworkNeedSatelliteStrongRemind() {
        // first do network status check
        refreshNetworkStatus();

        boolean timerAlarmed = getDelayTime() <= 0;
        LogUtils.info(TAG, "haveSatelliteCapability :" + hasSatelliteCapability
            + " networkAvailable:" + isNetworkAvailable
            + " isAirModeOn:" + isAirModeOn + " lastNoNetWorkTime:" + lastNoNetWorkTime
            + " timerAlarmed:" + timerAlarmed);
        isLongTimeWithoutNetwork = hasSatelliteCapability && !isNetworkAvailable && !isAirModeOn;
        // The nonzero stamp is needed because with no stamp `getDelayTime` is negative, and the
        // timer would wrongly count as alarmed.
        isLongTimeWithoutNetwork = isLongTimeWithoutNetwork && lastNoNetWorkTime != 0L && timerAlarmed;
        if (isLongTimeWithoutNetwork) {
            return true;
        }
        if (mBackHandler != null) {
            // On a false result, asks the handler to recompute the pending remind's delay from the
            // current clock.
            mBackHandler.obtainMessage(LONG_TIME_NO_NETWORK_REFRESH_DELAY_TIME).sendToTarget();
        }
        return false;
    }

    /**
     * 注册卫星相关的观察者
     *
     * @param looper 后台Handler使用的looper
     */
    public void registerSatelliteAboutObservers(Looper looper) {
        if (looper == null) {
            LogUtils.info(TAG, "param looper is null. ");
            return;
        }
        // Created before the listeners register, so the first events already have a handler to
        // post to.
        mBackHandler = new BackHandler(looper);

        // register observer of network changed
        registerNetWorkChangeListener();

        // register observer of air mode changed
        registerAirModeChangeListener();

        // first check SatelliteThreadStatus Update
        checkIfNeedStartOrStopSatelliteThreadRemindStatus();
    }

    /**
     * 处理长时间无网提醒消息的后台Handler
     */
    public class BackHandler extends Handler {
        public BackHandler(@NonNull Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            LogUtils.info(TAG, "received msg: " + msg.what);
            switch (msg.what) {
                case LONG_TIME_NO_NETWORK_SATELLITE_STRONG_REMIND:
                    Optional.ofNullable(inStatusCallBacks).ifPresent(list ->
                        list.stream()
                            .filter(Objects::nonNull)
                            .forEach(Runnable::run));
                    break;
                case LONG_TIME_NO_NETWORK_REFRESH_DELAY_TIME:
                    // Reschedules only an already pending remind; it never starts a new one.
                    // Moving it to the recomputed delay keeps it on the stamped deadline.
                    if (getBackHandler().hasMessages(LONG_TIME_NO_NETWORK_SATELLITE_STRONG_REMIND)) {
                        getBackHandler().removeMessages(LONG_TIME_NO_NETWORK_SATELLITE_STRONG_REMIND);
                        getBackHandler().sendMessageDelayed(
                            getBackHandler().obtainMessage(LONG_TIME_NO_NETWORK_SATELLITE_STRONG_REMIND),
                            getDelayTime());
                    }
                    break;
                case LONG_TIME_NO_NETWORK_STRONG_REMIND_STATUS_INVALID:
                    // Removes any pending remind before running exit callbacks, so a remind cannot
                    // fire after its outage has ended.
                    if (getBackHandler().hasMessages(LONG_TIME_NO_NETWORK_SATELLITE_STRONG_REMIND)) {
                        getBackHandler().removeMessages(LONG_TIME_NO_NETWORK_SATELLITE_STRONG_REMIND);
                    }
                    Optional.ofNullable(outStatusCallBacks).ifPresent(list ->
                        list.stream()
                            .filter(Objects::nonNull)
                            .forEach(Runnable::run));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * SatelliteThreadStatusManager 单例持有类
     */
    public static class SatelliteThreadInfoModelInstanceHolder {
        /**
         * Created when the holder class is first loaded, that is, on the first `getInstance` call.
         * Class loading makes this thread-safe.
         */
        private static final SatelliteThreadStatusManager INSTANCE
            = new SatelliteThreadStatusManager();

        private SatelliteThreadInfoModelInstanceHolder() {
        }

        public static SatelliteThreadStatusManager getInstance() {
            return INSTANCE;
        }
    }

    private static Handler getBackHandler() {
        return mBackHandler;
    }
}
