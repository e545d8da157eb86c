package com.hihonor.android.i18n.phonenumbers;

import com.android.i18n.phonenumbers.NumberParseException;
import com.android.i18n.phonenumbers.PhoneNumberUtil;

/*
 * Stand-in for the system extension com.hihonor.android.i18n.phonenumbers.PhoneNumberUtilEx of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class PhoneNumberUtilEx {
    private static final PhoneNumberUtilEx INSTANCE = new PhoneNumberUtilEx();

    private PhoneNumberUtilEx() {
    }

    public static PhoneNumberUtilEx getInstance() {
        return INSTANCE;
    }

    public PhonenumberEx.PhoneNumberEx parse(String number, String defaultRegion) throws NumberParseExceptionEx {
        try {
            return new PhonenumberEx.PhoneNumberEx(PhoneNumberUtil.getInstance().parse(number, defaultRegion));
        } catch (NumberParseException e) {
            throw new NumberParseExceptionEx(e.getMessage());
        }
    }

    public AsYouTypeFormatterEx getAsYouTypeFormatter(String regionCode) {
        return new AsYouTypeFormatterEx(PhoneNumberUtil.getInstance().getAsYouTypeFormatter(regionCode));
    }
}
