/*
 * Unchecked exception that carries a numeric split install error code, which also appears in the
 * message, e.g. "Split Install Error: 7".
 */
package com.huawei.android.appbundle.splitinstall;

public class SplitInstallException extends RuntimeException {
    private static final long serialVersionUID = -4006356042966963321L;
    private final int mErrorCode;

    public SplitInstallException(int errorCode) {
        super("Split Install Error: " + errorCode);
        this.mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return this.mErrorCode;
    }
}
