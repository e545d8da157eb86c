/*
 * Looks up regional data through LocaleHelperEx, using the language of the default locale.
 * getBlackRegions returns the caller's defaultValue for a null context or on NoExtAPIException.
 * The two country-name methods run the same lookup as each other. They return an empty string when
 * NoExtAPIException is thrown.
 */
package com.huawei.meetime.vendor.emui.app;

import android.content.Context;

import com.huawei.android.app.LocaleHelperEx;
import com.huawei.android.util.NoExtAPIException;
import com.huawei.base.utils.LogUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.app.LocaleHelperApi;

import java.util.List;
import java.util.Locale;

@ApiDefine(uri = LocaleHelperApi.class)
@Singleton
public class LocaleHelperEmui implements LocaleHelperApi {
    private static final String TAG = "LocaleHelper";

    @Override
    public List<String> getBlackRegions(Context context, List<String> defaultValue) {
        if (context != null) {
            try {
                Locale defaultLocale = Locale.getDefault();
                // Keeps only the default locale's language and drops its country, so a default of
                // en_US becomes en.
                Locale locale = new Locale(defaultLocale.getLanguage());
                return LocaleHelperEx.getBlackRegions(context, locale);
            } catch (NoExtAPIException e) {
                LogUtils.error(TAG, "getBlackRegions fail, NoExtAPIException");
                return defaultValue;
            }
        }
        return defaultValue;
    }

    @Override
    public String getCountryNameByCountryIso(String countryIso) {
        String hwLanguage = "";
        try {
            // Builds a locale from the default language and the given ISO code, so language fr
            // with code DE gives fr_DE. It then asks for that country's name as displayed in the
            // default locale.
            hwLanguage = LocaleHelperEx.getDisplayCountry(new Locale(Locale.getDefault().getLanguage(), countryIso), Locale.getDefault());
        } catch (NoExtAPIException e) {
            LogUtils.error(TAG, "getDisplayCountry fail, NoExtAPIException");
        }
        return hwLanguage;
    }

    @Override
    public String getDisplayCountry(String countryIso) {
        String hwLanguage = "";
        try {
            // Same lookup as getCountryNameByCountryIso, so both give the same result for the same
            // input.
            hwLanguage = LocaleHelperEx.getDisplayCountry(new Locale(Locale.getDefault().getLanguage(), countryIso), Locale.getDefault());
        } catch (NoExtAPIException e) {
            LogUtils.error(TAG, "getDisplayCountry fail, NoExtAPIException");
        }
        return hwLanguage;
    }
}
