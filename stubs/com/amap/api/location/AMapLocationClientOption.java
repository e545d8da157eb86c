/*
 * Stand-in for the AMap (Gaode) maps SDK, which no registry serves: a plain version that lets the
 * location screens run without the map service.
 */
package com.amap.api.location;

/** How the client locates. */
public class AMapLocationClientOption {
    /** Accuracy modes. */
    public enum AMapLocationMode {
        Battery_Saving, Device_Sensors, Hight_Accuracy
    }

    private AMapLocationMode mMode = AMapLocationMode.Hight_Accuracy;
    private boolean mIsOnceLocationLatest;
    private boolean mIsNeedAddress = true;
    private boolean mIsMockEnable;
    private boolean mIsLocationCacheEnable = true;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        mMode = mode;
        return this;
    }

    public AMapLocationClientOption setOnceLocationLatest(boolean isOnce) {
        mIsOnceLocationLatest = isOnce;
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean isNeed) {
        mIsNeedAddress = isNeed;
        return this;
    }

    public AMapLocationClientOption setMockEnable(boolean isEnable) {
        mIsMockEnable = isEnable;
        return this;
    }

    public void setLocationCacheEnable(boolean isEnable) {
        mIsLocationCacheEnable = isEnable;
    }
}
