/*
 * Exposes HiCallHelperApi as a singleton service through its annotations. It hands every
 * registered listener to the HiCallUtil singleton, which keeps the listener set and forwards call
 * events to it.
 */
package com.huawei.hicallmanager.meetime;

import com.huawei.base.utils.LogUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.platformapi.hicallmanager.HiCallHelperApi;
import com.huawei.meetime.platformapi.hicallmanager.callback.HiCallListener;

@ApiDefine(uri = HiCallHelperApi.class)
@Singleton
public class HiCallHelper implements HiCallHelperApi {
    private static final String TAG = HiCallHelper.class.getSimpleName();

    public HiCallHelper() {
        LogUtils.info(TAG, "HiCallHelper");
    }

    @Override
    public void addHiCallListener(HiCallListener hiCallListener) {
        LogUtils.info(TAG, "setHiCallListener, listener = " + hiCallListener);
        HiCallUtil.getInstance().addHiCallListener(hiCallListener);
    }
}
