/*
 * Location client contract: init with a Context, register an HwMapLocationListener and an
 * HwMapLocationClientOption, start and stop updates, and call onDestroy for teardown.
 * unRegisterLocationListener takes back a specific listener instance.
 */
package com.huawei.featurelayer.sharedfeature.map;

import android.content.Context;

import com.huawei.featurelayer.sharedfeature.map.location.HwMapLocationClientOption;
import com.huawei.featurelayer.sharedfeature.map.location.HwMapLocationListener;

public interface ILocationClient {
    void init(Context context);

    void setLocationListener(HwMapLocationListener listener);

    void setLocationOption(HwMapLocationClientOption option);

    void startLocation();

    void stopLocation();

    void onDestroy();

    void unRegisterLocationListener(HwMapLocationListener listener);
}
