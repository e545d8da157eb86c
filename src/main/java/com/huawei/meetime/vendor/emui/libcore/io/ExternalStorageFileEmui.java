/*
 * Holds one ExternalStorageFile that config creates from a path and that the query methods read.
 * config must run first: until then canRead, exists and isFile return false, and length returns 0.
 * Each config call replaces the held file, so later queries answer only for the newest path.
 */
package com.huawei.meetime.vendor.emui.libcore.io;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.libcore.io.ExternalStorageFile;
import com.huawei.meetime.vendor.api.libcore.io.ExternalStorageFileApi;

/**
 * ExternalStorageFileEmui.
 *
 */
@Singleton
@ApiDefine(uri = ExternalStorageFileApi.class)
public class ExternalStorageFileEmui implements ExternalStorageFileApi {

    private static final String TAG = "ExternalStorageFile";

    /**
     * Null until config runs; every query checks it before use.
     */
    private ExternalStorageFile file;

    @Override
    public boolean canRead() {
        if (file == null) {
            return false;
        }
        return file.canRead();
    }

    @Override
    public void config(String path) {
        file = new ExternalStorageFile(path);
    }

    @Override
    public boolean exists() {
        if (file == null) {
            return false;
        }
        return file.exists();
    }

    @Override
    public boolean isFile() {
        if (file == null) {
            return false;
        }
        return file.isFile();
    }

    @Override
    public long length() {
        if (file == null) {
            return 0L;
        }
        return file.length();
    }
}
