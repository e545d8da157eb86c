/*
 * Resolves localized country names and the black-region list for LocaleHelperApi through the Honor
 * LocaleHelperEx extension. getCountryNameByCountryIso and getDisplayCountry do the same lookup
 * and differ only in the log tag text. A missing extension API gives an empty name or the caller's
 * default region list.
 */
package com.huawei.meetime.vendor.hihonor.app;

import android.content.Context;

import com.hihonor.android.app.LocaleHelperEx;
import com.hihonor.android.util.NoExtAPIException;
import com.huawei.base.utils.LogUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.app.LocaleHelperApi;

import java.util.List;
import java.util.Locale;

/**
 * 本地化帮助类的Api接口。
 */
@Singleton
@ApiDefine(uri = LocaleHelperApi.class)
public class LocaleHelperHonor implements LocaleHelperApi {
    private static final String TAG = "LocaleHelperHonor";

    @Override
    public String getCountryNameByCountryIso(String countryIso) {
        String displayName;
        try {
            // The Locale pairs the default language with the given code and is rendered in the
            // default locale; with default language en and code FR, en_FR is passed.
            displayName = LocaleHelperEx.getDisplayCountry(new Locale(Locale.getDefault()
                    .getLanguage(), countryIso), Locale.getDefault());
        } catch (NoExtAPIException e) {
            LogUtils.error("LocaleHelperHonor", "getDisplayCountry fail, NoExtAPIException");
            displayName = "";
        }
        return displayName;
    }

    @Override
    public List<String> getBlackRegions(Context context, List<String> defaultRegions) {
        // The defaults come back unchanged when context is null or the extension throws; otherwise
        // whatever list the extension returns replaces them.
        List<String> blackRegionList = defaultRegions;
        if (context != null) {
            try {
                // Only the default language is passed, with no country, when asking the extension
                // for the region list.
                blackRegionList = LocaleHelperEx.getBlackRegions(context, new Locale(Locale.getDefault()
                        .getLanguage()));
            } catch (NoExtAPIException e) {
                LogUtils.error(TAG, "getBlackRegions fail, NoExtAPIException");
            }
        }
        return blackRegionList;
    }

    @Override
    public String getDisplayCountry(String countryIso) {
        String displayName;
        try {
            displayName = LocaleHelperEx.getDisplayCountry(new Locale(Locale.getDefault()
                    .getLanguage(), countryIso), Locale.getDefault());
        } catch (NoExtAPIException e) {
            LogUtils.error(TAG, "getDisplayCountry fail, NoExtAPIException");
            displayName = "";
        }
        return displayName;
    }
}
