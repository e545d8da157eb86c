/*
 * Implements the Downloader interface without performing any download. Each of its five methods
 * throws a RuntimeException as soon as it is called, so none of them returns a value or invokes
 * the supplied DownloadCallback.
 */
package com.huawei.android.defaultbundle;

import com.huawei.android.bundlecore.download.DownloadCallback;
import com.huawei.android.bundlecore.download.DownloadRequest;
import com.huawei.android.bundlecore.download.Downloader;

import java.util.List;

final class DefaultBundleDownloader implements Downloader {
    public DefaultBundleDownloader() {}

    @Override
    public boolean cancelDownloadSync(int sessionId) {
        // The exception is thrown before the session id is examined, so cancelling even an unknown
        // session fails instead of returning false.
        throw new RuntimeException("Not implemented. Must override in a subclass.");
    }

    @Override
    public void deferredDownload(int sessionId, List<DownloadRequest> requests,
                                 DownloadCallback callback, boolean ignoreDownloadSizeThreshold) {
        throw new RuntimeException("Not implemented. Must override in a subclass.");
    }

    @Override
    public long getDownloadSizeThresholdWhenUsingMobileData() {
        // No threshold number is ever produced, so a caller reading the mobile-data size limit
        // gets the exception instead.
        throw new RuntimeException("Not implemented. Must override in a subclass.");
    }

    @Override
    public boolean isDeferredDownloadOnlyWhenUsingWifiData() {
        throw new RuntimeException("Not implemented. Must override in a subclass.");
    }

    @Override
    public void startDownload(int sessionId, List<DownloadRequest> requests,
                              DownloadCallback callback) {
        throw new RuntimeException("Not implemented. Must override in a subclass.");
    }
}
