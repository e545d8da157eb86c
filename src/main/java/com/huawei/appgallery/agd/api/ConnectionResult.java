/*
 * Pairs a status code, kept by Status, with a message telling why connecting failed.
 */
package com.huawei.appgallery.agd.api;

/** Why a client could not connect. */
public class ConnectionResult extends Status {
    private final String errorMessage;

    public ConnectionResult(int statusCode, String errorMessage) {
        super(statusCode);
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
