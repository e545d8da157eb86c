/*
 * Supplies two int key codes, for swing-left and swing-right, through an implementation obtained
 * from ApiFactory.
 */
package com.huawei.meetime.vendor.api.view;

import com.huawei.meetime.vendor.ApiFactory;

/**
 * KeyEventApi
 */

public interface KeyEventApi {
    static KeyEventApi create() {
        return ApiFactory.create("Vendor", KeyEventApi.class);
    }

    int getKeyCodeSwingLeft();

    int getKeyCodeSwingRight();
}
