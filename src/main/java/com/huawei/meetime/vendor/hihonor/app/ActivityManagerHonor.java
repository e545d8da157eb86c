/*
 * Adapts ActivityManagerApi to the Honor ActivityManagerEx extension, mostly by direct delegation.
 * The game do-not-disturb and window-mode queries first check the EMUI version code and return a
 * fallback below 21 without calling the extension. The free-form mode id is a fixed constant.
 */
package com.huawei.meetime.vendor.hihonor.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.hihonor.android.app.ActivityManagerEx;
import com.huawei.base.utils.EmuiVersionUtil;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.app.ActivityManagerApi;

@Singleton
@ApiDefine(uri = ActivityManagerApi.class)
public class ActivityManagerHonor implements ActivityManagerApi {
    public static final int HW_WINDOWING_MODE_DEFAULT = 0;

    @Override
    public boolean isGameDndOnEx() {
        // Below version code 21 the extension is not called, and game do-not-disturb reads as off.
        if (EmuiVersionUtil.getEmuiVersionCode() < 21) {
            return false;
        }
        return ActivityManagerEx.isGameDndOnEx();
    }

    @Override
    public int getCurrentUser() {
        return ActivityManagerEx.getCurrentUser();
    }

    @Override
    public void startActivityOneStepWindow(Context context, Intent intent, int windowingMode) {
        ActivityManagerEx.startActivityOneStepWindow(context, intent, windowingMode);
    }

    @Override
    public int getCurrentWindowMode(Activity activity) {
        // A null activity also falls back to HW_WINDOWING_MODE_DEFAULT (0) instead of being passed
        // to the extension.
        if (activity == null || EmuiVersionUtil.getEmuiVersionCode() < 21) {
            return HW_WINDOWING_MODE_DEFAULT;
        }

        return ActivityManagerEx.getActivityWindowMode(activity);
    }

    @Override
    public boolean isFreeFormVisible() {
        return ActivityManagerEx.isFreeFormVisible();
    }

    @Override
    public int getHwMultiWindowingModeFreeForm() {
        return 102;
    }
}
