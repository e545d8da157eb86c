/*
 * Writes current Wi-Fi and cellular connection details into the USP configuration store and reads
 * the cellular addresses back. Each method creates a fresh UspCfg handle and applies one item key.
 * It uses setUint for flags and classes and setString for addresses, interface names and the
 * operator code, and returns the handle's result unchanged.
 */
package com.huawei.caas.net;

import com.huawei.usp.UspCfg;
import com.huawei.usp.UspSys;

public class HwNetUspCfg {

    /**
     * Item keys passed to UspCfg. The cellular IPv4 and IPv6 keys are shared by setter and getter,
     * so a read returns the last value written through this class.
     */
    private static final int CFG_WIFI_CONNECT_FLAG = 35;

    private static final int CFG_WIFI_IP_V_4 = 31;

    private static final int CFG_WIFI_IP_V_6 = 32;

    private static final int CFG_WIFI_NIC_NAME = 71;

    private static final int CFG_CELLULAR_NET_CLASS = 51;

    private static final int CFG_CELLULAR_CONNECT_FLAG = 36;

    private static final int CFG_CELLULAR_IP_V_4 = 33;

    private static final int CFG_CELLULAR_IP_V_6 = 34;

    private static final int CFG_CELLULAR_NIC_NAME = 72;

    /**
     * Returns whatever setUint reports; the callers in HwNetNotifyManager ignore it.
     */
    public static int setCfgWifiConnectFlag(int wifiConnectFlag) {
        return setGetMultiCfgItemHandler().setUint(CFG_WIFI_CONNECT_FLAG, wifiConnectFlag);
    }

    public static int setCfgWifiIpV4Addr(String wifiIpV4Addr) {
        return setGetMultiCfgItemHandler().setString(CFG_WIFI_IP_V_4, wifiIpV4Addr);
    }

    public static int setCfgWifiIpV6Addr(String wifiIpV6Addr) {
        return setGetMultiCfgItemHandler().setString(CFG_WIFI_IP_V_6, wifiIpV6Addr);
    }

    public static int setCfgWifiNicName(String wifiNicName) {
        return setGetMultiCfgItemHandler().setString(CFG_WIFI_NIC_NAME, wifiNicName);
    }

    public static int setCfgCellularNetClass(int cellularNetClass) {
        return setGetMultiCfgItemHandler().setUint(CFG_CELLULAR_NET_CLASS, cellularNetClass);
    }

    /**
     * Receives the string from TelephonyManager.getSimOperator and stores it as given.
     */
    public static int setCfgMccMnc(String mccMnc) {
        return setGetMultiCfgItemHandler().setString(53, mccMnc);
    }

    public static int setCfgCellularConnectFlag(int cellularConnectFlag) {
        return setGetMultiCfgItemHandler().setUint(CFG_CELLULAR_CONNECT_FLAG, cellularConnectFlag);
    }

    public static int setCfgCellularIpV4Addr(String cellularIpV4Addr) {
        return setGetMultiCfgItemHandler().setString(CFG_CELLULAR_IP_V_4, cellularIpV4Addr);
    }

    public static int setCfgCellularIpV6Addr(String cellularIpV6Addr) {
        return setGetMultiCfgItemHandler().setString(CFG_CELLULAR_IP_V_6, cellularIpV6Addr);
    }

    public static int setCfgCellularNicName(String cellularNicName) {
        return setGetMultiCfgItemHandler().setString(CFG_CELLULAR_NIC_NAME, cellularNicName);
    }

    public static int setCfgMeteredHint(int meteredHint) {
        return setGetMultiCfgItemHandler().setUint(52, meteredHint);
    }

    public static String getCfgCellularIpV4Addr() {
        return setGetMultiCfgItemHandler().getString(CFG_CELLULAR_IP_V_4);
    }

    public static String getCfgCellularIpV6Addr() {
        return setGetMultiCfgItemHandler().getString(CFG_CELLULAR_IP_V_6);
    }

    /**
     * Creates a new handle on every call, bound to the initial USP instance, and none is kept
     * between calls.
     */
    private static UspCfg setGetMultiCfgItemHandler() {
        return new UspCfg(UspSys.getInitialInstanceId(), 16);
    }
}
