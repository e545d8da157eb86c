/*
 * Registered as the singleton ApplicationInfoApi implementation, it wraps an ApplicationInfo in
 * ApplicationInfoEx to test its vendor flag bits.
 */
package com.huawei.meetime.vendor.emui.content.pm;

import android.content.pm.ApplicationInfo;

import com.huawei.android.content.pm.ApplicationInfoEx;
import com.huawei.android.util.NoExtAPIException;
import com.huawei.base.utils.LogUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.content.pm.ApplicationInfoApi;

/**
 * ApplicationInfo Emui
 *
 */
@ApiDefine(uri = ApplicationInfoApi.class)
@Singleton
public class ApplicationInfoEmui implements ApplicationInfoApi {
    private static final String TAG = "ApplicationInfo";
    @Override
    public boolean isHmApp(ApplicationInfo info, int flag) {
        try {
            ApplicationInfoEx app = new ApplicationInfoEx(info);
            // Bitmask test: with hw flags 0b0110, a flag of 0b0010 gives true and 0b1000 gives
            // false; a flag of zero always gives false.
            return (app.getHwFlags() & flag) != 0;
        } catch (NoExtAPIException error) {
            LogUtils.warn(TAG, "get applicationInfo failed: " + error.getLocalizedMessage());
            return false;
        }
    }
}
