package com.huawei.meetime.vendor.api.app;

import android.content.Context;

import com.huawei.meetime.vendor.ApiFactory;

/**
 * StatusBarManagerApi
 */
public interface StatusBarManagerApi {
    /**
     * create StatusBarManagerApi
     *
     * @return StatusBarManagerApi
     */
    static StatusBarManagerApi create() {
        // Each call repeats the lookup under the "Vendor" module. It throws NotImplementedError
        // when nothing is registered. The disable values come from the implementation, so pass
        // what these getters return to disableFlag rather than literals.
        return ApiFactory.create(ApiFactory.MODULE_NAME, StatusBarManagerApi.class);
    }

    /**
     * GetDisableSearch
     *
     * @return disable search value
     */
    int getDisableSearch();

    /**
     * GetDisableExpand
     *
     * @return disable expand value
     */
    int getDisableExpand();

    /**
     * GetDisableHome
     *
     * @return int disable home
     */
    int getDisableHome();

    /**
     * GetDisableBack
     *
     * @return disable back value
     */
    int getDisableBack();

    /**
     * GetDisableNone
     *
     * @return disable none value
     */
    int getDisableNone();

    /**
     * DisableFlag
     *
     * @param context context
     * @param flag    flags
     */
    void disableFlag(Context context, int flag);
}
