/*
 * Registered as the singleton ResourcesApi implementation, it forwards getApplicationScale to
 * ResourcesEx and returns the scale factor for the given Resources unchanged.
 */
package com.huawei.meetime.vendor.emui.content.res;

import android.content.res.Resources;

import com.huawei.android.content.res.ResourcesEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.content.res.ResourcesApi;

/**
 * Resources EMUI
 *
 */
@ApiDefine(uri = ResourcesApi.class)
@Singleton
public class ResourcesEmui implements ResourcesApi {
    @Override
    public float getApplicationScale(Resources resource) {
        return ResourcesEx.getApplicationScale(resource);
    }
}
