/*
 * Implements ResourcesApi by returning the application scale that ResourcesEx reports for the
 * given Resources, with no state and no extra checks.
 */
package com.huawei.meetime.vendor.hihonor.content.res;

import android.content.res.Resources;

import com.hihonor.android.content.res.ResourcesEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.content.res.ResourcesApi;

/**
 * 适用于华荣平台实现 ResourcesApi 接口
 *
 */
@Singleton
@ApiDefine(uri = ResourcesApi.class)
public class ResourcesHonor implements ResourcesApi {
    @Override
    public float getApplicationScale(Resources resources) {
        return ResourcesEx.getApplicationScale(resources);
    }
}
