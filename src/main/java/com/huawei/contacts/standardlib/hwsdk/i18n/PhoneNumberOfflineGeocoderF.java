/*
 * Produces a locale-specific location description for a parsed phone number by delegating to the
 * platform offline geocoder. getInstance wraps the platform instance in a new object on each call,
 * and callers pass a PhoneNumberF obtained from PhoneNumberUtilF.parse.
 */
package com.huawei.contacts.standardlib.hwsdk.i18n;

import com.huawei.android.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoderEx;
import com.huawei.hicontacts.log.HwLog;
import java.util.Locale;

public class PhoneNumberOfflineGeocoderF {
    private static final String TAG = "PhoneNumberOfflineGeocoderF";
    private PhoneNumberOfflineGeocoderEx pnoGeocoder;

    private PhoneNumberOfflineGeocoderF(PhoneNumberOfflineGeocoderEx geocoderEx) {
        pnoGeocoder = geocoderEx;
    }

    public static synchronized PhoneNumberOfflineGeocoderF getInstance() {
        PhoneNumberOfflineGeocoderEx pnoInstance = PhoneNumberOfflineGeocoderEx.getInstance();
        return new PhoneNumberOfflineGeocoderF(pnoInstance);
    }

    public String getDescriptionForNumber(PhonenumberF.PhoneNumberF number, Locale locale) {
        // A null number or locale is logged and yields an empty string instead of reaching the
        // geocoder.
        if (number == null || locale == null) {
            HwLog.i(TAG, false, "getDescriptionForNumber: param invalid");
            return "";
        }
        return pnoGeocoder.getDescriptionForNumber(number.getPhoneNumber(), locale);
    }
}
