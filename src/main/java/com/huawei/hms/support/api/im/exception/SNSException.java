/*
 * Subclass of CommonException whose constructors pass straight through and add no fields.
 * IMException extends it.
 */
package com.huawei.hms.support.api.im.exception;

import com.huawei.hms.support.api.im.IMResultCode;

public class SNSException extends CommonException {
    public SNSException() {
    }

    public SNSException(int errorCode, String eMsg) {
        super(errorCode, eMsg);
    }

    public SNSException(IMResultCode code) {
        super(code);
    }
}
