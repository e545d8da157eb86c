/*
 * Mutable holder for the current network state and signal readings; QosStateEventHandler's
 * getRssi, for one, reads its state through accessors and its signal values through public fields.
 * State and validity change through setters, the readings are assigned directly, and every int
 * starts at 0. toString writes all fields on one line.
 */
package com.huawei.caas.net;

/**
 * CAAS引擎需要的网络信息，包括Wi-Fi信号强度、Cellular信号强度、网络状态等。
 *
 */
public class HwNetInfo {

    /**
     * getRssi compares this value and wifiState against 1 to choose which reading to report,
     * checking Wi-Fi first.
     */
    private int cellularState = 0;
    private int wifiState = 0;

    private boolean isValidate = false;

    public int getCellularState() {
        return cellularState;
    }

    public int getWifiState() {
        return wifiState;
    }

    public boolean isValidate() {
        return isValidate;
    }

    public void setCellularState(int state) {
        cellularState = state;
    }

    public void setValidate(boolean validate) {
        isValidate = validate;
    }

    public void setWifiState(int state) {
        wifiState = state;
    }

    @Override
    public String toString() {
        return "NetInfo " + "{ cellularState" + cellularState
                + " wifiState" + wifiState + ", cellularClass=" + cellularNetClass
                + " lteRsrp" + lteRsrp
                + " lteRsrq" + lteRsrq
                + " wcdmaRscp" + wcdmaRscp
                + " evdoDbm" + evdoDbm
                + " radioSigLevel" + radioSigLevel
                + ", wifiClass" + wifiNetClass
                + " wifiRssi" + wifiRssi
                + ", isValidate" + isValidate;
    }

    public int cellularNetClass = 0;
    public int wifiNetClass = 0;

    /**
     * getRssi reports this value when the Wi-Fi state is not 1 and the cellular state is 1.
     */
    public int lteRsrp = 0;
    public int lteRsrq = 0;
    // WCDMA received signal code power in dbm
    public int wcdmaRscp = 0;
    public int evdoDbm = 0;
    public int radioSigLevel = 0;
    /**
     * getRssi reports this value whenever the Wi-Fi state is 1, regardless of the cellular state.
     */
    public int wifiRssi = 0;
}
