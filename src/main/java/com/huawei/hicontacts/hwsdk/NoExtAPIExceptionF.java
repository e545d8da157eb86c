/*
 * Exception type that lets callers throw or catch NoExtAPIException through this package. Every
 * constructor maps directly onto a superclass constructor.
 */
package com.huawei.hicontacts.hwsdk;

import androidx.annotation.Nullable;

import com.huawei.android.util.NoExtAPIException;

public class NoExtAPIExceptionF extends NoExtAPIException {
    /**
     * A fixed serialVersionUID keeps the serialized form stable across builds of this class.
     */
    private static final long serialVersionUID = -2451230865147879300L;

    public NoExtAPIExceptionF() {
        super();
    }

    public NoExtAPIExceptionF(@Nullable String detailMessage) {
        super(detailMessage);
    }

    public NoExtAPIExceptionF(@Nullable String detailMessage, @Nullable Throwable throwable) {
        super(detailMessage, throwable);
    }

    /**
     * Uses the cause's toString as the message, or null when there is no cause.
     */
    public NoExtAPIExceptionF(@Nullable Throwable throwable) {
        super(throwable == null ? null : throwable.toString(), throwable);
    }

}
