/*
 * Downloader that never downloads anything. Both download calls log and then report error code 0
 * through the given callback on the calling thread, before returning. Cancelling always reports
 * success, deferred downloads are not limited to Wi-Fi, and the mobile-data size threshold is a
 * fixed constant.
 */
package com.huawei.android.defaultbundle;

import com.huawei.android.bundlebase.common.BundleLog;
import com.huawei.android.bundlecore.download.DownloadCallback;
import com.huawei.android.bundlecore.download.DownloadRequest;
import com.huawei.android.bundlecore.download.Downloader;

import java.util.List;

public class DummyBundleDownloader implements Downloader {
    private static final String TAG = "DummyBundleDownloader";

    // Download size threshold (10 megabytes) reported for the mobile data network.
    private static final long MAX_MOBILE_DATA_DOWNLOAD_SIZE_THRESHOLD = 10 * 1024 * 1024L;

    @Override
    public void startDownload(int downloadSessionId, List<DownloadRequest> downloadRequests, DownloadCallback downloadCallback) {
        BundleLog.i(TAG, "DummyBundleDownloader:startDownload assumes that downloading failed with 0");
        // Reported synchronously; the session id and the requests are not examined.
        downloadCallback.onError(0);
    }

    @Override
    public void deferredDownload(int downloadSessionId, List<DownloadRequest> downloadRequests, DownloadCallback downloadCallback, boolean ignoreDownloadSizeThreshold) {
        BundleLog.i(TAG, "DummyBundleDownloader:deferredDownload assumes that downloading failed with 0");
        downloadCallback.onError(0);
    }

    @Override
    public boolean cancelDownloadSync(int downloadSessionId) {
        BundleLog.i(TAG, "DummyBundleDownloader:cancelDownloadSync assumes downloading always be cancelled");
        // Nothing is tracked, so every session id counts as cancelled.
        return true;
    }

    @Override
    public boolean isDeferredDownloadOnlyWhenUsingWifiData() {
        BundleLog.i(TAG, "DummyBundleDownloader:isDeferredDownloadOnlyWhenUsingWifiData always returns false");
        return false;
    }

    @Override
    public long getDownloadSizeThresholdWhenUsingMobileData() {
        return MAX_MOBILE_DATA_DOWNLOAD_SIZE_THRESHOLD;
    }
}
