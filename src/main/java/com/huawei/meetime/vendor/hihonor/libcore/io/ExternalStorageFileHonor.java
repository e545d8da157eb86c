/*
 * Holds one external storage file set by config and answers existence, type, readability and size
 * queries about it through the SDK's ExternalStorageFile. config must run before the queries, and
 * until then each query reports a missing file: false, or 0 for length. Each config call replaces
 * the file, so later queries on this instance refer to the newest path.
 */
package com.huawei.meetime.vendor.hihonor.libcore.io;

import com.hihonor.android.libcore.io.ExternalStorageFile;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.libcore.io.ExternalStorageFileApi;

@Singleton
@ApiDefine(uri = ExternalStorageFileApi.class)
public class ExternalStorageFileHonor implements ExternalStorageFileApi {
    private static final String TAG = "ExternalStorageFileHonor";
    /**
     * Stays null until config is called, and all four query methods read it.
     */
    private ExternalStorageFile file;

    @Override
    public void config(String filePath) {
        file = new ExternalStorageFile(filePath);
    }

    @Override
    public boolean exists() {
        if (file == null) {
            return false;
        } else {
            return file.exists();
        }
    }

    @Override
    public boolean isFile() {
        if (file == null) {
            return false;
        } else {
            return file.isFile();
        }
    }

    @Override
    public boolean canRead() {
        if (file == null) {
            return false;
        } else {
            return file.canRead();
        }
    }

    @Override
    public long length() {
        if (file == null) {
            return 0;
        } else {
            return file.length();
        }
    }
}
