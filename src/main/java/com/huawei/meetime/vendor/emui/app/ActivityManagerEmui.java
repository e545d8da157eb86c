/*
 * Implements ActivityManagerApi by forwarding window-mode, current-user, one-step-window,
 * free-form and game DND queries to ActivityManagerEx. Two of the queries first check the version
 * code from EmuiVersionUtil. Below 21 they return a fixed fallback instead of calling the
 * extension API. No state is kept between calls.
 */
package com.huawei.meetime.vendor.emui.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huawei.android.app.ActivityManagerEx;
import com.huawei.base.utils.EmuiVersionUtil;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.app.ActivityManagerApi;

@ApiDefine(uri = ActivityManagerApi.class)
@Singleton
public class ActivityManagerEmui implements ActivityManagerApi {
    /**
     * Fallback window mode, returned for a null activity or when the version code is below 21.
     */
    public static final int HW_WINDOWING_MODE_DEFAULT = 0;

    @Override
    public int getHwMultiWindowingModeFreeForm() {
        // Fixed constant; it is not read from the system.
        return 102;
    }

    @Override
    public int getCurrentWindowMode(Activity activity) {
        // A null activity returns the default before the version check runs.
        if (activity == null) {
            return HW_WINDOWING_MODE_DEFAULT;
        }
        // Example: with version code 20 the call is skipped and the result is 0, while with 21 or
        // more ActivityManagerEx supplies the activity's mode.
        if (EmuiVersionUtil.getEmuiVersionCode() >= 21) {
            return ActivityManagerEx.getActivityWindowMode(activity);
        }
        return HW_WINDOWING_MODE_DEFAULT;
    }

    @Override
    public int getCurrentUser() {
        return ActivityManagerEx.getCurrentUser();
    }

    @Override
    public void startActivityOneStepWindow(Context context, Intent intent, int floatingBoxMode) {
        ActivityManagerEx.startActivityOneStepWindow(context, intent, floatingBoxMode);
    }

    @Override
    public boolean isFreeFormVisible() {
        return ActivityManagerEx.isFreeFormVisible();
    }

    @Override
    public boolean isGameDndOnEx() {
        // Uses the same threshold as getCurrentWindowMode, so a version code below 21 reports
        // false without calling ActivityManagerEx.
        if (EmuiVersionUtil.getEmuiVersionCode() < 21) {
            return false;
        }
        return ActivityManagerEx.isGameDndOnEx();
    }
}
