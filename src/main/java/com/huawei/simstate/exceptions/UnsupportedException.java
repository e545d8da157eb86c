/*
 * Checked exception with a no-argument form and one that wraps another exception as its cause.
 */
package com.huawei.simstate.exceptions;

public class UnsupportedException extends Exception {
    private static final long serialVersionUID = 1L;

    public UnsupportedException() {
    }

    public UnsupportedException(final Exception error) {
        super(error);
    }
}
