/*
 * Obtains the window layout parameters of a Toast through the Honor ToastEx helper and logs each
 * call.
 */
package com.huawei.meetime.vendor.hihonor.widget;

import android.view.WindowManager;
import android.widget.Toast;

import com.hihonor.android.widget.ToastEx;
import com.huawei.base.utils.LogUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.meetime.vendor.api.widget.ToastApi;

/**
 * Toast
 */
@ApiDefine(uri = ToastApi.class)
public class ToastHonor implements ToastApi {
    private static final String TAG = "ToastHonor";

    @Override
    public WindowManager.LayoutParams getWindowParams(Toast toast) {
        LogUtils.info(TAG, "enter getWindowParams");
        // Returns whatever ToastEx reports for this toast; nothing is cached here.
        return ToastEx.getWindowParams(toast);
    }
}
