/*
 * Finds a number's regional description by parsing the number against the current country and
 * asking the offline geocoder in the first configured locale. The result is then stored in the
 * location cache, or an empty string if there is none.
 */
package com.huawei.hicontacts.compatibility;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.android.i18n.phonenumbers.NumberParseExceptionEx;
import com.huawei.android.i18n.phonenumbers.PhoneNumberUtilEx;
import com.huawei.android.i18n.phonenumbers.PhonenumberEx;
import com.huawei.android.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoderEx;
import com.huawei.contacts.dialpadfeature.dialpad.util.NumberLocationCache;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.utils.GeoUtil;

import java.util.Locale;

/**
 * Works out the location of a number (its region, from the phone's offline geocoding data) and
 * keeps it in {@link NumberLocationCache}.
 */
public class NumberLocationLoader {
    private static final String TAG = "NumberLocationLoader";

    private NumberLocationLoader() {
    }

    /**
     * The number's location, worked out now and cached; empty when it has none.
     */
    public static String getAndUpdateGeoNumLocation(Context context, String number) {
        if (context == null || TextUtils.isEmpty(number)) {
            // Empty input returns without touching the cache; no other path skips the cache write.
            return "";
        }
        String location = "";
        try {
            String countryIso = GeoUtil.getCurrentCountryIso(context);
            PhonenumberEx.PhoneNumberEx phoneNumber = PhoneNumberUtilEx.getInstance().parse(number,
                    countryIso == null ? null : countryIso.toUpperCase(Locale.ROOT));
            location = PhoneNumberOfflineGeocoderEx.getInstance().getDescriptionForNumber(phoneNumber,
                    context.getResources().getConfiguration().getLocales().get(0));
        } catch (NumberParseExceptionEx e) {
            Log.debug(TAG, "getAndUpdateGeoNumLocation: not a phone number");
        } catch (RuntimeException e) {
            Log.warn(TAG, "getAndUpdateGeoNumLocation failed: " + e.getClass().getSimpleName());
        }
        // Parse failures and runtime errors fall through with an empty location, which is cached
        // as well, as is a null geocoder answer.
        location = location == null ? "" : location;
        NumberLocationCache.setLocation(number, location);
        return location;
    }
}
