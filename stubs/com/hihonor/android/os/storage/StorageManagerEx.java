/*
 * Stand-in for the Honor system extension's StorageManagerEx; it answers as the EMUI one
 * (com.huawei.android.os.storage.StorageManagerEx stand-in) does.
 */
package com.hihonor.android.os.storage;

public class StorageManagerEx extends com.huawei.android.os.storage.StorageManagerEx {}
