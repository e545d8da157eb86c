/*
 * Answers HiCar queries for the HiCarUtilsApi service. The cast-mode check first probes by
 * reflection whether the platform class and method exist, caches that outcome in a static status,
 * and only then asks HwPcUtilsApi. The screen check delegates to HiCarUtils.
 */
package com.huawei.contacts.standardlib.util;

import android.content.Context;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.platformapi.contact.pinnedheaderlistview.HiCarUtilsApi;
import com.huawei.meetime.vendor.api.utils.HwPcUtilsApi;

@Singleton
@ApiDefine(uri = HiCarUtilsApi.class)
public class HiCarUtilsImpl implements HiCarUtilsApi {
    private static final String TAG = "HiCarUtilsImpl";
    private static final String HW_PC_UTILS_EX_CLASS_NAME = "com.huawei.android.util.HwPCUtilsEx";
    private static final String HICAR_CAST_MODE_METHOD_NAME = "isHiCarCastMode";
    private static final int CAST_MODE_API_SUPPORT = 1;
    private static final int CAST_MODE_API_NOT_SUPPORT = 0;
    private static final int CAST_MODE_API_NEED_CHECK = -1;

    /**
     * Starts as NEED_CHECK and becomes SUPPORT or NOT_SUPPORT after the first probe, so later
     * calls skip reflection.
     */
    private static int sCastModeApiStatus = CAST_MODE_API_NEED_CHECK;

    /**
     * Whether the screen is cast to HiCar.
     *
     * @return true if cast to HiCar and the cast mode API is supported
     */
    public static boolean isHiCarCastMode() {
        // When the API is unsupported, this returns false without calling HwPcUtilsApi.
        if (isSupportCastModeApi()) {
            return HwPcUtilsApi.create().isHiCarCastMode();
        }

        return false;
    }

    private static boolean isSupportCastModeApi() {
        if (sCastModeApiStatus == CAST_MODE_API_SUPPORT) {
            return true;
        }

        if (sCastModeApiStatus == CAST_MODE_API_NOT_SUPPORT) {
            return false;
        }

        try {
            Class<?> hwPCUtilsClass = Class.forName(HW_PC_UTILS_EX_CLASS_NAME);
            // This only confirms that a public no-argument method with this name exists; it is
            // never invoked here.
            hwPCUtilsClass.getMethod(HICAR_CAST_MODE_METHOD_NAME);
        } catch (ClassNotFoundException e) {
            sCastModeApiStatus = CAST_MODE_API_NOT_SUPPORT;
            return false;
        } catch (NoSuchMethodException e) {
            sCastModeApiStatus = CAST_MODE_API_NOT_SUPPORT;
            return false;
        }
        // Reached only when both lookups succeed.
        sCastModeApiStatus = CAST_MODE_API_SUPPORT;
        return true;
    }

    /**
     * Whether the context is shown on the HiCar screen.
     *
     * @param context input context
     * @return true or false
     */
    @Override
    public boolean isInHiCarScreen(Context context) {
        return HiCarUtils.isInHiCarScreen(context);
    }
}
