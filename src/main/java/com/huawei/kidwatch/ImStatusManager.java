package com.huawei.kidwatch;

import com.huawei.base.utils.LogUtils;
import com.huawei.hms.support.api.im.entity.im.ConnectionStatus;
import com.huawei.hms.support.api.im.entity.im.RevokeConfig;

import org.jetbrains.annotations.NotNull;

/**
 * the status of connection to the server and the configurations of revoke function
 *
 */
public class ImStatusManager {
    /**
     * the tag of the class
     */
    public static final String TAG = ImStatusManager.class.getSimpleName() + "_kidwatch";
    /**
     * the status when the devices is connected to server
     */
    public static final int STATUS_ONLINE = 0;
    /**
     * the status when the devices has failed to login to server
     */
    public static final int STATUS_LOGIN_FAIL = 1;
    /**
     * the status when the devices has beem kicked off by server
     */
    public static final int STATUS_KICKED_OFF = 2;
    /**
     * the status when the devices has unregistered to server
     */
    public static final int STATUS_UN_LOGIN = 3;
    /**
     * the status when the devices has been logged out to server
     */
    public static final int STATUS_OFF_LINE = 4;
    /**
     * the initial status and the default status of reset
     */
    public static final int STATUS_INVALID = -1;

    /**
     * Double-checked locking, which needs volatile so other threads never see a half-built
     * instance.
     */
    private static volatile ImStatusManager instance;
    /**
     * Static and volatile, so readers outside the synchronized refresh see the latest value.
     * resetCurrentStatus writes it without a lock.
     */
    private static volatile int currentStatus;

    private int editTime;
    private int retraceTime;

    private ImStatusManager() {
        // Construction resets the status, but the constructor runs only once, on first
        // getInstance.
        currentStatus = STATUS_INVALID;
    }

    /**
     * get the singleton ImStatusManager
     *
     * @return ImStatusManager
     */
    @NotNull
    public static ImStatusManager getInstance() {
        if (instance == null) {
            synchronized (ImStatusManager.class) {
                if (instance == null) {
                    instance = new ImStatusManager();
                }
            }
        }
        return instance;
    }

    /**
     * reset the current status
     */
    public static void resetCurrentStatus() {
        LogUtils.info(TAG, "resetCurrentStatus");
        currentStatus = STATUS_INVALID;
    }

    /**
     * get the current status of the connection
     *
     * @return the current status of the connection
     */
    public int getCurrentStatus() {
        return currentStatus;
    }

    /**
     * get the edit time
     *
     * @return edit time
     */
    public int getEditTime() {
        // -1 means the value is unavailable. Callers must check for it before treating the result
        // as a duration.
        if (getCurrentStatus() != STATUS_ONLINE) {
            LogUtils.e(TAG, "obtain edit time failed, please login first");
            return -1;
        }
        return editTime;
    }

    /**
     * get retrace time
     *
     * @return retrace time
     */
    public int getRetraceTime() {
        if (getCurrentStatus() != STATUS_ONLINE) {
            LogUtils.e(TAG, "obtain retrace time failed, please login first");
            return -1;
        }
        return retraceTime;
    }

    /**
     * is connected to the server
     *
     * @return the device is connected to the server, and return true, else return false
     */
    public boolean isConnected() {
        return currentStatus == STATUS_ONLINE;
    }

    /**
     * is offline
     *
     * @return the device is offline, and return true, else return false
     */
    public boolean isOffline() {
        return currentStatus == STATUS_OFF_LINE;
    }

    /**
     * refresh the connection status
     *
     * @param connectionStatus the current connection status
     */
    public synchronized void refreshConnectionStatus(ConnectionStatus connectionStatus) {
        if (connectionStatus == null) {
            LogUtils.error(TAG, "enter parameter is null");
            return;
        }

        LogUtils.info(TAG, "connection status start to change now");
        // The raw status is stored before the switch, so an unknown code still replaces the
        // previous status and isConnected returns false.
        currentStatus = connectionStatus.getStatus();
        switch (connectionStatus.getStatus()) {
            case STATUS_ONLINE:
                LogUtils.info(TAG, "login im service success");
                RevokeConfig config = connectionStatus.getRevokeConfig();
                // When no config arrives, the edit and retract times from the previous login are
                // kept.
                if (config != null) {
                    retraceTime = config.getRetractTime();
                    editTime = config.getEditTime();
                }
                break;
            case STATUS_OFF_LINE:
                LogUtils.info(TAG, "logout im service success");
                break;
            case STATUS_UN_LOGIN:
                LogUtils.info(TAG, "account unregistered");
                break;
            case STATUS_KICKED_OFF:
                LogUtils.info(TAG, "kicked off by im server");
                break;
            case STATUS_LOGIN_FAIL:
                LogUtils.info(TAG, "login im service failed");
                break;
            default:
                LogUtils.error(TAG, "invalid connect status = " + connectionStatus.getStatus());
        }
    }
}
