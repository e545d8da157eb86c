package com.huawei.haf.bundle;

/**
 * Failure of a module install request, with the install service's error code.
 */
public class InstallException extends Exception {
    private static final long serialVersionUID = 6217535163563390581L;

    private final int mErrorCode;

    public InstallException(int errorCode) {
        this(errorCode, null);
    }

    public InstallException(int errorCode, Throwable cause) {
        super("Install Error: " + errorCode, cause);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
