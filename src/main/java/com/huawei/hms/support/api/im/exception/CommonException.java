/*
 * Checked exception base that carries an error code, a message, an upgrade flag and an optional
 * resolvable exception. The no-argument form keeps the defaults -1 and "req error". The
 * two-argument form takes both values directly, and the IMResultCode form copies the code's number
 * and message.
 */
package com.huawei.hms.support.api.im.exception;

import com.huawei.hms.common.ResolvableApiException;
import com.huawei.hms.support.api.im.IMResultCode;

public class CommonException extends Exception {
    private static final int REQ_ERROR = -1;
    private static final long serialVersionUID = -6954640759265829781L;
    private int errorCode = -1;
    private String errorMsg = "req error";
    private boolean needUpgrade = false;
    private Exception resolvableApiException;

    public CommonException() {
    }

    /**
     * Neither message-taking constructor passes the message to Exception, so getMessage returns
     * null. Read getErrorMsg instead.
     */
    public CommonException(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    /**
     * A null code throws NullPointerException here.
     */
    public CommonException(IMResultCode code) {
        this.errorCode = code.getCode();
        this.errorMsg = code.getMessage();
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public String getErrorMsg() {
        return this.errorMsg;
    }

    public Exception getResolvableApiException() {
        return this.resolvableApiException;
    }

    public boolean isNeedUpgrade() {
        return this.needUpgrade;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String eMsg) {
        this.errorMsg = eMsg;
    }

    public void setNeedUpgrade(boolean isNeedUpgrade) {
        this.needUpgrade = isNeedUpgrade;
    }

    /**
     * The value is stored in an Exception-typed field, so callers of getResolvableApiException
     * must cast it back to ResolvableApiException.
     */
    public void setResolvableApiException(ResolvableApiException resolvableException) {
        this.resolvableApiException = resolvableException;
    }
}
