package com.huawei.android.os.storage;

import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import java.util.List;

/*
 * Stand-in for the system extension com.huawei.android.os.storage.StorageManagerEx of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class StorageManagerEx {
    protected StorageManagerEx() {
    }

    public static StorageVolume[] getVolumeList(StorageManager storageManager) {
        if (storageManager == null) {
            return new StorageVolume[0];
        }
        List<StorageVolume> volumes = storageManager.getStorageVolumes();
        return volumes.toArray(new StorageVolume[0]);
    }
}
