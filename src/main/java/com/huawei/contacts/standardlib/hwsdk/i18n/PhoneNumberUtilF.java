/*
 * Entry point for the phone-number wrappers: getInstance wraps the platform utility, parse turns a
 * raw number plus a default region into a PhoneNumberF, and getAsYouTypeFormatter hands out a
 * region-specific formatter wrapper. Platform types stay inside these wrappers, so callers depend
 * only on the F classes.
 */
package com.huawei.contacts.standardlib.hwsdk.i18n;

import com.huawei.android.i18n.phonenumbers.AsYouTypeFormatterEx;
import com.huawei.android.i18n.phonenumbers.NumberParseExceptionEx;
import com.huawei.android.i18n.phonenumbers.PhoneNumberUtilEx;
import com.huawei.android.i18n.phonenumbers.PhonenumberEx;

public class PhoneNumberUtilF {
    private PhoneNumberUtilEx mPhoneNumberUtil;

    private PhoneNumberUtilF(PhoneNumberUtilEx phoneNumberUtilEx) {
        mPhoneNumberUtil = phoneNumberUtilEx;
    }

    /**
     * The method is synchronized, yet each call still allocates a new wrapper around whatever
     * instance the platform returns.
     */
    public static synchronized PhoneNumberUtilF getInstance() {
        PhoneNumberUtilEx phoneNumberUtilEx = PhoneNumberUtilEx.getInstance();
        return new PhoneNumberUtilF(phoneNumberUtilEx);
    }

    public PhonenumberF.PhoneNumberF parse(String phoneNumber, String defaultRegion)
            throws NumberParseExceptionF {
        PhonenumberF.PhoneNumberF pnumber = null;
        try {
            PhonenumberEx.PhoneNumberEx pnumberEx = mPhoneNumberUtil.parse(phoneNumber, defaultRegion);
            pnumber = new PhonenumberF.PhoneNumberF(pnumberEx);
        } catch (NumberParseExceptionEx e) {
            throw new NumberParseExceptionF(e);
        }
        return pnumber;
    }

    public AsYouTypeFormatterF getAsYouTypeFormatter(String regionCode) {
        AsYouTypeFormatterEx aytFormatter = mPhoneNumberUtil.getAsYouTypeFormatter(regionCode);
        return new AsYouTypeFormatterF(aytFormatter);
    }
}
