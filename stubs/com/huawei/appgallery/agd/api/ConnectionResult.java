/*
 * Stand-in for the app market distribution SDK (AppGallery direct distribution), which no registry
 * serves: there is no app market here, so a client never connects (it reports the service missing)
 * and a detail page request answers that the market is not connected.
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
