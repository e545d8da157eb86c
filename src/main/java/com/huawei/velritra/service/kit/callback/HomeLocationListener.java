/*
 * Single-method callback that receives a HomeLocationEntity when the location changes.
 */
package com.huawei.velritra.service.kit.callback;

import com.huawei.velritra.service.kit.model.HomeLocationEntity;

/**
 * 家庭位置变化回调
 */
public interface HomeLocationListener {
    void onHomeLocationChanged(HomeLocationEntity entity);
}
