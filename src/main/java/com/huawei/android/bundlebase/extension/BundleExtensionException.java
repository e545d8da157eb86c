/*
 * Checked exception for module-extension failures, created from either a message or a wrapped
 * cause.
 */
package com.huawei.android.bundlebase.extension;

public class BundleExtensionException extends Exception {
    private static final long serialVersionUID = 4941239030075831884L;

    public BundleExtensionException(String message) {
        super(message);
    }

    public BundleExtensionException(Throwable throwable) {
        super(throwable);
    }
}
