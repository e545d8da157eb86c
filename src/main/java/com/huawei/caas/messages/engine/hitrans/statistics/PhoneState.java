package com.huawei.caas.messages.engine.hitrans.statistics;

/**
 * this class holds phone's state, including call state, network state, signal strength
 * wifi frequency etc.
 */
public class PhoneState {
    /**
     * Values are copied from TelephonyManager and WifiManager; a field not read keeps its default,
     * which is -1 for signal strength and wifi frequency and 0 for the others.
     */
    private int callState;

    private int networkType;

    /**
     * Holds the Wi-Fi RSSI instead of the cellular level when Wi-Fi is fully connected, so the
     * unit depends on the network in use.
     */
    private int signalStrength;

    /**
     * Wi-Fi channel frequency, or -1 when Wi-Fi is not in the COMPLETED supplicant state.
     */
    private int wifiFrequency;

    /**
     * get function for callState field
     *
     * @return callState
     */
    public int getCallState() {
        return callState;
    }

    /**
     * get function for networkType field
     *
     * @return networkType
     */
    public int getNetworkType() {
        return networkType;
    }

    /**
     * get function for signalStrength field
     *
     * @return signalStrength
     */
    public int getSignalStrength() {
        return signalStrength;
    }

    /**
     * get function for wifiFrequency field
     *
     * @return wifiFrequency
     */
    public int getWifiFrequency() {
        return wifiFrequency;
    }

    /**
     * set function for callState field
     *
     * @param callState callState
     */
    public void setCallState(int callState) {
        this.callState = callState;
    }

    /**
     * set function for networkType field
     *
     * @param networkType networkType
     */
    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    /**
     * set function for signalStrength field
     *
     * @param signalStrength signalStrength
     */
    public void setSignalStrength(int signalStrength) {
        this.signalStrength = signalStrength;
    }

    /**
     * set function for wifiFrequency field
     *
     * @param wifiFrequency wifiFrequency
     */
    public void setWifiFrequency(int wifiFrequency) {
        this.wifiFrequency = wifiFrequency;
    }
}
