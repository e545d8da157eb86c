/*
 * Tracks, per feature name, whether a feature is still in its "first online" state, caching the
 * flag in a static concurrent map that is lazily filled from auto-clear preferences with a default
 * of true. setFeatureFirstOnline turns a recorded false back to true and stores the given time.
 * setFeatureFirstOnlineInvalid turns true or missing to false. Each change is persisted and its
 * registered callbacks are run in a task on the message thread executor. The three-argument
 * invalidation first compares a message time with the stored first-online time and delegates only
 * for newer messages.
 */
package com.huawei.himsg.newfeaturefirstonline;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.msgthreadpool.MsgThreadExecutor;
import com.huawei.himsg.utils.MsgAutoClearSpUtils;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 新特性首次上线状态管理
 */
public class NewFeatureFirstOnlineManager {
    /**
     * 卫星特性首次上线保存状态的key
     */
    public static final String FEATURE_SATELLITE = "is_satellite_feature_first_online";
    /**
     * Default used when no preference is stored, so a feature never seen before counts as first
     * online.
     */
    private static final boolean IS_FEATURE_FIRST_ONLINE = true;

    /**
     * 卫星特性首次上线时间
     */
    private static final String SATELLITE_FIRST_ONLINE_TIME = "satellite_first_online_time";
    private static final String TAG = NewFeatureFirstOnlineManager.class.getSimpleName();
    /**
     * Cached first-online time, where 0 means not loaded yet. setFeatureFirstOnline writes it for
     * whatever feature name it is given.
     */
    private long satelliteFirstOnlineTime = 0;

    /**
     * Callback lists are copy-on-write lists that are appended here and iterated on the executor
     * thread, so registration during iteration is safe.
     */
    private static List<Runnable> firstOnlineCallbacks = new CopyOnWriteArrayList<>();
    private static List<Runnable> firstOnlineInvalidCallbacks = new CopyOnWriteArrayList<>();

    /**
     * 各特性首次上线状态
     */
    private static Map<String, Boolean> featureFirstOnlineMap = new ConcurrentHashMap<>();

    private NewFeatureFirstOnlineManager() {
    }

    /**
     * 状态变更回调
     *
     * @param callback 首次上线时的回调
     * @param invalidCallback 首次上线状态失效时的回调
     */
    public void addFirstOnlineStatusChangeCallback(Runnable callback, Runnable invalidCallback) {
        // Null callbacks are skipped, while a Runnable added twice stays in the list twice and
        // runs twice.
        if (callback != null) {
            firstOnlineCallbacks.add(callback);
        }

        if (invalidCallback != null) {
            firstOnlineInvalidCallbacks.add(invalidCallback);
        }
    }

    /**
     * 获取卫星特性是否处于首次上线状态
     *
     * @return 是否首次上线
     */
    public boolean isSatelliteFirstOnline() {
        // Only the first call reads preferences; after that the map answers until the process
        // restarts or a setter overwrites the entry.
        if (!featureFirstOnlineMap.containsKey(FEATURE_SATELLITE)) {
            LogUtils.info(TAG, "satellite feature not in the map");
            boolean featureStatus = MsgAutoClearSpUtils.getBoolean(AppHolder.getInstance().getContext(),
                FEATURE_SATELLITE, IS_FEATURE_FIRST_ONLINE);
            featureFirstOnlineMap.put(FEATURE_SATELLITE, featureStatus);
        }
        LogUtils.info(TAG, FEATURE_SATELLITE + " is " + featureFirstOnlineMap.get(FEATURE_SATELLITE));
        return featureFirstOnlineMap.getOrDefault(FEATURE_SATELLITE, false);
    }

