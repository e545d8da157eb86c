/*
 * Reports the visible height of the input method window by passing the shared InputMethodManagerEx
 * instance to its static height helper.
 */
package com.huawei.meetime.vendor.emui.view;

import com.huawei.android.view.inputmethod.InputMethodManagerEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.view.InputMethodManagerApi;

/**
 * InputMethodManagerEmui emui实现
 *
 */
@ApiDefine(uri = InputMethodManagerApi.class)
@Singleton
public class InputMethodManagerEmui implements InputMethodManagerApi {
    @Override
    public int getInputMethodWindowVisibleHeight() {
        // The framework value is returned as is, with no caching or adjustment.
        return InputMethodManagerEx
                .getInputMethodWindowVisibleHeight(InputMethodManagerEx.getInstance());
    }
}
