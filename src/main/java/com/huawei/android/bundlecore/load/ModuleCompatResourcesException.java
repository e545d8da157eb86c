/*
 * Defines a checked throwable that carries a message and a cause for compat resource handling,
 * extending Throwable directly.
 */
package com.huawei.android.bundlecore.load;

/**
 * Exception raised while handling compat resources.
 */
final class ModuleCompatResourcesException extends Throwable {
    private static final long serialVersionUID = 2760712920438823250L;

    public ModuleCompatResourcesException(String message, Throwable cause) {
        super(message, cause);
    }
}
