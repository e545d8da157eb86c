/*
 * Unchecked exception reported to waiting tasks when the remote service cannot be bound, or is
 * unbound before it connects.
 */
package com.huawei.android.appbundle.remote;

/**
 * Customize an exception used to invoke the service.
 */
public class RemoteServiceException extends RuntimeException {
    private static final long serialVersionUID = -6584714754906038897L;

    /**
     * Constructor.
     */
    public RemoteServiceException() {
        // The no-argument form, used by RemoteManager when it fails pending tasks, carries this
        // fixed message.
        super("Failed to bind to the service.");
    }

    public RemoteServiceException(final String errorMessage) {
        super(errorMessage);
    }

    public RemoteServiceException(final String errorMessage, final Throwable cause) {
        super(errorMessage, cause);
    }
}
