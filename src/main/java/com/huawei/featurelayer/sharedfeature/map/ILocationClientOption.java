/*
 * Setters for location request settings such as GPS preference, HTTP timeout, interval, caching,
 * mode, address lookup, one-shot location and Wi-Fi scanning; getLocationClientOption returns the
 * configured option as an untyped Object.
 */
package com.huawei.featurelayer.sharedfeature.map;

public interface ILocationClientOption {

    Object getLocationClientOption();

    void setGpsFirst(boolean gpsFirst);

    void setHttpTimeOut(int httpTimeOut);

    void setInterval(long interval);

    void setLocationCacheEnable(boolean locationCacheEnable);

    void setLocationMode(int locationMode);

    void setNeedAddress(boolean needAddress);

    void setOnceLocation(boolean onceLocation);

    void setOnceLocationLatest(boolean onceLocationLatest);

    void setWifiActiveScan(boolean wifiActiveScan);

    void setWifiScan(boolean wifiScan);
}
