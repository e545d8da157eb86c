package com.huawei.hicaas.hms.callback;

import android.content.Intent;

import com.huawei.hicaas.hms.model.HmsInfo;

/**
 * HmsCallback
 */
public interface IHmsCallback {
    /**
     * Called with the result of getting HmsInfo.
     *
     * @param resultCode resultcode
     * @param hmsInfo hmsinfo
     * @param intent intent
     */
    void onGetHmsInfo(int resultCode, HmsInfo hmsInfo, Intent intent);
}
