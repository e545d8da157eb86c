/*
 * Answers build queries through BuildApi. The SDK level, device ID and OS brand are read live from
 * two different vendor BuildEx classes. Every version code method returns a hard-coded constant
 * instead of asking the device.
 */
package com.huawei.meetime.vendor.emui.os;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.os.BuildApi;
import com.huawei.system.BuildEx;

@ApiDefine(uri = BuildApi.class)
@Singleton
public class BuildEmui implements BuildApi {

    @Override
    public int getVersionEmuiSdkInt() {
        // This is written fully qualified because the imported BuildEx is a different class, which
        // only getOsBrand uses.
        return com.huawei.android.os.BuildEx.VERSION.EMUI_SDK_INT;
    }

    @Override
    public String getUdId() {
        return com.huawei.android.os.BuildEx.getUDID();
    }

    @Override
    public String getOsBrand() {
        return BuildEx.getOsBrand();
    }

    @Override
    public int getVersionCodesEmui91() {
        // This value is hard-coded and not read from the device, so it is the same on every build,
        // as are the other version codes below.
        return 19;
    }

    @Override
    public int getVersionCodesEmui101() {
        return 23;
    }

    @Override
    public int getVersionCodesEmui110() {
        return 25;
    }

    @Override
    public int getVersionCodesEmuiQ() {
        return 29;
    }

    @Override
    public int getVersionCodesEmui1101() {
        return 26;
    }

    @Override
    public int getVersionCodesUnKownEmui() {
        // This is zero rather than a lookup, so callers get a fixed value when no known version
        // applies.
        return 0;
    }
}
