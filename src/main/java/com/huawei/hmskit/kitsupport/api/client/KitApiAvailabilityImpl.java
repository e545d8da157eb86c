package com.huawei.hmskit.kitsupport.api.client;

import android.app.Activity;
import android.content.Context;

/**
 * Whether HMS Core can serve the kit client, and the resolution of a failed connection.
 */
final class KitApiAvailabilityImpl extends KitApiAvailability {
    private static final KitApiAvailabilityImpl INSTANCE = new KitApiAvailabilityImpl();

    private KitApiAvailabilityImpl() {
    }

    public static KitApiAvailabilityImpl getInstance() {
        return INSTANCE;
    }

    /**
     * 0 available, 1 not installed, 2 older than the version asked for, 3 disabled.
     */
    @Override
    public int isHuaweiMobileServicesAvailable(Context context, int requestVersionCode) {
        return MobileServicesUtil.checkAvailability(context, requestVersionCode);
    }

    @Override
    public boolean isUserResolvableError(int errorCode) {
        return ApiAvailabilityImpl.getInstance().isUserResolvable(errorCode);
    }

    @Override
    public void resolveError(Activity activity, int errorCode, int requestCode) {
        ApiAvailabilityImpl.getInstance().resolveError(activity, errorCode, requestCode);
    }

    @Override
    public void resolveError(Context context, int errorCode, int requestCode) {
        ApiAvailabilityImpl.getInstance().resolveError(context, errorCode, requestCode);
    }
}
