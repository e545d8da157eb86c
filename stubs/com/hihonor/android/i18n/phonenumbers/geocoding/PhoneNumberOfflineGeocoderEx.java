package com.hihonor.android.i18n.phonenumbers.geocoding;

import com.android.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder;
import com.hihonor.android.i18n.phonenumbers.PhonenumberEx;
import java.util.Locale;

/*
 * Stand-in for the system extension com.hihonor.android.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoderEx of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class PhoneNumberOfflineGeocoderEx {
    private static final PhoneNumberOfflineGeocoderEx INSTANCE = new PhoneNumberOfflineGeocoderEx();

    private PhoneNumberOfflineGeocoderEx() {
    }

    public static PhoneNumberOfflineGeocoderEx getInstance() {
        return INSTANCE;
    }

    public String getDescriptionForNumber(PhonenumberEx.PhoneNumberEx number, Locale locale) {
        if (number == null) {
            return "";
        }
        return PhoneNumberOfflineGeocoder.getInstance().getDescriptionForNumber(number.getPhoneNumber(), locale);
    }
}
