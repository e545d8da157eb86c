package com.huawei.meetime.vendor.api.icu;

import com.huawei.meetime.vendor.ApiFactory;

/**
 * Public Api for vendor implementation of Transliterator
 */
public interface TransliteratorApi {
    static TransliteratorApi create() {
        return ApiFactory.create("Vendor", TransliteratorApi.class);
    }

    /**
     * The id is set on this instance before transliterate is called.
     */
    void setId(String s);

    String transliterate(String str);
}
