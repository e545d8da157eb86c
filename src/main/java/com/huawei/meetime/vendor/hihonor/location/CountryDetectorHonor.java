/*
 * Obtains a country ISO code through the SDK's CountryDetectorEx, either once on demand or by a
 * listener attached to a looper. Both methods build a new detector from the context on each call
 * and keep no reference to it afterwards.
 */
package com.huawei.meetime.vendor.hihonor.location;

import android.content.Context;
import android.os.Looper;

import com.hihonor.android.location.CountryDetectorEx;
import com.hihonor.android.location.CountryListenerEx;
import com.huawei.base.utils.LogUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.meetime.vendor.api.location.CountryDetectorApi;

@ApiDefine(uri = CountryDetectorApi.class)
public class CountryDetectorHonor implements CountryDetectorApi {
    private static final String TAG = "CountryDetectorHonor";

    @Override
    public String getCountryIso(Context context) {
        final CountryDetectorEx countryDetectorEx = new CountryDetectorEx(context);
        return countryDetectorEx.getCountryIso();
    }

    @Override
    public void addCountryListener(Looper looper,
                                   Context context,
                                   IcountryIsoCallback icountryIsoCallback) {
        // Bad input is logged only at info level and then ignored, so the caller gets no sign that
        // no listener was registered.
        if (looper == null || context == null) {
            LogUtils.info(TAG, "addCountryListener input wrong, return");
            return;
        }

        final CountryListenerEx countryListener = new CountryListenerEx() {
            @Override
            public void onCountryDetected(String countryIso) {
                // A null callback is allowed: the listener is still registered but drops every
                // detection.
                if (null != icountryIsoCallback) {
                    icountryIsoCallback.onCountryDetected(countryIso);
                }
            }
        };
        final CountryDetectorEx countryDetectorEx = new CountryDetectorEx(context);
        countryDetectorEx.addCountryListener(countryListener, looper);
    }
}
