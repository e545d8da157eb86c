package com.huawei.hmskit.kitsupport.api.client;

import android.content.Context;

/**
 * Kit interface in abstract class.
 */

public abstract class ApiAvailability {
    /**
     * Stored only. Nothing in this class reads it.
     */
    private static int apiVersion;

    /**
     * Retrieve the singleton ApiAvailability instance.
     *
     * @return The singleton ApiAvailability instance.
     */
    public static ApiAvailability getInstance() {
        return ApiAvailabilityImpl.getInstance();
    }

    /**
     * Overwrites one shared static value, so the last caller wins for every user of this class.
     */
    public static void setApiVersion(int apiVersion) {
        ApiAvailability.apiVersion = apiVersion;
    }

    /**
     * Determines whether the error code is resolvable by the user.
     *
     * @param statusCode an error code.
     * @return true if the error code is resolvable by the user; false if the error code is not resolvable by the user.
     */
    public abstract boolean isUserResolvable(int statusCode);

    /**
     * Attempts to resolve a client error, if this error can be resolved by the user,
     * by starting the bridge activity.
     *
     * @param activity    a parent activity.
     * @param errorCode   a service error code.
     * @param requestCode a request code for this action.
     */
    public abstract void resolveError(Context activity, int errorCode, int requestCode);
}
