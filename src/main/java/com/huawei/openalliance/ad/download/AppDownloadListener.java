/*
 * Callback for app downloads: extends the per-id status callback with overloads taking either a
 * task object or a package name, plus an installing notice.
 */
package com.huawei.openalliance.ad.download;

import com.huawei.openalliance.ad.download.app.AppDownloadTask;

public interface AppDownloadListener extends DownloadStatusListener {
    void notifyStatusChanged(AppDownloadTask appDownloadTask);

    void notifyStatusChanged(String packageName);

    void notifyInstalling(String packageName);

    void notifyPaused(AppDownloadTask appDownloadTask);

    void notifyPausedByPackage(String packageName);
}
