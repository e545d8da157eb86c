/*
 * Keeps the latest heartbeat detection outcome for the whole process in one instance. The
 * commander's handler thread writes results, costs and resets, while other code reads them through
 * the ProviderImpl returned by getProvider. The fields are volatile, so each read sees the latest
 * value of that field, but the result, cost and type written together by updateResult are not read
 * as one unit. isHeartbeatAvailable combines the stored result with system connectivity and the
 * checker's signal-strength check. QoE info, signal strength and idle status are only stored by
 * their setters, and ProviderImpl reaches the private getters through the static read helpers.
 */
package com.huawei.hiassistant.platform.framework.commander.networkcheck;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hiassistant.platform.base.module.commander.networkcheck.NetworkCheckInterface;
import com.huawei.hiassistant.platform.base.module.commander.networkcheck.NetworkCheckProviderInterface;
import com.huawei.hiassistant.platform.base.module.commander.networkcheck.NetworkCheckResultBean;
import com.huawei.hiassistant.platform.base.module.commander.networkcheck.NetworkQoeInfoBean;
import com.huawei.hiassistant.platform.base.module.commander.networkcheck.PseudoNetworkCheck;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * This is a manager for storing result of hivoice detection
 *
 */
class NetworkCheckResultManager {
    /**
     * Placeholder until setNetworkChecker supplies the real checker. Only isHeartbeatAvailable
     * uses it.
     */
    private NetworkCheckInterface networkChecker = new PseudoNetworkCheck();
    /**
     * NO_ENOUGH_VALID_DATA is both the initial value and the value clear restores.
     * isHeartbeatAvailable treats it as a signal to ask the system instead.
     */
    private volatile NetworkCheckInterface.HiVoiceHeartbeatResult heartbeatResult =
        NetworkCheckInterface.HiVoiceHeartbeatResult.NO_ENOUGH_VALID_DATA;
    /**
     * -1 means no cost is recorded. clear resets both cost fields to it, and updateHeartbeatCost
     * never stores -1 as the last valid cost.
     */
    private volatile long heartbeatCost = -1;

    private volatile NetworkCheckInterface.HiVoiceHeartbeatType heartbeatType =
        NetworkCheckInterface.HiVoiceHeartbeatType.DETECT_RESULT;
    private volatile long lastValidCostTime = -1;
    private volatile NetworkQoeInfoBean qoeInfo;
    private volatile boolean idleStatus = false;
    /**
     * Stays -1 until the first switch to idle, then holds the wall-clock millis of the latest
     * switch. Switching back to non-idle leaves it unchanged.
     */
    private volatile long lastChangeToIdleTime = -1;
    private volatile int rsrp;
    /**
     * Built during construction with this instance, so the provider always reads from the
     * singleton.
     */
    private ProviderImpl provider = new ProviderImpl(this);
    private static final String TAG = "NetworkCheckResultManager";

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and JVM class
     * initialization runs that creation only once.
     */
    public static class SingletonHolder {
        private static final NetworkCheckResultManager INSTANCE = new NetworkCheckResultManager();
    }

    private NetworkCheckResultManager() {
    }

    /**
     * get instance for NetworkCheckResultManager
     *
     * @return NetworkCheckResultManager
     */
    public static NetworkCheckResultManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Set network checker instance
     *
     * @param networkChecker NetworkCheckInterface
     */
    public void setNetworkChecker(NetworkCheckInterface networkChecker) {
        // A null argument is ignored, so the current checker, which may still be the placeholder,
        // stays in use.
        if (networkChecker != null) {
            this.networkChecker = networkChecker;
        }
    }

    /**
     * Get signal strength
     *
     * @return signal strength
     */
    private int getRsrp() {
        return rsrp;
    }

    /**
     * Set signal strength
     *
     * @param rsrp signal strength
     */
    public void setRsrp(int rsrp) {
        this.rsrp = rsrp;
    }

    /**
     * Update result of network check
     *
     * @param resultBean result of network check
     */
    public void updateResult(NetworkCheckResultBean resultBean) {
        // Overwrites result, cost and type from the bean. The connectivity values read below are
        // only logged for comparison, not stored.
        heartbeatResult = resultBean.getIsAvailable();
        heartbeatCost = resultBean.getHeartbeatCost();
        heartbeatType = resultBean.getType();
        Context appContext = IAssistantConfig.getInstance().getAppContext();
        boolean isNetworkConnect = NetworkUtil.isNetworkAvailable(appContext);
        int hasCapability = NetworkUtil.getNetworkState(appContext);
        KitLog.info(TAG, resultBean.toString() + "; NetWorkUtil current result isNetworkConnect: "
                + isNetworkConnect + ", hasCapability: " + hasCapability);
    }

