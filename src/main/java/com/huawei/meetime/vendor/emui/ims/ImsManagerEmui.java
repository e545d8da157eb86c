/*
 * Answers IMS capability questions by passing each call unchanged to static HwImsManager methods,
 * with no state or null checks of its own. Methods that take a subId report on that subscription,
 * while isDualImsAvailable takes no subscription at all.
 */
package com.huawei.meetime.vendor.emui.ims;

import android.content.Context;

import com.android.ims.HwImsManager;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.ims.ImsManagerApi;

/**
 * ImsManagerEmui
 */
@Singleton
@ApiDefine(uri = ImsManagerApi.class)
public class ImsManagerEmui implements ImsManagerApi {

    @Override
    public int getRttEnable(Context context, int subId) {
        // The int result is returned exactly as HwImsManager gives it and is not turned into a
        // boolean here.
        return HwImsManager.getRttEnable(context, subId);
    }

    @Override
    public boolean isDualImsAvailable() {
        return HwImsManager.isDualImsAvailable();
    }

    @Override
    public boolean isEnhanced4gLteModeSettingEnabledByUser(Context context, int subId) {
        return HwImsManager.isEnhanced4gLteModeSettingEnabledByUser(context, subId);
    }

    @Override
    public boolean isVtEnabledByPlatform(Context context, int subId) {
        return HwImsManager.isVtEnabledByPlatform(context, subId);
    }

    @Override
    public boolean isVtEnabledByUser(Context context, int subId) {
        return HwImsManager.isVtEnabledByUser(context, subId);
    }
};
