package com.huawei.meetime.platformapi.contact.pinnedheaderlistview;

import android.content.Context;

import com.huawei.meetime.platformapi.PlatformApiFactory;

/**
 *
 * HiCarUtils
 */
public interface HiCarUtilsApi {
    /**
     * module name
     */
    String MODULE_NAME = "StandardlibModule";

    /**
     * create object of this interface
     * @return instance of this interface
     */
    static HiCarUtilsApi create() {
        // Resolved from "StandardlibModule"; the answer depends on the Context passed in.
        return PlatformApiFactory.create(MODULE_NAME, HiCarUtilsApi.class);
    }

    /**
     * in hicar screen or not
     * @param context context
     * @return boolean
     */
    boolean isInHiCarScreen(Context context);
}