    /**
     * Clear the heartbeat result
     *
     */
    public void clear() {
        KitLog.info(TAG, "clear NetworkQuality");
        // Resets only the heartbeat fields. QoE info, idle status, the idle timestamp and rsrp
        // keep their values.
        heartbeatResult = NetworkCheckInterface.HiVoiceHeartbeatResult.NO_ENOUGH_VALID_DATA;
        heartbeatCost = -1;
        lastValidCostTime = -1;
        heartbeatType = NetworkCheckInterface.HiVoiceHeartbeatType.DETECT_RESULT;
    }

    public ProviderImpl getProvider() {
        return provider;
    }

    /**
     * Provide network details information
     *
     */
    public class ProviderImpl implements NetworkCheckProviderInterface {
        private NetworkCheckResultManager resultManager;

        public ProviderImpl(NetworkCheckResultManager manager) {
            this.resultManager = manager;
        }

        @Override
        public NetworkCheckInterface.HiVoiceHeartbeatType getType() {
            return resultManager.getType();
        }

        @Override
        public NetworkCheckInterface.HiVoiceHeartbeatResult getHeartbeatResult() {
            return resultManager.getHeartbeatResult();
        }

        @Override
        public long getCostTime() {
            return resultManager.getHeartbeatCost();
        }

        @Override
        public long getLastValidCostTime() {
            return readLastValidCostTime(resultManager);
        }

        @Override
        public boolean isHiVoiceAvailable() {
            return resultManager.isHeartbeatAvailable();
        }

        @Override
        public String getNetworkQoeInfo() {
            // Returns an empty string when there is no QoE info or no bundle. Otherwise it builds
            // a one-line summary, in which Bundle.getInt reads missing int keys as 0 and a missing
            // networkQoe prints as null.
            NetworkQoeInfoBean networkQoeInfo = readQoeInfo(resultManager);
            if (networkQoeInfo == null) {
                KitLog.warn(TAG, "qoeInfo is null");
                return "";
            }
            Bundle data = networkQoeInfo.getQoeData();
            if (data == null) {
                KitLog.warn(TAG, "qoeData is null");
                return "";
            }
            String networkQoe = data.getString("networkQoe");
            int forefroundAppTcpRtt = data.getInt("forefroundAppTcpRtt");
            int maxPktRatioChannelId = data.getInt("maxPktRatioChannelId");
            int masterWifiRssi = data.getInt("masterWifiRssi");
            int masterCardDlAmbr = data.getInt("masterCardDlAmbr");
            int slaveCardDlAmbr = data.getInt("slaveCardDlAmbr");

            // A new SimpleDateFormat is created per call, so concurrent callers never share one
            // formatter; a time that fails to format leaves the time part empty.
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault());
            String currentTime = "";
            try {
                currentTime = dateFormat.format(networkQoeInfo.getTime());
            } catch (IllegalArgumentException caughtException) {
                KitLog.warn(TAG, "getCurrentTime failed");
            }
            // Example: networkQoe good, values 12,3,-60,0,0 and a failed time format give
            // networkQoe=good other=12,3,-60,0,0 time=
            return String.format(Locale.ROOT, "networkQoe=%s other=%s,%s,%s,%s,%s time=%s", networkQoe,
                    forefroundAppTcpRtt, maxPktRatioChannelId, masterWifiRssi, masterCardDlAmbr, slaveCardDlAmbr,
                    currentTime);
        }

        @Override
        public boolean getIdleStatus() {
            return readIdleStatus(resultManager);
        }

        @Override
        public void setIdleStatus(boolean idleStatus) {
            setIdleStatus2(resultManager, idleStatus);
        }

        @Override
        public String getWifiRssi() {
            NetworkQoeInfoBean networkQoeInfo = readQoeInfo(resultManager);
            if (networkQoeInfo == null) {
                KitLog.warn(TAG, "getWifiRssi qoeInfo is null");
                return "";
            }
            Bundle data = networkQoeInfo.getQoeData();
            if (data == null) {
                KitLog.warn(TAG, "getWifiRssi qoeData is null");
                return "";
            }
            // Unlike getNetworkQoeInfo, a missing masterWifiRssi here falls back to -100 instead
            // of 0.
            int wifiRssi = SecureIntentUtil.getSecureBundleInt(data, "masterWifiRssi", -100);
            return String.valueOf(wifiRssi);
        }

