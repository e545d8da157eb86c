package com.huawei.pluginresources.dynamic;

/**
 * Thrown when resources can't be added to a context's resources.
 */
public class DynamicLoaderException extends Exception {
    private static final long serialVersionUID = 1L;

    public DynamicLoaderException(String message, Throwable cause) {
        super(message, cause);
    }
}
