/*
 * Creates one GltfDataApi at class load and caches getInvalidIndex as a static int.
 */
package com.huawei.meetime.vendor.constant;

import com.huawei.meetime.vendor.api.agpengine.gltf.GltfDataApi;

public class GltfDataConstant {
    public static final GltfDataApi GLTF_DATA_API = GltfDataApi.create();
    public static final int INVALID_INDEX = GLTF_DATA_API.getInvalidIndex();
}
