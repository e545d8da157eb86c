package com.huawei.android.bundlecore.download;

/**
 * One file to download: the module it belongs to, its address and where it goes.
 */
public final class DownloadRequest {
    private final String mModuleName;

    private final String mUrl;

    private final String mFileDir;

    private final String mFileName;

    public DownloadRequest(String moduleName, String url, String fileDir, String fileName) {
        mModuleName = moduleName;
        mUrl = url;
        mFileDir = fileDir;
        mFileName = fileName;
    }

    public String getModuleName() {
        return mModuleName;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getFileDir() {
        return mFileDir;
    }

    public String getFileName() {
        return mFileName;
    }
}
