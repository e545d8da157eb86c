/*
 * Implements StorageVolumeApi with one stateless call: the given StorageVolume goes to
 * StorageVolumeEx.getPath, and the path string comes back as is.
 */
package com.huawei.meetime.vendor.hihonor.os.storage;

import android.os.storage.StorageVolume;

import com.hihonor.android.os.storage.StorageVolumeEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.os.storage.StorageVolumeApi;

@ApiDefine(uri = StorageVolumeApi.class)
@Singleton
public class StorageVolumeHonor implements StorageVolumeApi {

    @Override
    public String getVolumePath(StorageVolume volume) {
        return StorageVolumeEx.getPath(volume);
    }

}
