package com.huawei.android.bundlecore.download;

import java.util.List;

/**
 * Downloads the files of the modules an install session asks for.
 */
public interface Downloader {
    void startDownload(int sessionId, List<DownloadRequest> requests, DownloadCallback callback);

    /**
     * Downloads later, for a deferred install; the size threshold does not hold when asked to be
     * ignored.
     */
    void deferredDownload(int sessionId, List<DownloadRequest> requests, DownloadCallback callback,
            boolean ignoreDownloadSizeThreshold);

    boolean cancelDownloadSync(int sessionId);

    /**
     * The largest download (bytes) that starts without asking while on mobile data.
     */
    long getDownloadSizeThresholdWhenUsingMobileData();

    boolean isDeferredDownloadOnlyWhenUsingWifiData();
}
