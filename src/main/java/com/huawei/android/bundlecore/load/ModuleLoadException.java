package com.huawei.android.bundlecore.load;

/**
 * A module's code or libraries could not be loaded; the error code tells which step failed (see
 * {@link com.huawei.android.bundlecore.report.ModuleLoadError}).
 */
public class ModuleLoadException extends Exception {
    private final int mErrorCode;

    public ModuleLoadException(int errorCode, Throwable cause) {
        super("Failed to load module, errorCode " + errorCode, cause);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
