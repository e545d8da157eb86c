/*
 * Keeps a bounded history of network snapshots. Each update copies the newest snapshot, changes
 * only the part it concerns and appends the copy only when it differs from that base.
 * updateNetInfo sets the type, and the network class for cellular, from the connectivity flags and
 * the telephony type. updateCellSignalStrength and updateWifiSignalStrength fill signal fields,
 * but return early when the newest entry's type lacks the matching bit. All three are synchronized
 * on the instance and hold LOCK while they read the base and append, so one update finishes before
 * the next begins. getNetInfoList returns a copy of the history.
 */
package com.huawei.caas.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.TelephonyManager;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.model.CaasNetInfo;
import com.huawei.caas.common.utils.HwLogUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 记录网络信息的变化
 *
 */
public class CaasNetworkManager {

    private static final String TAG = "CaasNetworkManager";
    /**
     * Guards the read of the newest entry and the append to mNetInfoList; the update methods also
     * hold the instance monitor around both.
     */
    private static final Object LOCK = new Object();

    /**
     * When an append pushes the size past this limit, the oldest entry is removed, so at most ten
     * entries remain.
     */
    private static final int NETINFO_MAX_SIZE = 10;
    /**
     * The oldest entry is at index 0 and the newest at the end, which is the base every update
     * copies.
     */
    private CopyOnWriteArrayList<CaasNetInfo> mNetInfoList = new CopyOnWriteArrayList<>();

    private static volatile CaasNetworkManager sInstance = null;

    private CaasNetworkManager() {
    }

    /**
     * Double-checked locking on the volatile sInstance creates the singleton once, on first use.
     */
    public static CaasNetworkManager getInstance() {
        if (sInstance == null) {
            synchronized (CaasNetworkManager.class) {
                if (sInstance == null) {
                    sInstance = new CaasNetworkManager();
                }
            }
        }
        return sInstance;
    }

    public CopyOnWriteArrayList<CaasNetInfo> getNetInfoList() {
        // Later updates do not show in the returned list, and edits to it do not reach the
        // history, though the CaasNetInfo objects are the same ones.
        return new CopyOnWriteArrayList<>(mNetInfoList);
    }

    /**
     * 更新蜂窝信号强度
     *
     * @param cellSignalStrengths 网络强度列表
     */
    public synchronized void updateCellSignalStrength(List<CellSignalStrength> cellSignalStrengths) {
        CaasNetInfo netInfo;
        CaasNetInfo newNetInfo;
        synchronized (LOCK) {
            // With no history, a default snapshot is started and netInfo stays null, so addNetInfo
            // appends it without comparing.
            if (mNetInfoList.isEmpty()) {
                newNetInfo = new CaasNetInfo();
                netInfo = null;
            } else {
                netInfo = mNetInfoList.get(mNetInfoList.size() - 1);
                newNetInfo = new CaasNetInfo(netInfo);
                // Signal values are recorded only when the newest type has bit 2 set, as types 2
                // and 3 do; type 1 returns with nothing recorded.
                int netType = newNetInfo.getNetworkType();
                // 2: 蜂窝网络
                if ((netType & 2) == 0) {
                    return;
                }
            }
        }

        // CellSignalStrengthNr and the signal getters below need API 29
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }

