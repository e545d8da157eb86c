package com.huawei.meetime.vendor.api.power;

import android.os.PowerManager;

import com.huawei.meetime.vendor.ApiFactory;

/**
 * Facade over vendor power-management calls; the PowerManager is passed in because this interface
 * holds no platform state of its own.
 */
public interface PowerManagerApi {

    static PowerManagerApi create() {
        // Resolves the implementation registered under "Vendor"; callers should keep the result
        // rather than call create() per operation.
        return ApiFactory.create("Vendor", PowerManagerApi.class);
    }

    /**
     * Forces device into sleep
     *
     * @param powerManager Instance of power manager for power management
     * @param time         The time when the request to go to sleep was issued, in the
     *                     {@link SystemClock#uptimeMillis()} time base.  This timestamp
     *                     may be in the past if the go to sleep was postponed for some reason.
     * @param reason       The reason the device is going to sleep.
     * @param flags        Optional flags.
     */
    void goToSleep(PowerManager powerManager, long time, int reason, int flags);


    /**
     * Forces the device to wake up
     *
     * @param powerManager Instance of power manager for power management
     * @param time         The time when the request to wake up was issued, in the
     *                     {@link SystemClock#uptimeMillis()} time base.  This timestamp
     *                     may be in the past if the wake up was postponed for some reason.
     * @param reason       the reason you're calling this method, given as a String.
     */
    void wakeUp(PowerManager powerManager, long time, String reason);
}
