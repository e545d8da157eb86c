/*
 * Obtains a vendor implementation from the service registry under the Vendor module name. It then
 * exposes block-list and white-list operations on phone numbers, which are passed as Bundle
 * arguments along with type and flag integers; these Bundle-based calls return an int.
 */
package com.huawei.meetime.vendor.api.constant;

import android.os.Bundle;

import com.huawei.meetime.vendor.ApiFactory;

/**
 * HarassmentInterceptionServiceApi
 */
public interface HarassmentInterceptionServiceApi {
    /**
     * create instance
     *
     * @return instance
     */
    static HarassmentInterceptionServiceApi create() {
        // ApiFactory throws NotImplementedError when no implementation is registered, so create
        // never returns null.
        return ApiFactory.create(ApiFactory.MODULE_NAME, HarassmentInterceptionServiceApi.class);
    }

    boolean isBlackListServiceAvailable();

    String[] queryPhoneNumberBlockItem();

    int setPhoneNumberBlockList(final Bundle args, final int type, final int flag);

    int checkPhoneNumberFromWhiteItem(final Bundle param, final int type);

    int checkPhoneNumberFromBlockItem(final Bundle params, final int type);

    int removePhoneNumberFromWhiteItem(final Bundle params, final int type, final int flag);

    int removePhoneNumberBlockItem(final Bundle params, final int type, final int flag);

    int addPhoneNumberBlockItem(final Bundle params, final int type, final int flag);
}
