package com.huawei.haf.bundle;

import android.app.PendingIntent;

import java.util.List;

/**
 * The state of one module install session, as the app bundle framework reports it.
 */
public interface InstallSessionState {
    /**
     * Session waits for the user to confirm the download (see {@code resolutionIntent}).
     */
    int REQUIRES_USER_CONFIRMATION = 8;

    /**
     * Modules downloaded and installed.
     */
    int INSTALLED = 5;

    /**
     * Install failed; {@code errorCode} says why.
     */
    int FAILED = 6;

    /**
     * Install canceled.
     */
    int CANCELED = 7;

    List<String> moduleNames();

    int errorCode();

    int status();

    long bytesDownloaded();

    long totalBytesToDownload();

    int sessionId();

    List<String> downloadModuleNames();

    PendingIntent resolutionIntent();
}
