/*
 * Stand-in for the app market update SDK, which no registry serves: the market is not there, so
 * an update check answers that the store cannot be reached.
 */
package com.huawei.updatesdk.service.otaupdate;

import android.content.Intent;

/** Told the result of an update check. */
public interface CheckUpdateCallBack {
    void onUpdateInfo(Intent intent);

    void onMarketInstallInfo(Intent intent);

    void onMarketStoreError(int responseCode);

    void onUpdateStoreError(int responseCode);
}
