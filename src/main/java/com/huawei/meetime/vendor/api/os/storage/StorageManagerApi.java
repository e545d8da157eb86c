/*
 * Lists storage volumes for a given StorageManager through the vendor implementation;
 * StorageVolumeApi.getVolumePath reads the path of each returned volume.
 */
package com.huawei.meetime.vendor.api.os.storage;

import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.huawei.meetime.vendor.ApiFactory;

public interface StorageManagerApi {
    static StorageManagerApi create() {
        return ApiFactory.create("Vendor", StorageManagerApi.class);
    }

    StorageVolume[] getVolumeList(StorageManager storageManager);
}
