/*
 * Builder that collects a source image path and an output directory, checks them, and creates an
 * ImageCompressTask. Because build performs no checks, callers call isValid first.
 */
package com.huawei.kidwatch.compress;

import android.text.TextUtils;

import com.huawei.base.utils.FileUtils;

import java.io.File;

public class CompressTaskParams {
    private static final String TAG = "CompressTaskParams_kidwatch";

    private String mOriginalFilePath;
    private String mOutputPath;

    public CompressTaskParams() {}

    public CompressTaskParams setOriginalFilePath(String originalFilePath) {
        mOriginalFilePath = originalFilePath;
        return this;
    }

    public CompressTaskParams setOutputPath(String outputPath) {
        mOutputPath = outputPath;
        return this;
    }

    public ImageCompressTask build() {
        return new ImageCompressTask(mOriginalFilePath, mOutputPath);
    }

    /**
     * Creates the output directory when it is missing, so this check has a side effect. It fails
     * on an empty path, a failed mkdirs, or a source that FileUtils.isValidImg rejects.
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(mOutputPath)) {
            return false;
        }
        File outFile = new File(mOutputPath);
        if (!outFile.exists() && !outFile.mkdirs()) {
            return false;
        }
        return FileUtils.isValidImg(mOriginalFilePath);
    }
}
