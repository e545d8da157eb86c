package com.huawei.hms.framework.network.grs;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Stand-in for the maker's routing SDK (GRS): the country the device's SIM was issued in, read
 * from the telephony service; "UNKNOWN" where there is none.
 */
public final class GrsApp {
    /** Country code given where none can be read. */
    public static final String UNKNOWN = "UNKNOWN";

    private static final GrsApp INSTANCE = new GrsApp();

    private GrsApp() {
    }

    public static GrsApp getInstance() {
        return INSTANCE;
    }

    public String getIssueCountryCode(Context context) {
        if (context == null) {
            return UNKNOWN;
        }
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = telephony == null ? null : telephony.getSimCountryIso();
        return TextUtils.isEmpty(country) ? UNKNOWN : country.toUpperCase(Locale.ROOT);
    }
}