    /**
     * 设置新特性首次上线，仅在状态变化时进行通知
     *
     * @param featureName 特性名称
     * @param firstOnlineTime 首次上线时间
     */
    public void setFeatureFirstOnline(String featureName, long firstOnlineTime) {
        if (featureName == null) {
            return;
        }
        // Acts only on a recorded false. A missing key is first filled from preferences, so a
        // stored false is honoured after restart.
        if (!featureFirstOnlineMap.containsKey(featureName)) {
            featureFirstOnlineMap.put(featureName, MsgAutoClearSpUtils.getBoolean(
                AppHolder.getInstance().getContext(), featureName, IS_FEATURE_FIRST_ONLINE));
        }
        if (!featureFirstOnlineMap.getOrDefault(featureName, true)) {
            satelliteFirstOnlineTime = firstOnlineTime;
            // The map changes before the task is queued, so a repeat call for the same feature
            // finds true and does not notify again.
            featureFirstOnlineMap.put(featureName, true);
            MsgThreadExecutor.getInstance().execute(() -> {
                // The stored key is removed rather than set to true, so later preference reads
                // fall back to the true default.
                MsgAutoClearSpUtils.remove(AppHolder.getInstance().getContext(), featureName);
                MsgAutoClearSpUtils.put(AppHolder.getInstance().getContext(), SATELLITE_FIRST_ONLINE_TIME,
                    firstOnlineTime);
                firstOnlineCallbacks.stream().filter(Objects::nonNull).forEach(Runnable::run);
            });
        }
        LogUtils.info(TAG, featureName + " first online. ");
    }

    /**
     * 设置新特性不再处于首次上线状态，仅在状态变化时进行通知
     *
     * @param featureName 特性名称
     * @param failReason 失效原因
     */
    public void setFeatureFirstOnlineInvalid(String featureName, String failReason) {
        if (featureName == null || failReason == null) {
            LogUtils.error(TAG, "feature name or reason tag invalid, return");
            return;
        }

        // No preference load here: a key missing from the map counts as true. After a restart, a
        // feature stored as false is therefore written false again and its invalid callbacks run
        // once more.
        if (featureFirstOnlineMap.getOrDefault(featureName, true)) {
            featureFirstOnlineMap.put(featureName, false);
            LogUtils.info(TAG, featureName + " first online status become false because " + failReason);
            MsgThreadExecutor.getInstance().execute(() -> {
                MsgAutoClearSpUtils.put(AppHolder.getInstance().getContext(), featureName, false);
                firstOnlineInvalidCallbacks.stream().filter(Objects::nonNull).forEach(Runnable::run);
            });
        }
    }

    /**
     * 设置新特性不再处于首次上线状态，早于首次上线时间的消息不解除该状态
     *
     * @param featureName 特性名称
     * @param failReason 失效原因
     * @param timeStamp 消息时间
     */
    public void setFeatureFirstOnlineInvalid(String featureName, String failReason, long timeStamp) {
        if (featureName == null || failReason == null) {
            return;
        }
        // The whole check runs on the executor, so the caller returns before the flag changes, and
        // the nested call queues a second task.
        MsgThreadExecutor.getInstance().execute(() -> {
            if (satelliteFirstOnlineTime == 0) {
                satelliteFirstOnlineTime = MsgAutoClearSpUtils.getLong(AppHolder.getInstance().getContext(),
                    SATELLITE_FIRST_ONLINE_TIME, 0);
            }
            // Example: with a first-online time of 1000, messages stamped 900 or 1000 keep the
            // state and 1001 ends it. With no stored time the value stays 0, so any positive stamp
            // ends it.
            if (timeStamp <= satelliteFirstOnlineTime) {
                LogUtils.info(TAG, "old messages before login, feature first online state not relieve. ");
                return;
            }
            setFeatureFirstOnlineInvalid(featureName, failReason);
        });

    }

    /**
     * 获取单例
     *
     * @return 单例实例
     */
    public static final NewFeatureFirstOnlineManager getInstance() {
        return NewFeatureFirstOnlineManager.InstanceHolder.getInstance();
    }

    /**
     * 单例持有类
     */
    public static class InstanceHolder {
        /**
         * Created when InstanceHolder is first initialised; JVM class initialisation makes that
         * happen once.
         */
        private static final NewFeatureFirstOnlineManager INSTANCE = new NewFeatureFirstOnlineManager();

        private InstanceHolder() {
        }

        public static NewFeatureFirstOnlineManager getInstance() {
            return INSTANCE;
        }
    }
}
