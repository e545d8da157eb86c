/*
 * Exposes the IS_DRM string from MediaStoreApi, read once when the class initializes.
 */
package com.huawei.meetime.vendor.constant;

import com.huawei.meetime.vendor.api.provider.MediaStoreApi;

public class MediaStoreConstant {
    public static final MediaStoreApi MEDIA_STORE_API = MediaStoreApi.create();

    public static final String IS_DRM = MEDIA_STORE_API.getIsDrm();
}
