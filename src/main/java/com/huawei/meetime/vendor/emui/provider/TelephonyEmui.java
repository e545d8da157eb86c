/*
 * Implements TelephonyApi email checks through TelephonyEx.Mms. isEmailAddress lets any exception
 * propagate, while the second method catches a missing extension API.
 */
package com.huawei.meetime.vendor.emui.provider;

import android.content.Intent;

import com.huawei.android.provider.TelephonyEx;
import com.huawei.android.util.NoExtAPIException;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.provider.TelephonyApi;

@ApiDefine(uri = TelephonyApi.class)
@Singleton
public class TelephonyEmui implements TelephonyApi {
    @Override
    public boolean isEmailAddress(String address) {
        return TelephonyEx.Mms.isEmailAddress(address);
    }

    /**
     * On NoExtAPIException, returns false and sets the boolean extra named by extra to true on
     * fileIntent, so callers can tell an unavailable check from a real non-email address.
     */
    @Override
    public boolean isEmailAddressCatchNoExtApi(String address, Intent fileIntent, String extra) {
        boolean isEmail;
        try {
            isEmail = TelephonyEx.Mms.isEmailAddress(address);
        } catch (NoExtAPIException e) {
            isEmail = false;
            fileIntent.putExtra(extra, true);
        }
        return isEmail;
    }
}
