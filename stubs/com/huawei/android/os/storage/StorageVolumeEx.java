package com.huawei.android.os.storage;

import android.os.storage.StorageVolume;
import java.io.File;

/*
 * Stand-in for the system extension com.huawei.android.os.storage.StorageVolumeEx of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class StorageVolumeEx {
    protected StorageVolumeEx() {
    }

    public static String getPath(StorageVolume volume) {
        if (volume == null) {
            return null;
        }
        File dir = volume.getDirectory();
        return dir == null ? null : dir.getPath();
    }
}
