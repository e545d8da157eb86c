/*
 * Declares email-address checks whose implementation is obtained from ApiFactory under the
 * "Vendor" key.
 */
package com.huawei.meetime.vendor.api.provider;

import android.content.Intent;

import com.huawei.meetime.vendor.ApiFactory;

public interface TelephonyApi {
    static TelephonyApi create(){
        return ApiFactory.create("Vendor", TelephonyApi.class);
    }
    boolean isEmailAddress(String string);

    /**
     * Besides the address, takes an Intent and a data name that the implementation can consult.
     */
    boolean isEmailAddressCatchNoExtApi(String email, Intent dataIntent, String dataName);
}
