/*
 * Supplies locale, country and time-zone strings, each with a fixed fallback when the platform
 * gives nothing: zh_CN for voice language, EN or CN for locale country, the UK code for roaming
 * country, GMT+8:00 for time zone, and Locale.UK for voice locale.
 */
package com.huawei.hiassistant.platform.base.util;

import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CountryUtil {
    public static final String LANG_CHINESE = "zh_CN";
    private static final String TAG = "CountryUtil";
    private static final String UK = Locale.UK.getCountry();

    private CountryUtil() {
    }

    public static String getDefaultVoiceLang() {
        KitLog.debug(TAG, "getDefaultVoiceLang: {}", LANG_CHINESE);
        return LANG_CHINESE;
    }

    public static String getDeviceLocate() {
        // Uses the default locale's country, else EN on overseas devices and CN on others.
        return !TextUtils.isEmpty(Locale.getDefault().getCountry()) ? Locale.getDefault().getCountry() : DeviceUtil.isOversea() ? "EN" : "CN";
    }

    /**
     * Prefers the network country, then the default locale's country, both upper-cased; it falls
     * back to the UK code when neither exists or no TelephonyManager is available.
     */
    public static String getRoamingCountryCode() {
        TelephonyManager telephonyManager = IAssistantConfig.getInstance().getAppContext().getSystemService(TelephonyManager.class);
        if (telephonyManager == null) {
            return UK;
        }
        String networkCountryIso = telephonyManager.getNetworkCountryIso();
        if (!TextUtils.isEmpty(networkCountryIso)) {
            KitLog.debug(TAG, "getNetworkCountryCode: {}", networkCountryIso);
            return networkCountryIso.toUpperCase(Locale.ENGLISH);
        }
        String country = Locale.getDefault().getCountry();
        if (!TextUtils.isEmpty(country)) {
            KitLog.debug(TAG, "getLocaleCountryCode: {}", country);
            return country.toUpperCase(Locale.ENGLISH);
        }
        return UK;
    }

    /**
     * Formats the current time with the zone pattern ZZZZ and returns the text from "GMT" onward;
     * when "GMT" is missing or starts the string, it returns GMT+8:00.
     */
    public static String getTimeZone() {
        String formatted = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ZZZZ", Locale.US).format(new Date());
        int gmtIndex = formatted.indexOf("GMT");
        return gmtIndex > 0 ? formatted.substring(gmtIndex) : "GMT+8:00";
    }

    /**
     * Falls back to Locale.UK when LocaleHelper cannot convert the tag.
     */
    public static Locale getVoiceLocale(String languageTag) {
        Locale locale = LocaleHelper.convertLanguageTag(languageTag).orElse(Locale.UK);
        KitLog.debug(TAG, "getVoiceLocale={}", locale.toLanguageTag());
        return locale;
    }
}
