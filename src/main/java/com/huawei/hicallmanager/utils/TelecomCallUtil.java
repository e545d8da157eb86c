package com.huawei.hicallmanager.utils;

import android.net.Uri;
import android.telecom.Call;
import android.telecom.GatewayInfo;

/**
 * Reads values of a telecom call.
 */
public final class TelecomCallUtil {
    private TelecomCallUtil() {
    }

    /**
     * The number the user dialed or that called: the gateway's original address when the call
     * goes through a gateway, else the call's handle.
     *
     * @return the number, or null when the call has none
     */
    public static String getNumber(Call call) {
        if (call == null || call.getDetails() == null) {
            return null;
        }
        Call.Details details = call.getDetails();
        GatewayInfo gatewayInfo = details.getGatewayInfo();
        Uri handle = gatewayInfo != null && !gatewayInfo.isEmpty() ? gatewayInfo.getOriginalAddress()
                : details.getHandle();
        return handle == null ? null : handle.getSchemeSpecificPart();
    }
}
