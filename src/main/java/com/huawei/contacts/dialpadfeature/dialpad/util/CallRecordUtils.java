/*
 * Lists the call-recording folders found on the device's storage volumes. For each volume reported
 * through StorageManagerApi, it appends /Sounds/CallRecord to the volume path. It keeps that
 * folder's canonical path only when the folder exists, is readable and canonicalises to a non-null
 * path.
 */
package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.content.Context;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.huawei.contacts.standardlib.util.HelpUtils;
import com.huawei.meetime.vendor.api.os.storage.StorageManagerApi;
import com.huawei.meetime.vendor.api.os.storage.StorageVolumeApi;

import java.io.File;
import java.util.ArrayList;

public class CallRecordUtils {
    private static final String TAG = "CallRecordUtils";
    private static final String RECORD_STORAGE_PATH = "/Sounds/CallRecord";
    private static final int NUMBER_INDEX = 2;
    private static final int LEAST_NUMBER_LENGTH = 3;

    /**
     * Get record storagePaths.
     */
    public static String[] getRecordStoragePaths(final Context context) {
        ArrayList<String> recordStoragePaths = new ArrayList<String>();
        // A null context, like a null or empty volume list, yields an empty array, never null.
        if (context == null) {
            return recordStoragePaths.toArray(new String[recordStoragePaths.size()]);
        }
        final StorageManager storageManager = (StorageManager) context.getSystemService(
                Context.STORAGE_SERVICE);
        StorageVolume[] storageVolumes = StorageManagerApi.create().getVolumeList(storageManager);
        if (storageVolumes == null || storageVolumes.length == 0) {
            return recordStoragePaths.toArray(new String[recordStoragePaths.size()]);
        }
        for (StorageVolume storageVolume : storageVolumes) {
            final String volumePath = StorageVolumeApi.create().getVolumePath(storageVolume);
            // A volume at /storage/emulated/0, for example, gives
            // /storage/emulated/0/Sounds/CallRecord.
            final String storagePath = volumePath + RECORD_STORAGE_PATH;
            final File dir = new File(storagePath);
            if (dir.exists() && dir.canRead()) {
                // A null canonical path drops that volume, so null is never added to the result.
                String canonicalPath = HelpUtils.getCanonicalFilePath(dir);
                if (canonicalPath != null) {
                    recordStoragePaths.add(canonicalPath);
                }
            }
        }
        return recordStoragePaths.toArray(new String[recordStoragePaths.size()]);
    }
}
