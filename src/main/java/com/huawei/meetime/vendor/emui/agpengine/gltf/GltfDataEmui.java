/*
 * Implements GltfDataApi, marked @Singleton, and reports -1 as the invalid index for glTF data.
 */
package com.huawei.meetime.vendor.emui.agpengine.gltf;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.agpengine.gltf.GltfDataApi;

/**
 * Gltf Data Constant For AGP3D engine
 *
 */
@ApiDefine(uri = GltfDataApi.class)
@Singleton
public class GltfDataEmui implements GltfDataApi {
    @Override
    public int getInvalidIndex() {
        // Negative, so it cannot clash with any real array index.
        return -1;
    }
}
