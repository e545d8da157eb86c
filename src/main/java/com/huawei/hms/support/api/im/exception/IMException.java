/*
 * Subclass of SNSException whose three constructors forward unchanged to it, so defaults and code
 * handling match CommonException.
 */
package com.huawei.hms.support.api.im.exception;

import com.huawei.hms.support.api.im.IMResultCode;

public class IMException extends SNSException {
    public IMException() {
    }

    public IMException(int errorCode, String errorMsg) {
        super(errorCode, errorMsg);
    }

    public IMException(IMResultCode code) {
        super(code);
    }
}
