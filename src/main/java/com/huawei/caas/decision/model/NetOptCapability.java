/*
 * Decides whether wireless acceleration is switched on by reading a JSON capability string. It
 * tries the login configuration first and falls back to the value stored in shared preferences.
 * The string is parsed into this class, and the one mapped field is compared case-insensitively
 * with "on".
 */
package com.huawei.caas.decision.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.login.HwLoginUtil;

/**
 * Network optimization capability configuration.
 *
 */
public class NetOptCapability {
    private static final String TAG = "NetOptCapability";

    private static final String CAPABILITY_ON = "on";

    /**
     * Maps the JSON key, so {"wirelessAcceleration":"ON"} fills this field with "ON".
     */
    @SerializedName("wirelessAcceleration")
    private String mWirelessAcceleration;

    /**
     * Check whether wireless acceleration is supported by the configured capability.
     *
     * @return true if supported, false if not, null if no valid configuration is available
     */
    public static Boolean isSupportWirelessAcceleration() {
        // The login configuration takes priority, and the stored preference is read only when it
        // is empty.
        String netOptCapStr = HwLoginUtil.getCfgNetOptCapability();
        if (TextUtils.isEmpty(netOptCapStr)) {
            netOptCapStr = SharedPreferencesUtils.getCallOptCapability(HwCaasEngine.getContext());
            if (TextUtils.isEmpty(netOptCapStr)) {
                // Null means "unknown", unlike false, so callers can tell a missing configuration
                // apart from a disabled one.
                return null;
            }
        }
        NetOptCapability netOptCapability = GsonUtils.parseObject(netOptCapStr,
                NetOptCapability.class);
        if (netOptCapability == null) {
            HwLogUtil.i(TAG, "isSupportWirelessAcceleration parse fail for : " + netOptCapStr);
            return null;
        }
        // An absent field stays null, and equalsIgnoreCase returns false for null, so a parsed
        // string without the key gives false, not null.
        return CAPABILITY_ON.equalsIgnoreCase(netOptCapability.getWirelessAcceleration());
    }
    
    public String getWirelessAcceleration() {
        return mWirelessAcceleration;
    }

    public void setwirelessAcceleration(String capabilityQci) {
        this.mWirelessAcceleration = capabilityQci;
    }
}
