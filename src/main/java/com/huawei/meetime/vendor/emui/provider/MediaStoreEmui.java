/*
 * Implements MediaStoreApi by returning the fixed column name "is_drm"; no platform call is made.
 */
package com.huawei.meetime.vendor.emui.provider;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.provider.MediaStoreApi;

@ApiDefine(uri = MediaStoreApi.class)
@Singleton
public class MediaStoreEmui implements MediaStoreApi {
    @Override
    public String getIsDrm() {
        return "is_drm";
    }
}
