package com.huawei.android.bundlecore.download;

/**
 * Hears how the download of one session ends.
 */
public interface DownloadCallback {
    void onError(int errorCode);
}
