/*
 * Applies status bar disable flags for StatusBarManagerApi, creating a new Honor
 * StatusBarManagerEx on each call, and exposes the flag values as fixed constants. Each non-zero
 * constant is a single bit, so they can be combined: expand | home gives 65536 | 2097152 =
 * 2162688, while none is 0.
 */
package com.huawei.meetime.vendor.hihonor.app;

import android.content.Context;

import com.hihonor.android.app.StatusBarManagerEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.app.StatusBarManagerApi;

@Singleton
@ApiDefine(uri = StatusBarManagerApi.class)
public class StatusBarManagerHonor implements StatusBarManagerApi {

    @Override
    public void disableFlag(Context context, int flag) {
        // With a null context nothing is created and the call does nothing.
        if (context != null) {
            StatusBarManagerEx statusBarManagerEx = new StatusBarManagerEx();
            statusBarManagerEx.disable(context, flag);
        }
    }

    @Override
    public int getDisableExpand() {
        return 65536;
    }

    @Override
    public int getDisableNone() {
        return 0;
    }

    @Override
    public int getDisableBack() {
        return 4194304;
    }

    @Override
    public int getDisableHome() {
        return 2097152;
    }

    @Override
    public int getDisableSearch() {
        return 33554432;
    }
}
