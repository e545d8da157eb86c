/*
 * Reports whether the device is currently dreaming (the screensaver state) by asking
 * DreamServiceEx, bound as the DreamServiceApi singleton. A remote failure is logged and reported
 * as not dreaming.
 */
package com.huawei.meetime.vendor.emui.service;

import android.os.RemoteException;

import com.huawei.android.service.dreams.DreamServiceEx;
import com.huawei.base.utils.LogUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.service.DreamServiceApi;

@Singleton
@ApiDefine(uri = DreamServiceApi.class)
public class DreamServiceEmui implements DreamServiceApi {
    private static final String TAG = "DreamServiceEmui";

    @Override
    public boolean isDreaming() {
        try {
            return DreamServiceEx.isDreaming();
        } catch (RemoteException ex) {
            LogUtils.error(TAG, "failed to query dream manager");
        }
        return false;
    }
}