        // Each entry overwrites the same fields, so with several cells the last matching one wins;
        // an LTE entry after an NR entry leaves the LTE values.
        for (CellSignalStrength cellSignalStrength : cellSignalStrengths) {
            if (cellSignalStrength instanceof CellSignalStrengthNr) {
                CellSignalStrengthNr cellSignalStrengthNr = (CellSignalStrengthNr) cellSignalStrength;
                // 以Integer.MAX_VALUE作为判断条件进行信号强度的选择性赋值
                if (cellSignalStrengthNr.getCsiRsrp() == Integer.MAX_VALUE) {
                    // Integer.MAX_VALUE is the platform's unavailable value, so the SS-based
                    // readings stand in for CSI.
                    newNetInfo.setCellularRsrp(cellSignalStrengthNr.getSsRsrp());
                    newNetInfo.setCellularRsrq(cellSignalStrengthNr.getSsRsrq());
                    newNetInfo.setCellularSnr(cellSignalStrengthNr.getSsSinr());
                } else {
                    newNetInfo.setCellularRsrp(cellSignalStrengthNr.getCsiRsrp());
                    newNetInfo.setCellularRsrq(cellSignalStrengthNr.getCsiRsrq());
                    newNetInfo.setCellularSnr(cellSignalStrengthNr.getCsiSinr());
                }
                newNetInfo.setLevel(cellSignalStrengthNr.getLevel());
            } else if (cellSignalStrength instanceof CellSignalStrengthLte) {
                CellSignalStrengthLte cellSignalStrengthLte = (CellSignalStrengthLte) cellSignalStrength;
                newNetInfo.setCellularRsrp(cellSignalStrengthLte.getRsrp());
                newNetInfo.setCellularRsrq(cellSignalStrengthLte.getRsrq());
                newNetInfo.setCelluarRssi(cellSignalStrengthLte.getRssi());
                newNetInfo.setCellularSnr(cellSignalStrengthLte.getRssnr());
                newNetInfo.setLevel(cellSignalStrengthLte.getLevel());
            } else if (cellSignalStrength instanceof CellSignalStrengthTdscdma) {
                CellSignalStrengthTdscdma cellSignalStrengthTdscdma = (CellSignalStrengthTdscdma) cellSignalStrength;
                newNetInfo.setCelluarRscp(cellSignalStrengthTdscdma.getRscp());
                newNetInfo.setLevel(cellSignalStrengthTdscdma.getLevel());
            } else if (cellSignalStrength instanceof CellSignalStrengthWcdma) {
                CellSignalStrengthWcdma cellSignalStrengthWcdma = (CellSignalStrengthWcdma) cellSignalStrength;
                // WCDMA stores its dBm reading in the same RSCP field that TD-SCDMA uses.
                newNetInfo.setCelluarRscp(cellSignalStrengthWcdma.getDbm());
                newNetInfo.setLevel(cellSignalStrengthWcdma.getLevel());
            } else {
                // Any other signal type leaves the copy unchanged.
                HwLogUtil.i(TAG, "updateCellSignalStrength net under 2G.");
            }
        }
        // If the copy equals its base under CaasNetInfo.equals, nothing is appended.
        addNetInfo(netInfo, newNetInfo);
    }

    /**
     * 更新网络信息
     *
     * @param hasWifi     true表示有Wi-Fi网络
     * @param hasCellular true表示有蜂窝网络
     */
    @SuppressLint("MissingPermission")
    public synchronized void updateNetInfo(boolean hasWifi, boolean hasCellular) {
        CaasNetInfo netInfo;
        CaasNetInfo newNetInfo;
        synchronized (LOCK) {
            if (mNetInfoList.isEmpty()) {
                newNetInfo = new CaasNetInfo();
                netInfo = null;
            } else {
                netInfo = mNetInfoList.get(mNetInfoList.size() - 1);
                newNetInfo = new CaasNetInfo(netInfo);
            }
        }
        // The telephony type read here is stored only when cellular is present.
        TelephonyManager systemService = (TelephonyManager) HwCaasEngine.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        int networkType = -1;
        try {
            networkType = systemService.getNetworkType();
        } catch (SecurityException e) {
            HwLogUtil.e(TAG, "getNetworkType SecurityException");
        }
        // 网络类型: 1 Wi-Fi, 2 蜂窝, 3 两者, -1 无网络
        if (hasWifi && hasCellular) {
            // With both networks, only the type and class change; the signal fields carry over
            // from the base.
            newNetInfo.setNetworkType(3);
            newNetInfo.setNetworkClass(networkType);
        } else if (hasWifi) {
            // Wi-Fi only: every cellular field is reset to -1, and wifiRssi keeps the value from
            // the base.
            newNetInfo.setNetworkType(1);
            resetCellularQuota(newNetInfo);
        } else if (hasCellular) {
            newNetInfo.setNetworkType(2);
            newNetInfo.setNetworkClass(networkType);
            // Cellular only: Wi-Fi RSSI becomes -1 and the base's cellular signal fields are kept.
            newNetInfo.setWifiRssi(-1);
        } else {
            newNetInfo.setNetworkType(-1);
            newNetInfo.setWifiRssi(-1);
            resetCellularQuota(newNetInfo);
        }
        addNetInfo(netInfo, newNetInfo);
    }

    /**
     * 更新Wi-Fi信号强度
     *
     * @param wifiRssi Wi-Fi强度
     */
    public synchronized void updateWifiSignalStrength(int wifiRssi) {
        CaasNetInfo netInfo;
        CaasNetInfo newNetInfo;
        synchronized (LOCK) {
            if (mNetInfoList.isEmpty()) {
                newNetInfo = new CaasNetInfo();
                netInfo = null;
            } else {
                netInfo = mNetInfoList.get(mNetInfoList.size() - 1);
                newNetInfo = new CaasNetInfo(netInfo);
                int netType = newNetInfo.getNetworkType();
                // 1: Wi-Fi
                if ((netType & 1) == 0) {
                    return;
                }
            }
        }
        newNetInfo.setWifiRssi(wifiRssi);
        addNetInfo(netInfo, newNetInfo);
    }

    /**
     * Callers hold the instance lock across the copy, the edit and this call, so no other update
     * appends in between. The new entry derives from the newest base.
     */
    private void addNetInfo(CaasNetInfo netInfo, CaasNetInfo newNetInfo) {
        synchronized (LOCK) {
            if (netInfo != null) {
                // A copy equal to its base is discarded, so repeated identical updates do not fill
                // the history.
                if (!newNetInfo.equals(netInfo)) {
                    mNetInfoList.add(newNetInfo);
                    // The eleventh distinct entry makes the size 11, and index 0 is removed,
                    // leaving 10.
                    if (mNetInfoList.size() > NETINFO_MAX_SIZE) {
                        mNetInfoList.remove(0);
                    }
                    HwLogUtil.i(TAG, "Net Info:" + newNetInfo);
                }
                return;
            }
            // The first entry goes in without a comparison, because there is nothing to compare it
            // with.
            mNetInfoList.add(newNetInfo);
            HwLogUtil.i(TAG, "Net Info:" + newNetInfo);
        }
    }

    /**
     * Sets the network class, every cellular signal field and the level to -1; network type and
     * Wi-Fi RSSI are left to the caller.
     */
    private void resetCellularQuota(CaasNetInfo netInfo) {
        netInfo.setNetworkClass(-1);
        netInfo.setCellularRsrp(-1);
        netInfo.setCellularRsrq(-1);
        netInfo.setCelluarRssi(-1);
        netInfo.setCellularSnr(-1);
        netInfo.setCelluarRscp(-1);
        netInfo.setLevel(-1);
    }
}
