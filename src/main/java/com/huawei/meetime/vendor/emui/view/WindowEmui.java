/*
 * Passes a window and a split action bar setting straight to WindowEx.setSplitActionBarAlways,
 * keeping no state of its own.
 */
package com.huawei.meetime.vendor.emui.view;

import android.view.Window;

import com.huawei.android.view.WindowEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.view.WindowApi;

/**
 * WindowEmui emui实现
 *
 */
@ApiDefine(uri = WindowApi.class)
@Singleton
public class WindowEmui implements WindowApi {
    @Override
    public void setSplitActionBarAlways(Window window, boolean splitActionBar) {
        // Nothing is returned, so callers get no sign of whether the setting took effect.
        WindowEx.setSplitActionBarAlways(window, splitActionBar);
    }
}
