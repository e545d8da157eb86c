/*
 * Implements StorageVolumeApi with one stateless call: the given StorageVolume goes to
 * StorageVolumeEx.getPath, and that string is returned as the volume path with no checks or
 * fallback.
 */
package com.huawei.meetime.vendor.emui.os.storage;

import android.os.storage.StorageVolume;

import com.huawei.android.os.storage.StorageVolumeEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.os.storage.StorageVolumeApi;

@ApiDefine(uri = StorageVolumeApi.class)
@Singleton
public class StorageVolumeEmui implements StorageVolumeApi {
    @Override
    public String getVolumePath(StorageVolume volume) {
        return StorageVolumeEx.getPath(volume);
    }
}
