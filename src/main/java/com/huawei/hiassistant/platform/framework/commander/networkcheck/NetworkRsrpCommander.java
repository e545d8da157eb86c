/*
 * Tracks the signal strength of the registered cell and publishes it in dBm to the shared
 * NetworkCheckResultManager. The class is itself the PhoneStateListener: register() checks the SDK
 * config flag, fetches TelephonyManager and, with coarse-location permission, subscribes to
 * signal-strength changes. Each change callback then re-reads all cell info and publishes a value.
 * unregister() resets the published value to 0 before it stops listening.
 */
package com.huawei.hiassistant.platform.framework.commander.networkcheck;

import android.Manifest;
import android.content.Context;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.PermissionUtils;

import java.util.List;

/**
 * 监听网络RSRP变化
 *
 */
public class NetworkRsrpCommander extends android.telephony.PhoneStateListener {
    private static final String TAG = "NetworkRsrpCommander";
    private NetworkCheckResultManager dispatcher = NetworkCheckResultManager.getInstance();
    /**
     * Read once at construction; register() calls getSystemService on it without a null check.
     */
    private Context appContext = IAssistantConfig.getInstance().getAppContext();
    private volatile boolean registered = false;
    private TelephonyManager telephonyManager;

    /**
     * Checked before both subscribing and unsubscribing.
     */
    private boolean hasPermission() {
        return PermissionUtils.checkPermissions(appContext, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * constructor
     */
    public NetworkRsrpCommander() {

    }

    /**
     * 注册信号强度监听
     */
    public void register() {
        KitLog.debug(TAG,"registerPhoneStateListener");
        // Checked before the registered flag, so when listening is disabled nothing else happens.
        if(!IAssistantConfig.getInstance().sdkConfig().isNeedListeningPhoneState()){
            KitLog.warn(TAG,"no need listening phoneState");
            return;
        }
        if (registered) {
            return;
        }
        // Kept in a field because the callback and unregister() must use the same instance.
        telephonyManager = appContext.getSystemService(TelephonyManager.class);
        if(telephonyManager == null){
            KitLog.warn(TAG,"telephonyManager get failed");
            return;
        }
        if (hasPermission()){
            // The event only triggers a refresh; the published value comes from getAllCellInfo,
            // not from the SignalStrength argument.
            telephonyManager.listen(this, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            registered = true;
        }else {
            KitLog.warn(TAG,"registerPhoneStateListener failed");
            return;
        }
    }

    /**
     * 取消注册信号强度监听
     */
    public void unregister() {
        KitLog.debug(TAG,"unRegisterPhoneStateListener");
        if (!registered) {
            return;
        }
        // If the permission was lost or the manager is null, the listener stays subscribed and
        // registered stays true.
        if (hasPermission() && telephonyManager != null) {
            // 0 is the reset value, the same one a cell of an unmatched type produces.
            dispatcher.setRsrp(0);
            telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
            registered = false;
        }else {
            KitLog.warn(TAG,"unRegisterPhoneStateListener failed");
            return;
        }
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);
        if(telephonyManager == null){
            return;
        }
        List<CellInfo> cellInfos = null;
        try {
            cellInfos = telephonyManager.getAllCellInfo();
        } catch (SecurityException e) {
            KitLog.warn(TAG,"getAllCellInfo error");
        }
        if(cellInfos == null || cellInfos.isEmpty()){
            return;
        }
        for (CellInfo cellInfo : cellInfos){
            // Neighbouring cells are skipped; only cells the device is registered on are reported.
            if(!cellInfo.isRegistered()){
                continue;
            }
            // Stays 0 for a type not matched below, for example CellInfoNr, and that 0 is still
            // published.
            int rsrp = 0;
            if (cellInfo instanceof CellInfoGsm){
                CellInfoGsm cellInfoGsm = (CellInfoGsm) cellInfo;
                rsrp = cellInfoGsm.getCellSignalStrength().getDbm();
            }else if(cellInfo instanceof CellInfoCdma){
                CellInfoCdma cellInfoCdma = (CellInfoCdma) cellInfo;
                rsrp = cellInfoCdma.getCellSignalStrength().getDbm();
            }else if(cellInfo instanceof CellInfoWcdma){
                CellInfoWcdma cellInfoWcdma = (CellInfoWcdma) cellInfo;
                rsrp = cellInfoWcdma.getCellSignalStrength().getDbm();
            }else if(cellInfo instanceof CellInfoLte){
                CellInfoLte cellInfoLte = (CellInfoLte) cellInfo;
                rsrp = cellInfoLte.getCellSignalStrength().getDbm();
            }
            // Published once per registered cell, so the last one in the list wins: registered
            // cells at -95 then -110 leave -110.
            dispatcher.setRsrp(rsrp);

        }
    }
}
