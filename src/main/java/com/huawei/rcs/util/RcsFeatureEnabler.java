package com.huawei.rcs.util;

import android.content.Context;
import android.provider.Settings;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.meetime.vendor.constant.Constants;

/**
 * Whether RCS may run on this phone. The product says so through its RCS properties (the vendor
 * constants), and the carrier through its RCS enabler, which CaasCarrierConfigChangeReceiver
 * writes into the secure setting huawei_rcs_enabler when the carrier config changes (so callers
 * read isRcsEnabled again after that change). VoLTE UCE, the capability exchange over VoLTE, is
 * the vendor's UCE server property.
 */
public class RcsFeatureEnabler {
    private static final RcsFeatureEnabler INSTANCE = new RcsFeatureEnabler();

    private RcsFeatureEnabler() {
    }

    public static RcsFeatureEnabler getInstance() {
        return INSTANCE;
    }

    /**
     * The product's RCS properties are on.
     */
    public boolean isRcsPropertiesConfigOn() {
        return Constants.IS_RCS_ENABLE;
    }

    /**
     * The product's RCS properties are on and the carrier enables RCS; false while the RCS parser
     * has no context to read the setting with.
     */
    public boolean isRcsEnabled() {
        if (!isRcsPropertiesConfigOn()) {
            return false;
        }
        Context context = RcsXmlParser.getContext();
        if (context == null) {
            MLog.e("RcsFeatureEnabler", "isRcsEnabled, no context");
            return false;
        }
        return Settings.Secure.getInt(context.getContentResolver(), RCSConst.HUAWEI_RCS_ENABLER, 0) == 1;
    }

    public boolean isVolteUceEnabled() {
        return SystemPropertiesEx.getBoolean(Constants.RCS_UCESERVER_ENABLED_KEY, false);
    }
}
