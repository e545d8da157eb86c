/*
 * Works out which country the device or a phone number belongs to, as ISO region codes and calling
 * codes. A single lazily created instance holds the application context taken at construction and
 * a fallback ISO that starts as "CN" and can be replaced by a setter. getCountryIso asks the
 * active SIM subscriptions through SubscriptionManager and falls back to that stored ISO.
 * getCountryCode turns that ISO into a calling code, while getCountryIsoFromNumber strips an
 * international prefix and matches the leading digits of a number. Both lookups search the shared
 * CountryCodeToRegionCodeMap table and fall back to China when nothing matches.
 */
package com.huawei.caas.common.phonenumbers;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.utils.HwLogUtil;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PhoneNumberUtil {
    private static final int CHINA_CARD_CODE = 8986;
    private static final int CHINA_CARD_CODE_END = 4;
    private static final int CHINA_CARD_CODE_START = 0;
    private static final int CHINA_COUNTRY_CODE = 86;
    private static final String CHINA_COUNTRY_ISO = "CN";
    private static final String LOG_TAG = "PhoneNumberUtil";
    private static final int SIM_MCC_END = 3;
    private static final int SIM_MCC_START = 0;
    private static final String[] INTERNATIONAL_PREFIXS = {"+00", "+", "00"};
    private static volatile PhoneNumberUtil mInstance = null;
    /**
     * Fallback ISO returned by getDefaultCountryIso whenever the SIM yields no country; the
     * constructor sets it to "CN".
     */
    private String mRegisterNumberCountryIso;
    /**
     * Read once at construction; if the engine had no context yet, every getCountryIso call
     * returns the fallback ISO.
     */
    private Context mContext;

    private PhoneNumberUtil() {
        this.mRegisterNumberCountryIso = CHINA_COUNTRY_ISO;
        this.mContext = HwCaasEngine.getContext();
    }

    /**
     * Creation happens under the class lock, so concurrent first callers all receive the same
     * instance.
     */
    public static synchronized PhoneNumberUtil getInstance() {
        PhoneNumberUtil phoneNumberUtil;
        synchronized (PhoneNumberUtil.class) {
            if (mInstance == null) {
                mInstance = new PhoneNumberUtil();
            }
            phoneNumberUtil = mInstance;
        }
        return phoneNumberUtil;
    }

    public String getRegisterNumberCountryIso() {
        return this.mRegisterNumberCountryIso;
    }

    public void setRegisterNumberCountryIso(String registerNumberCountryIso) {
        this.mRegisterNumberCountryIso = registerNumberCountryIso;
    }

    public String getCountryIso() {
        if (this.mContext == null) {
            HwLogUtil.e(LOG_TAG, "getCountryIso: mContext is null.");
            return getDefaultCountryIso();
        }
        return getCountrIsoHighVersion();
    }

    /**
     * Walks the table entries and returns the key of the first entry whose region list holds the
     * uppercased ISO, so "gb" is matched as "GB"; a null ISO or no match gives 86.
     */
    public int getCountryCode() {
        Map<Integer, List<String>> countryCodeToRegionCode = CountryCodeToRegionCodeMap.countryCodeToRegionCodeMap;
        String countrIso = getCountryIso();
        if (countrIso == null) {
            HwLogUtil.e(LOG_TAG, "getCountryCode: countryIso is null, return the default conntryIso.");
            return CHINA_COUNTRY_CODE;
        }
        for (Map.Entry<Integer, List<String>> entry : countryCodeToRegionCode.entrySet()) {
            if (entry.getValue().contains(countrIso.toUpperCase(Locale.ROOT))) {
                return entry.getKey().intValue();
            }
        }
        return CHINA_COUNTRY_CODE;
    }

    /**
     * Needs an international prefix: "+8613..." strips "+" and leaves "8613...", which matches key
     * 86 and returns the first region in its list. An empty number, a number without a prefix, or
     * digits matching no key give "CN". Any key whose digits start the remainder can match, so
     * where codes overlap the table's iteration order decides.
     */
    public String getCountryIsoFromNumber(String phoneNumber) {
        String countryIso;
        if (TextUtils.isEmpty(phoneNumber)) {
            return CHINA_COUNTRY_ISO;
        }
        Map<Integer, List<String>> countryCodeToRegionCodeMap = CountryCodeToRegionCodeMap.countryCodeToRegionCodeMap;
        int prefixLength = getPrefixLength(phoneNumber);
        if (prefixLength <= 0) {
            return CHINA_COUNTRY_ISO;
        }
        String substring = phoneNumber.substring(prefixLength);
        for (Map.Entry<Integer, List<String>> entry : countryCodeToRegionCodeMap.entrySet()) {
            if (substring.startsWith(Integer.toString(entry.getKey().intValue()))) {
                List<String> value = entry.getValue();
                if (value != null) {
                    countryIso = value.get(0);
                } else {
                    countryIso = CHINA_COUNTRY_ISO;
                }
                return countryIso;
            }
        }
        HwLogUtil.d(LOG_TAG, "getCountryIsoFromNumber: no matched country code, return the default country code.");
        return CHINA_COUNTRY_ISO;
    }

    public String getDefaultCountryIso() {
        return this.mRegisterNumberCountryIso;
    }

    private String getCountrIsoHighVersion() {
        String countryIso = null;
        SubscriptionManager subscriptionManager = (SubscriptionManager) this.mContext.getSystemService("telephony_subscription_service");
        // A result of 0 is PERMISSION_GRANTED; without the permission no subscription is read and
        // the fallback ISO is used.
        if (subscriptionManager != null && this.mContext.checkSelfPermission("android.permission.READ_PHONE_STATE") == 0) {
            try {
                List<SubscriptionInfo> activeSubscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();
                if (activeSubscriptionInfoList != null) {
                    for (SubscriptionInfo subscriptionInfo : activeSubscriptionInfoList) {
                        if (subscriptionInfo != null) {
                            countryIso = subscriptionInfo.getCountryIso();
                            // Stops early only on a China subscription; otherwise countryIso keeps the
                            // ISO of the last non-null subscription seen.
                            if (!TextUtils.isEmpty(countryIso) && CHINA_COUNTRY_ISO.equalsIgnoreCase(countryIso)) {
                                return countryIso;
                            }
                        }
                    }
                }
            } catch (SecurityException e) {
                HwLogUtil.e(LOG_TAG, "getCountrIsoHighVersion exception");
            }
        }
        // Falls back to the last subscription's country ISO, or the default one
        if (TextUtils.isEmpty(countryIso)) {
            countryIso = getDefaultCountryIso();
        }
        return countryIso;
    }

    /**
     * Reads the SIM directly: a serial number whose first four digits equal CHINA_CARD_CODE gives
     * "CN", otherwise the MCC of the subscriber ID is looked up in MccToRegionCodeMap.
     */
    private String getCountrIsoLowVersion() {
        String countryIso = null;
        TelephonyManager telephonyManager = (TelephonyManager) this.mContext.getSystemService("phone");
        if (telephonyManager != null && this.mContext.checkSelfPermission("android.permission.READ_PHONE_STATE") == 0) {
            try {
                String simSerialNumber = telephonyManager.getSimSerialNumber();
                // Fewer than four characters cannot hold the card code, so the fallback ISO is
                // returned before substring is called.
                if (TextUtils.isEmpty(simSerialNumber) || simSerialNumber.length() < CHINA_CARD_CODE_END) {
                    return getDefaultCountryIso();
                }
                if (Integer.parseInt(simSerialNumber.substring(CHINA_CARD_CODE_START, CHINA_CARD_CODE_END)) == CHINA_CARD_CODE) {
                    return CHINA_COUNTRY_ISO;
                }
                String subscriberId = telephonyManager.getSubscriberId();
                if (!TextUtils.isEmpty(subscriberId)) {
                    // The first three digits of the subscriber ID are the MCC; a non-numeric
                    // prefix throws NumberFormatException and leaves countryIso null.
                    countryIso = MccToRegionCodeMap.mccToRegionCodeMap.get(Integer.parseInt(subscriberId.substring(SIM_MCC_START, SIM_MCC_END)));
                }
            } catch (NumberFormatException | SecurityException e) {
                HwLogUtil.e(LOG_TAG, "getCountrIsoLowVersion exception");
            }
        }
        if (TextUtils.isEmpty(countryIso)) {
            countryIso = getDefaultCountryIso();
        }
        return countryIso;
    }

    /**
     * Prefixes are tried in array order so "+00" wins over "+": "+0044..." gives 3, "+44..." gives
     * 1, "0044..." gives 2, and anything else gives 0.
     */
    private int getPrefixLength(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return 0;
        }
        for (String prefix : INTERNATIONAL_PREFIXS) {
            if (phoneNumber.startsWith(prefix)) {
                return prefix.length();
            }
        }
        return 0;
    }
}
