/*
 * Reports the device's country ISO code through CountryDetectorEx, either once on request or
 * through a listener. addCountryListener wraps the caller's callback in a CountryListenerEx and
 * registers it on a new detector with the given looper. getCountryIso builds a fresh detector for
 * each call.
 */
package com.huawei.meetime.vendor.emui.location;

import android.content.Context;
import android.os.Looper;

import com.huawei.android.location.CountryDetectorEx;
import com.huawei.android.location.CountryListenerEx;
import com.huawei.base.utils.LogUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.meetime.vendor.api.location.CountryDetectorApi;

/**
 * CountryDetectorManager.
 *
 */
@ApiDefine(uri = CountryDetectorApi.class)
public class CountryDetectorEmui implements CountryDetectorApi {
    private static final String TAG = "CountryDetector";

    @Override
    public void addCountryListener(Looper looper, Context context, IcountryIsoCallback iCountryIso) {
        // With a null looper or context, nothing is registered and the caller never receives a
        // callback.
        if ((looper == null) || (context == null)) {
            LogUtils.info(TAG, "addCountryListener input wrong, return");
            return;
        }

        CountryListenerEx countryListenerEx = new CountryListenerEx() {
            @Override
            public void onCountryDetected(String countryIso) {
                // A null callback is allowed; detections are then dropped.
                if (iCountryIso != null) {
                    iCountryIso.onCountryDetected(countryIso);
                }
            }
        };

        CountryDetectorEx countryDetectorEx = new CountryDetectorEx(context);
        countryDetectorEx.addCountryListener(countryListenerEx, looper);
    }

    @Override
    public String getCountryIso(Context context) {
        return new CountryDetectorEx(context).getCountryIso();
    }

}
