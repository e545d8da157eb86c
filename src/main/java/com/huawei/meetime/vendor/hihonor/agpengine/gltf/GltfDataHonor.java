/*
 * Supplies the GltfDataApi invalid-index value: getInvalidIndex always returns DEFAULT, which is
 * -1.
 */
package com.huawei.meetime.vendor.hihonor.agpengine.gltf;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.agpengine.gltf.GltfDataApi;

@Singleton
@ApiDefine(uri = GltfDataApi.class)
public class GltfDataHonor implements GltfDataApi {
    public final static int DEFAULT = -1;

    @Override
    public int getInvalidIndex() {
        return DEFAULT;
    }
}
