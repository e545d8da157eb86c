package com.huawei.simstate.miscs;

import com.huawei.android.util.NoExtAPIException;

/**
 * an exception that is thrown for an unsupported api.
 *
 */
public class NoExtAPIExceptionF extends NoExtAPIException {
    /**
     * create local object.
     */
    public NoExtAPIExceptionF() {
    }

    /**
     * create local object.
     *
     * @param detailMessage message.
     */
    public NoExtAPIExceptionF(String detailMessage) {
        super(detailMessage);
    }

    /**
     * create local object.
     *
     * @param detailMessage message.
     * @param throwable cause.
     */
    public NoExtAPIExceptionF(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    /**
     * create local object.
     *
     * @param throwable cause.
     */
    public NoExtAPIExceptionF(Throwable throwable) {
        // A null cause gives a null message. Otherwise the message is the cause's toString(), that
        // is, its class name and message.
        super(throwable == null ? null : throwable.toString(), throwable);
    }
}
