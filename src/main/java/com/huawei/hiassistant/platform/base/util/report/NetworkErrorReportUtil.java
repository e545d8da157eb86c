/*
 * Collects a snapshot of network, screen and power state when a network error occurs and sends it
 * as event 90008 to the "maintenance" reporter. Other code fills a static PowerKitStatRecord
 * through its chained setters. The report reads that record and then resets it, so each report
 * carries only the power values recorded since the previous one. Most values are turned into
 * strings before they go into the map; wifiSignalStrength and qoeData go in as the provider
 * returns them.
 */
package com.huawei.hiassistant.platform.base.util.report;

import android.content.Context;

import com.huawei.hiassistant.platform.base.adapter.emuiadapter.SystemProxyFactory;
import com.huawei.hiassistant.platform.base.adapter.emuiadapter.SystemRelatedAdapter;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.commander.networkcheck.NetworkCheckProviderInterface;
import com.huawei.hiassistant.platform.base.report.OperationReportUtils;
import com.huawei.hiassistant.platform.base.report.ReportFactory;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KeyguardUtil;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;

import java.util.LinkedHashMap;

public class NetworkErrorReportUtil {
    private static final String AND = "&";
    public static final String POWER_KIT_APPLY_TIME_LENGTH = "powerKitApplyTimeLength";
    public static final String POWER_KIT_CONN_TIME_LENGTH = "powerKitConnTimeLength";
    /**
     * Default time length; reset writes the literal -1, which matches this value.
     */
    public static final long POWER_KIT_DEFAULT_TIME_LENGTH = -1;
    public static final String POWER_KIT_IS_IN_WL = "isInPowerKitWl";
    /**
     * Single process-wide record; getPowerKitStatRecord returns this same instance, so writers and
     * the report see the same fields.
     */
    private static PowerKitStatRecord powerKitStatRecord = new PowerKitStatRecord();

    private NetworkErrorReportUtil() {
    }

    public static PowerKitStatRecord getPowerKitStatRecord() {
        return powerKitStatRecord;
    }

    public static void reportNetworkError90008() {
        LinkedHashMap reportData = new LinkedHashMap(16);
        reportData.put("deviceType", OperationReportUtils.getInstance().getDeviceType());
        String sessionId = BusinessFlowId.getInstance().getSessionId();
        short interactionId = BusinessFlowId.getInstance().getInteractionId();
        Context appContext = IAssistantConfig.getInstance().getAppContext();
        // Joins the DeviceUtil.getDevF value, the session id and the interaction id with "&"; for
        // example "D", "S" and 3 give "D&S&3".
        reportData.put("translocationId", DeviceUtil.getDevF(appContext) + AND + sessionId + AND + ((int) interactionId));
        reportData.put("app", OperationReportUtils.getInstance().getAppId());
        reportData.put("session", sessionId);
        reportData.put("interaction", String.valueOf((int) interactionId));
        reportData.put("netType", String.valueOf(NetworkUtil.getNetworkType(appContext)));
        reportData.put("netAvailable", String.valueOf(NetworkUtil.isNetworkAvailable(appContext)));
        // The network check provider supplies the reachability, delay, Wi-Fi, rsrp and QoE fields
        // that follow.
        NetworkCheckProviderInterface networkCheckProvider = ModuleInstanceFactory.Commander.networkCheckProvider();
        reportData.put("netConnected", String.valueOf(networkCheckProvider.isHiVoiceAvailable()));
        reportData.put("netDelay", String.valueOf(networkCheckProvider.getLastValidCostTime()));
        reportData.put("wifiSignalStrength", networkCheckProvider.getWifiRssi());
        reportData.put("rsrp", String.valueOf(networkCheckProvider.getRsrp()));
        reportData.put("qoeData", networkCheckProvider.getNetworkQoeInfo());
        reportData.put("isScreenLocked", String.valueOf(KeyguardUtil.isKeyguardLocked()));
        SystemRelatedAdapter proxy = SystemProxyFactory.getProxy();
        reportData.put("isInPowerSaveWl", String.valueOf(proxy.isInPowerSaveWhitelist()));
        reportData.put("isDoze", String.valueOf(proxy.isInDozeMode()));
        reportData.put(POWER_KIT_IS_IN_WL, String.valueOf(powerKitStatRecord.isInPowerKitWl()));
        reportData.put(POWER_KIT_CONN_TIME_LENGTH, String.valueOf(powerKitStatRecord.getPowerKitConnTimeLength()));
        reportData.put(POWER_KIT_APPLY_TIME_LENGTH, String.valueOf(powerKitStatRecord.getPowerKitApplyTimeLength()));
        ReportFactory.getReporter("maintenance").reportEvent(1, false, 90008, reportData);
        // Reset runs after the report, so the next error starts from false and -1 rather than
        // repeating this error's power values.
        powerKitStatRecord.reset();
    }

    /**
     * Mutable holder of three power values. Both the constructor and reset set false and -1, so a
     * time length that was never set reads -1 in the report.
     */
    public static class PowerKitStatRecord {
        private boolean isInPowerKitWl;
        private long powerKitApplyTimeLength;
        private long powerKitConnTimeLength;

        public PowerKitStatRecord() {
            reset();
        }

        public long getPowerKitApplyTimeLength() {
            return this.powerKitApplyTimeLength;
        }

        public long getPowerKitConnTimeLength() {
            return this.powerKitConnTimeLength;
        }

        public boolean isInPowerKitWl() {
            return this.isInPowerKitWl;
        }

        public void reset() {
            this.isInPowerKitWl = false;
            this.powerKitApplyTimeLength = -1;
            this.powerKitConnTimeLength = -1;
        }

        /**
         * Setters return this so calls can be chained, e.g.
         * getPowerKitStatRecord().setInPowerKitWl(true).setPowerKitConnTimeLength(120).
         */
        public PowerKitStatRecord setInPowerKitWl(boolean isInPowerKitWl) {
            this.isInPowerKitWl = isInPowerKitWl;
            return this;
        }

        public PowerKitStatRecord setPowerKitApplyTimeLength(long powerKitApplyTimeLength) {
            this.powerKitApplyTimeLength = powerKitApplyTimeLength;
            return this;
        }

        public PowerKitStatRecord setPowerKitConnTimeLength(long powerKitConnTimeLength) {
            this.powerKitConnTimeLength = powerKitConnTimeLength;
            return this;
        }
    }
}
