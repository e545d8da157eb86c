/*
 * Holds the per-client state for network acceleration: feature flags, request header values, a
 * local source IP, attestation strings, and three insertion-ordered maps of AccelerationObject
 * tasks keyed by model type for foreground, background and Wi-Fi. updateInfo is the full refresh:
 * it rereads the foreground state, rebuilds every header through generateHeaderInfo, then applies
 * a BasicInfo if one is given. updateCommonInfo is the lighter refresh that rewrites only the
 * network-dependent headers, adds a ts timestamp and may re-read the cellular IP. Both read
 * enableCellAccelerationOnWifi, so setBuilderConfig or enableCellAccelerationOnWifi must run first
 * for the flag to affect their results.
 */
package com.huawei.hms.framework.wlac.client;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.framework.common.ActivityUtil;
import com.huawei.hms.framework.common.ContextHolder;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.wlac.util.WLACUtil;
import com.huawei.hms.framework.wlac.util.os.OSUtils;
import com.huawei.hms.framework.wlac.wrap.AccelerationObject;
import com.huawei.hms.framework.wlac.wrap.BasicInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class WlacCommonInfo {
    private static final String TAG = "WlacCommonInfo";

    private boolean isForeground;

    private String deviceCertificate;

    private String ketAttestation;

    private boolean allowGetLocalIp;

    private Map<String, String> headers = new HashMap<>();

    private String sourceIp = "";

    private boolean enableCellAccelerationOnWifi = false;

    private boolean enableNetworkDetect = true;

    private boolean isNetworkDetectTimeOut = false;

    private boolean enableAutoRenewal = true;

    // Key : model type
    private Map<String, AccelerationObject> taskInForeground = new LinkedHashMap<>();
    private Map<String, AccelerationObject> taskInBackground = new LinkedHashMap<>();
    private Map<String, AccelerationObject> taskInWifi = new LinkedHashMap<>();

    public void addTaskInBackground(String modelType, AccelerationObject accelerationObject) {
        Logger.i(TAG, "addTaskInBackground, model type is " + modelType);
        taskInBackground.put(modelType, accelerationObject);
    }

    public void addTaskInForeground(String modelType, AccelerationObject accelerationObject) {
        Logger.i(TAG, "addTaskInForeground, model type is " + modelType);
        taskInForeground.put(modelType, accelerationObject);
    }

    public void addTaskInWifi(String modelType, AccelerationObject accelerationObject) {
        Logger.i(TAG, "addTaskInWifi, model type is " + modelType);
        taskInWifi.put(modelType, accelerationObject);
    }

    /**
     * Wi-Fi tasks are left in place; only the foreground and background maps are emptied.
     */
    public void clear() {
        taskInForeground.clear();
        taskInBackground.clear();
    }

    public void clearCellularTaskInForeground() {
        // Uses the iterator's remove so entries can be dropped mid-loop without a
        // ConcurrentModificationException; only the two cellular model keys are removed.
        for (Iterator<Map.Entry<String, AccelerationObject>> iterator = taskInForeground.entrySet().iterator();
            iterator.hasNext();) {
            Map.Entry<String, AccelerationObject> entry = iterator.next();
            if ("SpecialCellularModel".equals(entry.getKey())
                || "DefaultCellularModel".equals(entry.getKey())) {
                iterator.remove();
            }
        }
    }

    public void enableCellAccelerationOnWifi() {
        this.enableCellAccelerationOnWifi = true;
    }

    public void generateHeaderInfo() {
        headers.put("x-traceId", WLACUtil.uuid());
        headers.put("x-appId", ContextHolder.getAppContext().getPackageName());
        headers.put("x-deviceType", OSUtils.deviceType());
        headers.put("x-environment",
            OSUtils.getActiveNetworkType(ContextHolder.getAppContext(), enableCellAccelerationOnWifi));
        // The MNC header is derived from the MNC number fetched here, so both headers stay
        // consistent within one call.
        String mncNumber = OSUtils.getMNCNumber(ContextHolder.getAppContext());
        headers.put("x-MncNumber", mncNumber);
        headers.put("x-MNC", OSUtils.getMNC(mncNumber));
        headers.put("x-sdkVersion", "7.0.3.300");
        headers.put("x-appVersion", OSUtils.getVersionName(ContextHolder.getAppContext()));
    }

    public String getDeviceCertificate() {
        return deviceCertificate;
    }

    /**
     * Returns the live map, so later refreshes and any caller edits show through it.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getKetAttestation() {
        return ketAttestation;
    }

    public String getSourceIp() {
        return sourceIp;
    }

    public Map<String, AccelerationObject> getTaskInBackground() {
        return taskInBackground;
    }

    public Map<String, AccelerationObject> getTaskInForeground() {
        return taskInForeground;
    }

    public Map<String, AccelerationObject> getTaskInWifi() {
        return taskInWifi;
    }

    public boolean isAllowGetLocalIp() {
        return allowGetLocalIp;
    }

    public boolean isEnableAutoRenewal() {
        return enableAutoRenewal;
    }

    public boolean isEnableCellAccelerationOnWifi() {
        return enableCellAccelerationOnWifi;
    }

    public boolean isEnableNetworkDetect() {
        // Detection is on only when configured and no timeout has been recorded; for example,
        // enableNetworkDetect true with a timeout set yields false until
        // setNetworkDetectTimeOut(false).
        return enableNetworkDetect && !isNetworkDetectTimeOut;
    }

    public boolean isForeground() {
        return isForeground;
    }

    public void setAllowGetLocalIp(boolean allowGetLocalIp) {
        this.allowGetLocalIp = allowGetLocalIp;
    }

    public void setBuilderConfig(boolean enableCellAccelerationOnWifi, boolean enableNetworkDetect,
                                 boolean enableAutoRenewal) {
        this.enableCellAccelerationOnWifi = enableCellAccelerationOnWifi;
        this.enableNetworkDetect = enableNetworkDetect;
        this.enableAutoRenewal = enableAutoRenewal;
    }

    public void setForeground(boolean isForeground) {
        this.isForeground = isForeground;
    }

    public void setNetworkDetectTimeOut(boolean networkDetectTimeOut) {
        isNetworkDetectTimeOut = networkDetectTimeOut;
    }

    public void setSourceIp(String sourceIp) {
        this.sourceIp = sourceIp;
    }

    public void updateCommonInfo(Context context) {
        isForeground = ActivityUtil.getInstance().isForeground();
        String mncNumber = OSUtils.getMNCNumber(context);
        headers.put("x-MncNumber", mncNumber);
        headers.put("x-MNC", OSUtils.getMNC(mncNumber));
        // ts is added only here, so headers built by updateInfo alone carry no timestamp unless
        // this method has run.
        headers.put("ts", String.valueOf(System.currentTimeMillis()));
        headers.put("x-environment",
            OSUtils.getActiveNetworkType(ContextHolder.getAppContext(), enableCellAccelerationOnWifi));
        // The cellular IP is re-read only when local IP access was allowed, for example by a
        // BasicInfo with enableGetLocalIp set; otherwise the last sourceIp stays.
        if (isAllowGetLocalIp()) {
            sourceIp = OSUtils.getCellularIp(ContextHolder.getAppContext(), enableCellAccelerationOnWifi);
        }
    }

    public void updateHuks(String deviceCertificate, String ketAttestation) {
        this.deviceCertificate = deviceCertificate;
        this.ketAttestation = ketAttestation;
    }

    public void updateInfo(BasicInfo basicInfo) {
        isForeground = ActivityUtil.getInstance().isForeground();
        generateHeaderInfo();
        // With no BasicInfo the headers are still rebuilt, but the attestation strings, IP
        // permission and source IP keep their previous values.
        if (basicInfo == null) {
            return;
        }
        updateHuks(basicInfo.getDeviceCertificate(), basicInfo.getKeyAttestation());
        setAllowGetLocalIp(basicInfo.isEnableGetLocalIp());
        // An empty or null local IP keeps the current sourceIp instead of clearing it.
        if (!TextUtils.isEmpty(basicInfo.getLocalIp())) {
            sourceIp = basicInfo.getLocalIp();
        }
    }
}
