/*
 * Configures the HiAnalytics library with the device identifier switches and a collect URL at
 * index 0; init creates that configuration, refresh rebuilds it and applies it with the given
 * refresh flag, and isInit reports the library's own init flag.
 */
package com.huawei.hms.utils;

import android.content.Context;

import com.huawei.hianalytics.hms.HiAnalytics;
import com.huawei.hianalytics.hms.HiAnalyticsConf;

public class HMSBIInit {
    public void init(Context context, boolean enableImei, boolean enableUdid, boolean enableSn, String collectUrl) {
        Checker.checkNonNull(context, "context must not be null.");
        // Only init stores a context, and it is the application context rather than the one passed
        // in; refresh does not update it.
        ResourceLoaderUtil.setmContext(context.getApplicationContext());
        new HiAnalyticsConf.Builder(context).setEnableImei(enableImei).setEnableUDID(enableUdid).setEnableSN(enableSn).setCollectURL(0, collectUrl).create();
    }

    public void refresh(Context context, boolean enableImei, boolean enableUdid, boolean enableSn, String collectUrl, final boolean refreshFlag) {
        Checker.checkNonNull(context, "context must not be null.");
        new HiAnalyticsConf.Builder(context).setEnableImei(enableImei).setEnableUDID(enableUdid).setEnableSN(enableSn).setCollectURL(0, collectUrl).refresh(refreshFlag);
    }

    public boolean isInit() {
        return HiAnalytics.getInitFlag();
    }
}
