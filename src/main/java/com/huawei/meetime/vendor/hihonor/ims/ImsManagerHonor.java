/*
 * Forwards ImsManagerApi queries one to one to the vendor SDK's HwImsManager, adding no checks,
 * caching or state of its own. Four queries pass a context and a phoneId through unchanged, while
 * isDualImsAvailable needs neither.
 */
package com.huawei.meetime.vendor.hihonor.ims;

import android.content.Context;

import com.hihonor.android.ims.HwImsManager;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.ims.ImsManagerApi;

@Singleton
@ApiDefine(uri = ImsManagerApi.class)
public class ImsManagerHonor implements ImsManagerApi {
    @Override
    public boolean isVtEnabledByPlatform(Context context,int phoneId) {
        return HwImsManager.isVtEnabledByPlatform(context,phoneId);
    }

    @Override
    public int getRttEnable(Context context, int phoneId) {
        // The SDK value comes back as an int rather than a boolean, so callers must interpret it
        // themselves.
        return HwImsManager.getRttEnable(context, phoneId);
    }

    @Override
    public boolean isEnhanced4gLteModeSettingEnabledByUser(Context context, int phoneId) {
        return HwImsManager.isEnhanced4gLteModeSettingEnabledByUser(context,phoneId);
    }

    @Override
    public boolean isVtEnabledByUser(Context context, int phoneId) {
        return HwImsManager.isVtEnabledByUser(context,phoneId);
    }

    @Override
    public boolean isDualImsAvailable() {
        return HwImsManager.isDualImsAvailable();
    }
}
