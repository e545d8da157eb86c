/*
 * Carries a snapshot of one session read from a service bundle: ids, status, error code, download
 * progress, module lists, the user confirmation intent and the split file intents. Its constructor
 * is private, so states come only from createFrom or from withStatus, which builds a new object
 * carrying every other field over; listeners therefore receive new states rather than changed
 * ones.
 */
package com.huawei.android.appbundle.splitinstall;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The state of one install session, as the install service reports it in a bundle.
 */
public final class SplitInstallSessionState {
    /**
     * A missing key reads as 0 through Bundle.getInt, so a bundle without session_id gives session
     * 0.
     */
    private final int mSessionId;

    /**
     * The manager compares this with 8 to decide whether a confirmation dialog can be started.
     */
    private final int mStatus;

    private final int mErrorCode;

    /**
     * Together with the total, this gives progress; e.g. 512 of 2048 bytes is a quarter done. Both
     * read 0 when missing.
     */
    private final long mBytesDownloaded;

    private final long mTotalBytesToDownload;

    private final List<String> mModuleNames;

    private final List<String> mDownloadModuleNames;

    /**
     * Null when the bundle has no user_confirmation_intent; the manager then returns false instead
     * of starting the dialog.
     */
    private final PendingIntent mResolutionIntent;

    private final List<Intent> mSplitFileIntents;

    private SplitInstallSessionState(int sessionId, int status, int errorCode, long bytesDownloaded,
        long totalBytesToDownload, List<String> moduleNames, List<String> downloadModuleNames,
        PendingIntent resolutionIntent, List<Intent> splitFileIntents) {
        mSessionId = sessionId;
        mStatus = status;
        mErrorCode = errorCode;
        mBytesDownloaded = bytesDownloaded;
        mTotalBytesToDownload = totalBytesToDownload;
        // The lists are kept as given, not copied; withStatus passes these same lists on to the
        // new state.
        mModuleNames = moduleNames;
        mDownloadModuleNames = downloadModuleNames;
        mResolutionIntent = resolutionIntent;
        mSplitFileIntents = splitFileIntents;
    }

    /**
     * Reads the state from the service's bundle ("session_id", "status", "error_code",
     * "bytes_downloaded", "total_bytes_to_download", "module_names", "download_module_names",
     * "user_confirmation_intent", "split_file_intents"); missing lists read as empty.
     */
    public static SplitInstallSessionState createFrom(Bundle bundle) {
        return new SplitInstallSessionState(bundle.getInt("session_id"), bundle.getInt("status"),
            bundle.getInt("error_code"), bundle.getLong("bytes_downloaded"),
            bundle.getLong("total_bytes_to_download"), list(bundle.getStringArrayList("module_names")),
            list(bundle.getStringArrayList("download_module_names")),
            (PendingIntent) bundle.getParcelable("user_confirmation_intent"),
            list(bundle.<Intent>getParcelableArrayList("split_file_intents")));
    }

    private static <T> List<T> list(ArrayList<T> values) {
        // The bundle's own list is returned when present; only an absent list becomes an immutable
        // empty list.
        return values == null ? Collections.<T>emptyList() : values;
    }

    /**
     * The same session at another status and error code.
     */
    SplitInstallSessionState withStatus(int status, int errorCode) {
        // Session id, progress, modules and intents stay as they are; e.g. withStatus(6, -1) keeps
        // the byte counts and module lists and changes only the status and error code.
        return new SplitInstallSessionState(mSessionId, status, errorCode, mBytesDownloaded, mTotalBytesToDownload,
            mModuleNames, mDownloadModuleNames, mResolutionIntent, mSplitFileIntents);
    }

    public int sessionId() {
        return mSessionId;
    }

    public int status() {
        return mStatus;
    }

    public int errorCode() {
        return mErrorCode;
    }

    public long bytesDownloaded() {
        return mBytesDownloaded;
    }

    public long totalBytesToDownload() {
        return mTotalBytesToDownload;
    }

    public List<String> moduleNames() {
        return mModuleNames;
    }

    public List<String> downloadModuleNames() {
        return mDownloadModuleNames;
    }

    public PendingIntent resolutionIntent() {
        return mResolutionIntent;
    }

    public List<Intent> splitFileIntents() {
        return mSplitFileIntents;
    }

    @Override
    public String toString() {
        // The download module names and both intent fields are left out.
        return "SplitInstallSessionState{sessionId=" + mSessionId + ", status=" + mStatus + ", errorCode="
            + mErrorCode + ", bytesDownloaded=" + mBytesDownloaded + ", totalBytesToDownload="
            + mTotalBytesToDownload + ", moduleNames=" + mModuleNames + "}";
    }
}
