/*
 * Tracks whether the assistant is in real-machine mode and watches for a mode switch that does not
 * finish in time. startSwitchRealMachineTimeoutCheck clears the success and timeout flags and
 * schedules a check 8 seconds later. setRealMachineStatus marks the switch done; if it has not
 * been called by then, the check sets the timeout flag and reports -1 to the listener. The
 * instance is a double-checked lazy singleton.
 */
package com.huawei.hiassistant.platform.base.policy;

import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.northinterface.recognize.RealMachineTestListener;
import com.huawei.hiassistant.platform.base.util.KitLog;

/**
 * 真机状态管理类
 *
 */
public class RealMachineStatusManager {
    private static final String TAG = "RealMachineStatusManager";

    private static volatile RealMachineStatusManager realMachineStatusManager;

    /**
     * Delay before the timeout check runs: 8,000 ms.
     */
    private static final long SWITCH_REAL_MACHINE_TIMEOUT = 8 * 1000;

    private volatile boolean isSwitchSuccess;

    private volatile boolean isRealMachineStatus = false;

    private volatile boolean isSwitchTimeout;

    /**
     * The pending check, kept so a new start can cancel the previous one before it fires.
     */
    private Runnable switchTimeoutCheckRunnable;

    private RealMachineStatusManager() {
    }

    /**
     * 单例获取方法
     *
     * @return 单例
     */
    public static RealMachineStatusManager getInstance() {
        if (realMachineStatusManager == null) {
            synchronized (RealMachineStatusManager.class) {
                if (realMachineStatusManager == null) {
                    realMachineStatusManager = new RealMachineStatusManager();
                }
            }
        }
        return realMachineStatusManager;
    }

    /**
     * 获取真机状态
     *
     * @return true是真机，false是虚机
     */
    public boolean isRealMachineStatus() {
        return isRealMachineStatus;
    }

    /**
     * 切换真机是否超时
     *
     * @return 超时返回true
     */
    public boolean isSwitchTimeout() {
        return isSwitchTimeout;
    }

    /**
     * reset
     */
    public void reset() {
        // Clears only the mode; the success and timeout flags keep their values until the next
        // start.
        isRealMachineStatus = false;
    }

    /**
     * 设置真机状态，同时标记切换已完成
     *
     * @param isRealMachineStatus 是否为真机状态
     */
    public void setRealMachineStatus(boolean isRealMachineStatus) {
        // Setting the success flag is what stops a pending check from reporting a timeout.
        this.isSwitchSuccess = true;
        this.isRealMachineStatus = isRealMachineStatus;
    }

    /**
     * startSwitchRealMachineTimeoutCheck
     *
     * @param listener listener
     */
    public void startSwitchRealMachineTimeoutCheck(RealMachineTestListener listener) {
        if (listener == null) {
            KitLog.warn(TAG, "startSwitchRealMachineTimeoutCheck listener is null");
            return;
        }
        if (switchTimeoutCheckRunnable != null) {
            ModuleInstanceFactory.Tools.THREAD_POOL.removeCallbacks(switchTimeoutCheckRunnable);
        }
        switchTimeoutCheckRunnable = () -> {
            if (!isSwitchSuccess) {
                isSwitchTimeout = true;
                KitLog.warn(TAG, "switchRealMachineTestMode timeout");
                listener.onSwitchResult(-1);
            }
        };
        // The flags are reset before posting, so the new check sees this switch's state and not
        // the previous one's.
        isSwitchSuccess = false;
        isSwitchTimeout = false;
        ModuleInstanceFactory.Tools.THREAD_POOL.postDelayed(
            switchTimeoutCheckRunnable, SWITCH_REAL_MACHINE_TIMEOUT);
    }
}
