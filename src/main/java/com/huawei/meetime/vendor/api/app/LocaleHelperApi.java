package com.huawei.meetime.vendor.api.app;

import android.content.Context;

import com.huawei.meetime.vendor.ApiFactory;

import java.util.List;

/**
 * LocaleHelperApi
 */
public interface LocaleHelperApi {
    /**
     * create LocaleHelperApi
     *
     * @return LocaleHelperApi
     */
    static LocaleHelperApi create() {
        // Each call repeats the lookup under the "Vendor" module. It throws NotImplementedError
        // when nothing is registered. The returned region and country strings all come from that
        // implementation.
        return ApiFactory.create(ApiFactory.MODULE_NAME, LocaleHelperApi.class);
    }

    /**
     * GetBlackRegions
     *
     * @param context       context
     * @param blackList     blackList
     * @return list of BlackRegions
     */
    List<String> getBlackRegions(Context context, List<String> blackList);

    /**
     * GetDisplayCountry
     *
     * @param countryIso countryIso
     * @return string DisplayCountry
     */
    String getDisplayCountry(String countryIso);

    /**
     * getCountryNameByCountryIso
     *
     * @param countryIso countryIso
     * @return string countryName
     */
    String getCountryNameByCountryIso(String countryIso);
}
