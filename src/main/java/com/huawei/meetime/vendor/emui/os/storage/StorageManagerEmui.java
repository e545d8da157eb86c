/*
 * Implements StorageManagerApi by passing the caller's StorageManager to StorageManagerEx and
 * returning its volume array unchanged; the class keeps no state, so each call stands alone.
 */
package com.huawei.meetime.vendor.emui.os.storage;

import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.huawei.android.os.storage.StorageManagerEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.os.storage.StorageManagerApi;

@ApiDefine(uri = StorageManagerApi.class)
@Singleton
public class StorageManagerEmui implements StorageManagerApi {
    @Override
    public StorageVolume[] getVolumeList(StorageManager storageManager) {
        return StorageManagerEx.getVolumeList(storageManager);
    }
}
