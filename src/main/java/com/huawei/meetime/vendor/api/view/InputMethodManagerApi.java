/*
 * Returns the visible height of the input method window as an int, with the implementation
 * resolved through ApiFactory.
 */
package com.huawei.meetime.vendor.api.view;

import com.huawei.meetime.vendor.ApiFactory;

public interface InputMethodManagerApi {
    static InputMethodManagerApi create() {
        return ApiFactory.create("Vendor", InputMethodManagerApi.class);
    }

    int getInputMethodWindowVisibleHeight();
}
