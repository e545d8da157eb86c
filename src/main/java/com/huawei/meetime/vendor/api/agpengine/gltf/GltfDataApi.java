/*
 * Resolves a registered vendor implementation through ApiFactory and exposes one integer from it,
 * an invalid-index value.
 */
package com.huawei.meetime.vendor.api.agpengine.gltf;

import com.huawei.meetime.vendor.ApiFactory;

/**
 * GltfDataApi
 */
public interface GltfDataApi {
    /**
     * create instance GltfDataApi
     * @return GltfDataApi instance
     */
    static GltfDataApi create() {
        return ApiFactory.create(ApiFactory.MODULE_NAME, GltfDataApi.class);
    }

    int getInvalidIndex();
}
