/*
 * Reports build and version values for the vendor platform. The running SDK level and the device
 * UDID come from the vendor Build class. The version code getters return fixed values:
 * getVersionCodesEmui110 returns 25, getVersionCodesUnKownEmui returns 0, and the other four
 * return -1.
 */
package com.huawei.meetime.vendor.hihonor.os;

import com.hihonor.android.os.Build;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.os.BuildApi;

@ApiDefine(uri = BuildApi.class)
@Singleton
public class BuildHonor implements BuildApi {

    /**
     * Shared return value of four version code getters, so those four always compare equal to each
     * other.
     */
    private static final int DEFAULT_VALUE = -1;
    private static final int VERSION_CODES = 25;

    @Override
    public int getVersionEmuiSdkInt() {
        return Build.VERSION.MAGIC_SDK_INT;
    }

    @Override
    public int getVersionCodesUnKownEmui() {
        return 0;
    }

    @Override
    public int getVersionCodesEmui91() {
        return DEFAULT_VALUE;
    }

    @Override
    public int getVersionCodesEmui101() {
        return DEFAULT_VALUE;
    }

    @Override
    public int getVersionCodesEmui110() {
        return VERSION_CODES;
    }

    @Override
    public int getVersionCodesEmui1101() {
        return DEFAULT_VALUE;
    }

    @Override
    public int getVersionCodesEmuiQ() {
        return DEFAULT_VALUE;
    }

    @Override
    public String getUdId() {
        return Build.getUDID();
    }

    @Override
    public String getOsBrand() {
        return "com.huawei.system.Build.getOsBrand()";
    }
}
