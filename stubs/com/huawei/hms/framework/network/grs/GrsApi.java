package com.huawei.hms.framework.network.grs;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Stand-in for the maker's routing SDK (GRS): the device's country, from the SIM and, where the
 * caller allows it, from the locale.
 */
public final class GrsApi {
    private GrsApi() {
    }

    public static CountryCodeBean getCountryCode(Context context, boolean enableLocale) {
        String country = GrsApp.getInstance().getIssueCountryCode(context);
        if (GrsApp.UNKNOWN.equals(country) && enableLocale) {
            String region = Locale.getDefault().getCountry();
            if (!TextUtils.isEmpty(region)) {
                country = region.toUpperCase(Locale.ROOT);
            }
        }
        return new CountryCodeBean(country);
    }

    /**
     * Takes the app's routing facts; there is no routing service to give them to here.
     *
     * @param context context
     * @param info the app's facts
     * @return 0
     */
    public static int grsSdkInit(Context context, GrsBaseInfo info) {
        return 0;
    }

    /**
     * The address of a service: none is known without the routing service.
     *
     * @param serviceName service name
     * @param key address key
     * @return an empty address
     */
    public static String synGetGrsUrl(String serviceName, String key) {
        return "";
    }

    /**
     * Drops the cached service addresses; none are cached without the routing service.
     */
    public static void forceExpire() {
    }

    /** A country code and nothing else. */
    public static final class CountryCodeBean {
        private final String countryCode;

        CountryCodeBean(String countryCode) {
            this.countryCode = countryCode;
        }

        public String getCountryCode() {
            return countryCode;
        }
    }
}
