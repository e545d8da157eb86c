/*
 * Stand-in for the HMS Scan Kit encoding error (com.huawei.hms.hmsscankit.WriterException).
 */
package com.huawei.hms.hmsscankit;

/**
 * A code could not be drawn for the content.
 */
public class WriterException extends Exception {
    private static final long serialVersionUID = 1L;

    public WriterException(String message) {
        super(message);
    }

    public WriterException(Throwable cause) {
        super(cause);
    }
}