        @Override
        public long getLastChangeToIdleTime() {
            return readLastChangeToIdleTime(resultManager);
        }

        @Override
        public int getRsrp() {
            return readRsrp(resultManager);
        }
    }

    /**
     * Get network Qoe info
     *
     * @return NetworkQoeInfoBean
     */
    private NetworkQoeInfoBean getQoeInfo() {
        return qoeInfo;
    }

    /**
     * Set network Qoe info
     *
     * @param qoeInfo NetworkQoeInfoBean
     */
    public void setQoeInfo(NetworkQoeInfoBean qoeInfo) {
        this.qoeInfo = qoeInfo;
    }

    /**
     * Get last valid cost time
     *
     * @return long last valid cost time
     */
    private long getLastValidCostTime() {
        return lastValidCostTime;
    }

    /**
     * Return current heartbeat status
     *
     * @return hiVoiceHeartbea result
     */
    public NetworkCheckInterface.HiVoiceHeartbeatResult getHeartbeatResult() {
        return heartbeatResult;
    }

    public long getHeartbeatCost() {
        return heartbeatCost;
    }

    public NetworkCheckInterface.HiVoiceHeartbeatType getType() {
        return heartbeatType;
    }

    /**
     * Judge whether hiVoice is available
     *
     * @return true Available
     */
    public boolean isHeartbeatAvailable() {
        // With no usable heartbeat data, the answer comes from the system network check. Otherwise
        // it needs an AVAILABLE result and the checker's signal-strength approval. Example:
        // AVAILABLE with the checker rejecting signal strength gives false; after clear, a
        // connected network gives true.
        if (heartbeatResult == NetworkCheckInterface.HiVoiceHeartbeatResult.NO_ENOUGH_VALID_DATA) {
            return NetworkUtil.isNetworkAvailable(IAssistantConfig.getInstance().getAppContext());
        } else {
            return heartbeatResult == NetworkCheckInterface.HiVoiceHeartbeatResult.AVAILABLE
                && networkChecker.isSignalStrengthAvailable();
        }
    }

    /**
     * Record the heartbeat cost as the last valid cost time when the result is available
     *
     * @param resultBean NetworkCheckResultBean
     */
    public void updateHeartbeatCost(NetworkCheckResultBean resultBean) {
        // Only an available result with a real cost updates lastValidCostTime. An unavailable or
        // cost-less result keeps the previous good value until clear.
        if (resultBean.getIsAvailable() == NetworkCheckInterface.HiVoiceHeartbeatResult.AVAILABLE
                && resultBean.getHeartbeatCost() != -1) {
            lastValidCostTime = resultBean.getHeartbeatCost();
        }
        KitLog.debug(TAG, "updateHeartbeatCost = {} ,lastValidCostTime = {}", resultBean.toString(), lastValidCostTime);
    }

    /**
     * Set whether system is in idle status
     *
     * @param manager NetworkCheckResultManager
     * @param idleStatus boolean
     */
    public static void setIdleStatus2(NetworkCheckResultManager manager, boolean idleStatus) {
        // This and the static read methods below let ProviderImpl reach the private accessors
        // through a manager reference.
        manager.setIdleStatus2(idleStatus);
    }

    private void setIdleStatus2(boolean idleStatus) {
        this.idleStatus = idleStatus;
        // Only a switch into idle is timestamped, and each repeated true call moves the timestamp
        // forward.
        if (idleStatus) {
            lastChangeToIdleTime = System.currentTimeMillis();
        }
    }

    private boolean getIdleStatus2() {
        return idleStatus;
    }

    public static boolean readIdleStatus(NetworkCheckResultManager manager) {
        return manager.getIdleStatus2();
    }

    public static int readRsrp(NetworkCheckResultManager manager) {
        return manager.getRsrp();
    }

    private long getLastChangeToIdleTime2() {
        return lastChangeToIdleTime;
    }

    public static long readLastChangeToIdleTime(NetworkCheckResultManager manager) {
        return manager.getLastChangeToIdleTime2();
    }

    public static long readLastValidCostTime(NetworkCheckResultManager manager) {
        return manager.getLastValidCostTime();
    }

    public static NetworkQoeInfoBean readQoeInfo(NetworkCheckResultManager manager) {
        return manager.getQoeInfo();
    }
}
