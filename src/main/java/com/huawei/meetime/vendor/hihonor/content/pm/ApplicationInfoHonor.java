/*
 * Tests whether an application carries any of the given flag bits by wrapping its ApplicationInfo
 * in ApplicationInfoEx and masking the extended flags. A NoExtAPIException from the extension
 * library is logged and yields false.
 */
package com.huawei.meetime.vendor.hihonor.content.pm;

import android.content.pm.ApplicationInfo;

import com.hihonor.android.content.pm.ApplicationInfoEx;
import com.hihonor.android.util.NoExtAPIException;
import com.huawei.base.utils.LogUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.content.pm.ApplicationInfoApi;

/**
 * 适用于Honor 实现 ApplicationInfoApi 接口
 *
 */
@Singleton
@ApiDefine(uri = ApplicationInfoApi.class)
public class ApplicationInfoHonor implements ApplicationInfoApi {
    private static final String TAG = "ApplicationInfoHonor";

    @Override
    public boolean isHmApp(ApplicationInfo applicationInfo, int defaultFlag) {
        try {
            ApplicationInfoEx applicationInfoEx = new ApplicationInfoEx(applicationInfo);
            // Any overlap counts: with flags 0b0110 and defaultFlag 0b0010 the AND is 2, giving
            // true; a defaultFlag of 0 always gives false.
            return (applicationInfoEx.getHwFlags() & defaultFlag) != 0;
        } catch (NoExtAPIException e) {
            LogUtils.warn(TAG, "get applicationInfo failed: " + e.getLocalizedMessage());
        }
        return false;
    }
}
