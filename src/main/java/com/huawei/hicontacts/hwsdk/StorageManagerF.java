/*
 * Storage queries built on StorageManagerEx. The volume list and path calls forward directly. The
 * USB and SD checks first resolve a filesystem UUID to a volume and then to its disk.
 */
package com.huawei.hicontacts.hwsdk;

import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.huawei.android.os.storage.DiskInfoEx;
import com.huawei.android.os.storage.StorageManagerEx;
import com.huawei.android.os.storage.StorageVolumeEx;
import com.huawei.android.os.storage.VolumeInfoEx;

public class StorageManagerF {
    private StorageManagerF() {
    }

    public static final StorageVolume[] getVolumeList(StorageManager storageManager) {
        return StorageManagerEx.getVolumeList(storageManager);
    }

    /**
     * Returns null when no volume matches the UUID, and also when the volume's getDisk returns
     * null.
     */
    private static DiskInfoEx getDiskInfo(StorageManager storageManager, String fsUuid) {
        VolumeInfoEx vol = StorageManagerEx.findVolumeByUuid(storageManager, fsUuid);
        if (null != vol) {
            return vol.getDisk();
        }
        return null;
    }

    /**
     * False when the volume or its disk cannot be found, so an unknown UUID reads as not USB
     * rather than throwing.
     */
    public static boolean isUsbVolume(StorageManager storageManager, String fsUuid) {
        DiskInfoEx disk = getDiskInfo(storageManager, fsUuid);
        if (null != disk) {
            return disk.isUsb();
        }
        return false;
    }

    /**
     * Same lookup as isUsbVolume, so an unknown UUID returns false here as well.
     */
    public static boolean isSdVolume(StorageManager storageManager, String fsUuid) {
        DiskInfoEx disk = getDiskInfo(storageManager, fsUuid);
        if (null != disk) {
            return disk.isSd();
        }
        return false;
    }

    public static final String getVolumePath(StorageVolume storageVolume) {
        return StorageVolumeEx.getPath(storageVolume);
    }

}
