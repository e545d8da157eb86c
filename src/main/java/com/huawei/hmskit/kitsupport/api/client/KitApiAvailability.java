/*
 * Abstract contract for checking whether the services package is available at a required version
 * and for resolving errors from that check, from either an Activity or a plain Context.
 * getInstance delegates to KitApiAvailabilityImpl, and a static field holds a services version
 * code that any caller can set and read.
 */
package com.huawei.hmskit.kitsupport.api.client;

import android.app.Activity;
import android.content.Context;

public abstract class KitApiAvailability {
    public static final String ACTIVITY_NAME = "com.huawei.hms.core.activity.JumpActivity";
    public static final String APPID_HMS = "C10132067";
    public static final int HMS_VERSION_CODE_MIN = 20700300;
    public static final int KIT_SDK_VERSION_CODE = 20700300;
    public static final String SERVICES_ACTION = "com.huawei.hms.kit.kitservice";
    public static final String SERVICES_PACKAGE = "com.huawei.hwid";
    public static final String SERVICES_SIGNATURE = "B92825C2BD5D6D6D1E7F39EECD17843B7D9016F611136B75441BC6F4D3F00F05";
    /**
     * Shared by all callers; reads 0 until setServicesVersionCode stores a value.
     */
    private static int servicesVersionCode;

    public static KitApiAvailability getInstance() {
        return KitApiAvailabilityImpl.getInstance();
    }

    public static int getServicesVersionCode() {
        return servicesVersionCode;
    }

    public static void setServicesVersionCode(int versionCode) {
        servicesVersionCode = versionCode;
    }

    public abstract int isHuaweiMobileServicesAvailable(Context context, int requestVersionCode);

    public abstract boolean isUserResolvableError(int errorCode);

    public abstract void resolveError(Activity activity, int errorCode, int requestCode);

    public abstract void resolveError(Context context, int errorCode, int requestCode);
}
