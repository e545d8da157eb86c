package com.huawei.ivision;

/**
 * Represents an exception that occurred while rendering.
 */
@SuppressWarnings("serial")
public class RenderingException extends Exception {

    /**
     * Creates a new RenderingException.
     *
     * @param message the detail message.
     */
    public RenderingException(String message) {
        // Carries a message only, with no cause.
        super(message);
    }
}
