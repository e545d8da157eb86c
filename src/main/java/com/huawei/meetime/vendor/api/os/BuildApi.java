/*
 * Reports vendor build information through an implementation that ApiFactory resolves under
 * "Vendor": a set of version code values, the running version level, a device identifier and the
 * OS brand.
 */
package com.huawei.meetime.vendor.api.os;

import com.huawei.meetime.vendor.ApiFactory;

public interface BuildApi {
    static BuildApi create() {
        return ApiFactory.create("Vendor", BuildApi.class);
    }

    int getVersionCodesEmuiQ();

    int getVersionCodesEmui1101();

    int getVersionCodesEmui110();

    int getVersionCodesEmui101();

    int getVersionCodesEmui91();

    int getVersionCodesUnKownEmui();

    int getVersionEmuiSdkInt();

    String getUdId();

    String getOsBrand();
}
