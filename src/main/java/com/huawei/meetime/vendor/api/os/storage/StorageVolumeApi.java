/*
 * Reads the path of a StorageVolume, such as one from StorageManagerApi.getVolumeList, through the
 * vendor implementation.
 */
package com.huawei.meetime.vendor.api.os.storage;

import android.os.storage.StorageVolume;

import com.huawei.meetime.vendor.ApiFactory;

public interface StorageVolumeApi {
    static StorageVolumeApi create() {
        return ApiFactory.create("Vendor", StorageVolumeApi.class);
    }
    String getVolumePath(StorageVolume volume);
}
