/*
 * Returns the window layout parameters of a given Toast by delegating to ToastEx.getWindowParams,
 * logging each entry at info level first.
 */
package com.huawei.meetime.vendor.emui.widget;

import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.huawei.android.widget.ToastEx;
import com.huawei.base.utils.LogUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.meetime.vendor.api.widget.ToastApi;

@ApiDefine(uri = ToastApi.class)
public class ToastEmui implements ToastApi{
    private static final String TAG = "Toast";
    @Override
    public WindowManager.LayoutParams getWindowParams(@NonNull Toast toast) {
        LogUtils.info(TAG, "enter getWindowParams");
        return ToastEx.getWindowParams(toast);
    }
}
