/*
 * Exposes fixed status bar disable-flag values and applies a chosen value through
 * StatusBarManagerEx. getDisableNone returns 0, and each other getter returns a single-bit value,
 * so values can be OR-ed. For example, getDisableHome() | getDisableBack() gives 6291456.
 */
package com.huawei.meetime.vendor.emui.app;

import android.content.Context;

import com.huawei.android.app.StatusBarManagerEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.app.StatusBarManagerApi;

@ApiDefine(uri = StatusBarManagerApi.class)
@Singleton
public class StatusBarManagerEmui implements StatusBarManagerApi {

    @Override
    public int getDisableNone() {
        return 0;
    }

    @Override
    public int getDisableHome() {
        return 2097152;
    }

    @Override
    public int getDisableBack() {
        return 4194304;
    }

    @Override
    public int getDisableSearch() {
        return 33554432;
    }

    @Override
    public int getDisableExpand() {
        return 65536;
    }

    @Override
    public void disableFlag(Context context, int disableFlag) {
        // A null context does nothing; otherwise a new StatusBarManagerEx is created on each call.
        if (context != null) {
            StatusBarManagerEx statusBarManagerEx = new StatusBarManagerEx();
            statusBarManagerEx.disable(context, disableFlag);
        }
    }
}
