/*
 * Answers MediaStoreApi.getIsDrm with the fixed literal is_drm; the class holds no state and calls
 * nothing else.
 */
package com.huawei.meetime.vendor.hihonor.provider;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.provider.MediaStoreApi;

@ApiDefine(uri = MediaStoreApi.class)
@Singleton
public class MediaStoreHonor implements MediaStoreApi {
    @Override
    public String getIsDrm() {
        return "is_drm";
    }
}
