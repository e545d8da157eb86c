/*
 * Returns fixed key codes, 710 for swing left and 711 for swing right, with no lookup at runtime.
 */
package com.huawei.meetime.vendor.emui.view;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.view.KeyEventApi;

/**
 * KeyEventEmui
 *
 */
@ApiDefine(uri = KeyEventApi.class)
@Singleton
public class KeyEventEmui implements KeyEventApi {
    @Override
    public int getKeyCodeSwingLeft() {
        return 710;
    }

    @Override
    public int getKeyCodeSwingRight() {
        return 711;
    }
}
