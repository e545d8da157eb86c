/*
 * Decides whether the device uses a custom cover layout by combining HwCustInCallUtils cover flags
 * with a direct read of the cover size property.
 */
package com.huawei.hicallmanager.cover;

import com.huawei.hicallmanager.utils.HwCustInCallUtils;
import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;

public class HwCustCoverInCallUtils {

    /**
     * Holds static helpers only; the private constructor blocks instantiation.
     */
    private HwCustCoverInCallUtils(){
    }
    /**
     * Returns true when any listed flag is set or when the size property equals "_1040x741". The
     * property is read again on every call, while the flags are whatever HwCustInCallUtils holds.
     * The call card fragment uses this both to choose custom layouts and to report hasCustCover.
     */
    public static boolean haveCustCover(){
        String nowCoverSize = SystemPropertiesApi.create().get("ro.config.small_cover_size", "");
        boolean is1040X741Cover = "_1040x741".equals(nowCoverSize);
        return HwCustInCallUtils.IS_COVER_500_2560 || HwCustInCallUtils.IS_COVER_1080_1346 ||
            HwCustInCallUtils.IS_COVER_505_1076 || HwCustInCallUtils.IS_COVER_496_1077 ||
            HwCustInCallUtils.IS_COVER_255_644 || HwCustInCallUtils.IS_COVER_983_703 ||
            HwCustInCallUtils.IS_COVER_1010_678 || HwCustInCallUtils.IS_COVER_1020_744 ||
            HwCustInCallUtils.IS_COVER_1041_1041 || HwCustInCallUtils.IS_COVER_1068_732 ||
            HwCustInCallUtils.IS_COVER_667_744 || HwCustInCallUtils.IS_COVER_1000_682 ||
            HwCustInCallUtils.IS_COVER_570_1251 || HwCustInCallUtils.IS_COVER_1047_1312 ||
            HwCustInCallUtils.IS_COVER_1080_1920 || HwCustInCallUtils.IS_COVER_401_1920 ||
            HwCustInCallUtils.IS_COVER_540_2560 || HwCustInCallUtils.IS_COVER_747_1920 ||
            HwCustInCallUtils.IS_COVER_762_2640 || HwCustInCallUtils.IS_COVER_1048_1912 ||
            is1040X741Cover || HwCustInCallUtils.IS_COVER_234_2363 || HwCustInCallUtils.IS_COVER_1440_2560;
    }
}
