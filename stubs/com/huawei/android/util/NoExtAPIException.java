/*
 * Stand-in for the system extension's exception for an extension call that this system does not
 * offer.
 */
package com.huawei.android.util;

public class NoExtAPIException extends RuntimeException {
    public NoExtAPIException() {
        super();
    }

    public NoExtAPIException(String message) {
        super(message);
    }

    public NoExtAPIException(String message, Throwable cause) {
        super(message, cause);
    }
}
