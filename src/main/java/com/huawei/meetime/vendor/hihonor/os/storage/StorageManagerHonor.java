/*
 * Implements StorageManagerApi by passing the caller's StorageManager straight to
 * StorageManagerEx.getVolumeList and returning its volume array unchanged. The class keeps no
 * state, so one shared instance can serve every caller.
 */
package com.huawei.meetime.vendor.hihonor.os.storage;

import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.hihonor.android.os.storage.StorageManagerEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.os.storage.StorageManagerApi;

@ApiDefine(uri = StorageManagerApi.class)
@Singleton
public class StorageManagerHonor implements StorageManagerApi {

    @Override
    public StorageVolume[] getVolumeList(StorageManager storageManager) {
        return StorageManagerEx.getVolumeList(storageManager);
    }

}
