/*
 * Placeholder NetworkCheckProviderInterface in which each method logs an unexpected-call error and
 * returns a fixed value: DETECT_RESULT strategy, NO_ENOUGH_VALID_DATA result, -1 for the cost and
 * idle-time getters, 0 RSRP, not idle, empty strings for WiFi RSSI and QoE info, and HiVoice
 * available. setIdleStatus discards its argument, so getIdleStatus stays false afterwards.
 */
package com.huawei.hiassistant.platform.base.module.commander.networkcheck;

import com.huawei.hiassistant.platform.base.util.KitLog;

public class PseudoNetworkCheckProvider implements NetworkCheckProviderInterface {
    private static final String TAG = "PseudoNetworkGetter";
    /**
     * Shared by getCostTime, getLastValidCostTime and getLastChangeToIdleTime; -1 lies outside the
     * range of any real duration, which marks the value as absent.
     */
    private static final long DEFAULT_COST_TIME = -1;

    @Override
    public void setIdleStatus(boolean isIdle) {
        KitLog.error(TAG, "unexpected setIdleStatus call.");
    }

    @Override
    public NetworkCheckInterface.HiVoiceHeartbeatType getType() {
        KitLog.error(TAG, "unexpected getType call.");
        return NetworkCheckInterface.HiVoiceHeartbeatType.DETECT_RESULT;
    }

    @Override
    public NetworkCheckInterface.HiVoiceHeartbeatResult getHeartbeatResult() {
        KitLog.error(TAG, "unexpected getHeartbeatResult call.");
        // NO_ENOUGH_VALID_DATA, whose value is 2, states that no judgement could be made instead
        // of calling the network good or bad.
        return NetworkCheckInterface.HiVoiceHeartbeatResult.NO_ENOUGH_VALID_DATA;
    }

    @Override
    public long getCostTime() {
        KitLog.error(TAG, "unexpected getCostTime call.");
        return DEFAULT_COST_TIME;
    }

    @Override
    public long getLastValidCostTime() {
        KitLog.error(TAG, "unexpected getLastValidCostTime call.");
        return DEFAULT_COST_TIME;
    }

    @Override
    public int getRsrp() {
        KitLog.error(TAG, "unexpected getRsrp call.");
        return 0;
    }

    @Override
    public boolean getIdleStatus() {
        KitLog.error(TAG, "unexpected getIdleStatus call.");
        return false;
    }

    @Override
    public long getLastChangeToIdleTime() {
        KitLog.error(TAG, "unexpected getLastChangeToIdleTime call.");
        return DEFAULT_COST_TIME;
    }

    @Override
    public String getWifiRssi() {
        KitLog.error(TAG, "unexpected getWifiRssi call.");
        return "";
    }

    @Override
    public String getNetworkQoeInfo() {
        KitLog.error(TAG, "unexpected getNetworkQoeInfo call.");
        return "";
    }

    @Override
    public boolean isHiVoiceAvailable() {
        KitLog.error(TAG, "unexpected isHiVoiceAvailable call.");
        // Reports HiVoice as available, matching PseudoNetworkCheck.isSignalStrengthAvailable, so
        // both placeholders give the permissive answer.
        return true;
    }
}
