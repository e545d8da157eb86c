/*
 * Exposes the dot-matrix cover setting as a boolean read once from a system property, defaulting
 * to false.
 */
package com.huawei.hicallmanager.cover;

import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;
import com.huawei.meetime.vendor.constant.Constants;

public class HwCustCoverConstants {

    public static final boolean DOTMATRIXCOVER = SystemPropertiesApi.create()
            .getBoolean(Constants.CONFIG_COVER_DOTMATRIX, false);

    private HwCustCoverConstants() {
    }
}
