package com.huawei.contacts.standardlib;

/**
 * A cursor could not give a value (its row or window was lost), as opposed to a value that is
 * simply missing.
 */
public class CursorUnknowException extends Exception {
    private static final long serialVersionUID = 1L;

    public CursorUnknowException(String message) {
        super(message);
    }
}
