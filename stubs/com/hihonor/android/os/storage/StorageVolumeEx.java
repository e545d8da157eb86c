/*
 * Stand-in for the Honor system extension's StorageVolumeEx; it answers as the EMUI one
 * (com.huawei.android.os.storage.StorageVolumeEx stand-in) does.
 */
package com.hihonor.android.os.storage;

public class StorageVolumeEx extends com.huawei.android.os.storage.StorageVolumeEx {}
