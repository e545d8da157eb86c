/*
 * Holds one fixed set of event executors keyed by integer and fans each call out to all of them.
 * Callers reach the single instance through getInstance, then hand it an Intent or a lifecycle
 * signal. Each method loops over the map values and invokes the matching hook, so every executor
 * sees every message and decides for itself whether to act. The map is filled once in the private
 * constructor and is not changed afterwards in this class.
 */
package com.huawei.hiassistant.platform.framework.service.handle;

import android.content.Intent;

import java.util.concurrent.ConcurrentHashMap;

/**
 * ExecutorDispatcher
 *
 */
public class ExecutorDispatcher {
    /**
     * Holder idiom: the JVM creates the instance when this nested class is first initialized, so
     * construction is lazy and happens once.
     */
    public static class InstanceHolder {
        private static final ExecutorDispatcher instance = new ExecutorDispatcher();

        public static ExecutorDispatcher getInstance() {
            return instance;
        }
    }

    private ConcurrentHashMap<Integer, BaseEventExecutor> executors = new ConcurrentHashMap<>();

    private ExecutorDispatcher() {
        executors.put(0, new NapEventExecutor());
        executors.put(1, new NavigationVolumeDetectionExecutor());
        executors.put(2, new TtsEventExecutor());
        executors.put(3, new RobotEventExecutor());
        executors.put(4, new FatigueDrivingExecutor());
        executors.put(5, new PhoneForgettingEventExecutor());
        executors.put(6, new ParkingSuggestEventExecutor());
        executors.put(7, new CarChargingHabitsExecutor());
    }

    public static ExecutorDispatcher getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * dispatchMsg
     *
     * @param intent msg
     */
    public void dispatchMsg(Intent intent) {
        // ConcurrentHashMap.values() has no defined iteration order, so executors must not rely on
        // running in key order.
        for (BaseEventExecutor eventExecutor : executors.values()) {
            eventExecutor.executeMsg(intent);
        }
    }

    /**
     * dispatchServiceMsg
     */
    public void dispatchServiceMsg() {
        for (BaseEventExecutor eventExecutor : executors.values()) {
            eventExecutor.sendServiceMsg();
        }
    }

    /**
     * msg cache clean
     */
    public void resetAllMsgCache() {
        for (BaseEventExecutor eventExecutor : executors.values()) {
            eventExecutor.resetMsgCache();
        }
    }

    /**
     * para updated while speak end
     */
    public void updateAllSpeakEndState() {
        for (BaseEventExecutor eventExecutor : executors.values()) {
            eventExecutor.updateSpeakEndState();
        }
    }

    /**
     * para updated while task execute finish
     */
    public void updateAllExecuteFinishState() {
        for (BaseEventExecutor eventExecutor : executors.values()) {
            eventExecutor.updateExecuteFinishState();
        }
    }
}
