/*
 * Checks whether an address is an email address through TelephonyEx.Mms.isEmailAddress, in two
 * variants. One lets NoExtAPIException escape; the other turns it into false plus a flag on an
 * intent.
 */
package com.huawei.meetime.vendor.hihonor.provider;

import android.content.Intent;

import com.hihonor.android.provider.TelephonyEx;
import com.hihonor.android.util.NoExtAPIException;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.provider.TelephonyApi;

@ApiDefine(uri = TelephonyApi.class)
@Singleton
public class TelephonyHonor implements TelephonyApi {
    @Override
    public boolean isEmailAddress(String address) {
        return TelephonyEx.Mms.isEmailAddress(address);
    }

    @Override
    public boolean isEmailAddressCatchNoExtApi(String address, Intent intent, String key) {
        try {
            return TelephonyEx.Mms.isEmailAddress(address);
        } catch (NoExtAPIException e) {
            // Records the missing extension as a true boolean extra under the caller's key. That
            // lets a false caused by a missing API be told apart from an address that simply is
            // not email. The intent must be non-null on this path.
            intent.putExtra(key, true);
            return false;
        }
    }
}
