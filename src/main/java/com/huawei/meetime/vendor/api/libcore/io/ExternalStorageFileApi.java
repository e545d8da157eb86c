/*
 * Checks a file given by path. The query methods take no arguments, so config supplies the path
 * they work on before isFile, exists, length or canRead are called.
 */
package com.huawei.meetime.vendor.api.libcore.io;

import com.huawei.meetime.vendor.ApiFactory;

/**
 * Public Api for vendor implementation of ExternalStorageFile
 */
public interface ExternalStorageFileApi {
    static ExternalStorageFileApi create() {
        return ApiFactory.create("Vendor", ExternalStorageFileApi.class);
    }

    void config(String filePath);

    boolean isFile();

    boolean exists();

    long length();

    boolean canRead();
}
