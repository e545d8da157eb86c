/*
 * Implements DreamServiceApi by asking DreamServiceEx whether the device is currently dreaming.
 */
package com.huawei.meetime.vendor.hihonor.service;

import android.os.RemoteException;

import com.hihonor.android.service.dreams.DreamServiceEx;
import com.huawei.base.utils.LogUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.service.DreamServiceApi;

@ApiDefine(uri = DreamServiceApi.class)
@Singleton
public class DreamServiceHonor implements DreamServiceApi {
    private static final String TAG = "DreamServiceHonor";

    @Override
    public boolean isDreaming() {
        // A RemoteException from the query is logged and answered with false, so false means
        // either not dreaming or that the query itself failed.
        try {
            return DreamServiceEx.isDreaming();
        } catch (RemoteException e) {
            LogUtils.error(TAG, "failed to query dream manager");
        }
        return false;
    }
}
