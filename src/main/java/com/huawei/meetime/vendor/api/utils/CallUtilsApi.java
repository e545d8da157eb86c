/*
 * Groups telephony helpers behind an ApiFactory-resolved implementation. They map a
 * PhoneAccountHandle to a subscription id, find a caller index in a Cursor, and check emergency
 * numbers for a slot.
 */
package com.huawei.meetime.vendor.api.utils;

import android.content.Context;
import android.database.Cursor;
import android.telecom.PhoneAccountHandle;

import com.huawei.meetime.vendor.ApiFactory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CallUtilsApi {
    static CallUtilsApi create() {
        return ApiFactory.create("Vendor", CallUtilsApi.class);
    }

    int getSubscriptionIdForPhoneAccount(@NotNull Context context, @NotNull PhoneAccountHandle phoneAccountHandle);

    int getCallerIndex(Cursor cursor, String cursorColunmName, String cursorFilter, String substring);

    boolean isEmergencyNumber(@NotNull Context context, @Nullable String number, int slot);
}
