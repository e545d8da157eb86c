/*
 * Finds the place a phone number belongs to and builds the "type - location" text shown next to a
 * number in contact details. getTypeAndLocation picks the text; for geo display,
 * getTypeAndLocationForNum looks the location up in NumberLocationCache and falls back to
 * NumberLocationLoader. In China builds, updateNumberLocation then runs on a ThreadExecutor
 * worker: getAccurateNumberLocation cuts the location down to a short place name, and
 * checkLocation writes it into the DATA6 column of matching phone rows when it differs from the
 * stored value. getGeocodedLocationFor is a separate lookup against the offline geocoder.
 */
package com.huawei.hicontacts.utils;

import com.huawei.contacts.dialpadfeature.dialpad.util.PhoneCapabilityTester;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.ThreadExecutor;
import com.huawei.contacts.dialpadfeature.dialpad.util.NumberLocationCache;
import com.huawei.contacts.standardlib.CountryMonitor;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.util.cspcommon.HighlighterUtils;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.compatibility.NumberLocationLoader;
import com.huawei.hicontacts.detail.ContactDetailEntry;
import com.huawei.hicontacts.numberidentity.NumberIdentityConstant;

/**
 * GeoInfoUtils : All necessary interfaces using when getting or showing number
 * attribution.
 *
 */
public class GeoUtil {
    private static final String TAG = "GeoInfoUtils";

    /**
     * Marker written to DATA6 by updateNumberLocation when getAccurateNumberLocation finds no
     * usable place name, so the row still records that a lookup was done.
     */
    public static final String NO_LOCATION = "N";

    /**
     * Number of extra unknown-location strings appended from resources.
     */
    public static final int USELESS_NUMBER_LOCATIONS = 2;
    /**
     * Check the location.
     *
     * @param context   context.
     * @param number    number.
     * @param oldNumLoc Country information of last query.
     * @param location  the country information from interface of GeoNumber.
     */
    private static void checkLocation(Context context, String number, String oldNumLoc, String location) {
        // Any null argument skips the write, so a row whose stored location is null is never
        // updated by this path.
        if (context == null || number == null || location == null || oldNumLoc == null) {
            return;
        }
        // Writes only when the value changed, so repeat views of the same number don't run a
        // database update each time.
        if (!location.equals(oldNumLoc)) {
            ContentValues values = new ContentValues();
            values.put(Data.DATA6, location);
            try {
                // Updates every phone-kind data row whose NUMBER equals the given string exactly,
                // so a differently formatted copy of the same number is left alone.
                context.getContentResolver().update(ContactsContract.Data.CONTENT_URI, values,
                        Phone.NUMBER + "= ? AND " + ContactsContract.Data.MIMETYPE + "='"
                                + Phone.CONTENT_ITEM_TYPE + "'", new String[]{number});
            } catch (SQLiteException e){
                Log.error(TAG, "checkLocation,", e);
            } catch (Exception e) {
                Log.error(TAG, "checkLocation, Exception.");
            } finally {
                values.clear();
            }
        }

    }

    /**
     * Get the accurate location from the number's information.
     *
     * @param context context.
     * @param numbers number.
     * @return the accurate location of the number.
     */
    public static String getAccurateNumberLocation(Context context, String numbers) {
        if (context == null || numbers == null) {
            return numbers;
        }

        String[] originalUnknownNumberLocation =
                context.getResources().getStringArray(R.array.useless_number_location);

        // The two extra slots, counted by USELESS_NUMBER_LOCATIONS, hold the two single-string
        // markers set below, after the resource array.
        String[] unKnownNumberLocation =
                new String[originalUnknownNumberLocation.length + USELESS_NUMBER_LOCATIONS];

        System.arraycopy(originalUnknownNumberLocation, 0, unKnownNumberLocation, 0, originalUnknownNumberLocation.length);

        unKnownNumberLocation[originalUnknownNumberLocation.length] =
                context.getResources().getString(R.string.numberLocationUnknownLocation2);

        unKnownNumberLocation[originalUnknownNumberLocation.length + 1] =
                context.getResources().getString(R.string.geo_number_location);

        StringBuilder numBuilder = new StringBuilder(numbers);
        // Markers are tried in array order and only the first one found cuts the text. Example:
        // for "Beijing Mobile" followed by a marker, the text is cut just before the marker.
        for (int i = 0; i < unKnownNumberLocation.length; i++) {
            if (numBuilder.indexOf(unKnownNumberLocation[i]) >= 0) {
                numbers = numbers.substring(0, numbers.indexOf(unKnownNumberLocation[i]));
                break;
            }
        }

        // After trimming, only the text before the first space is kept, so "Beijing Mobile" gives
        // "Beijing". If a marker sat at the very start, the text is empty and the result is null,
        // which callers treat as no location.
        String result = numbers.trim();
        if (!"".equals(result)) {
            if (result.indexOf(" ") >= 0) {
                result = result.substring(0, result.indexOf(" "));
            }
        } else {
            result = null;
        }

        return result;
    }

    /**
     * Gets countyISO of location.
     *
     * @param context Context
     * @return countyIOS
     */
    public static String getCurrentCountryIso(Context context) {
        return CountryMonitor.getInstance(context).getCountryIso();
    }

    private static String getGeoNumber(ContactDetailEntry.DetailViewEntry entry){
        if(entry == null){
            return "";
        }
        // Uses the raw entry data when there is no normalized number, or when the normalized
        // number matches the service-number pattern (optional 86, +86 or 0086 prefix, then a
        // 400/800-style ten-digit number); otherwise the normalized form is used.
        if (entry.normalizedNumber == null
                || entry.normalizedNumber.matches("^((\\+86)|(0086)|(86))?[4,8]00\\d{7}$")) {
            return entry.data;
        }
        return entry.normalizedNumber;
    }

    public static String getTypeAndLocation(@NonNull Context context, @NonNull ContactDetailEntry.DetailViewEntry entry,
                                            boolean isShowGeo, boolean isShowPrimary) {
        String typeAndLocation;
        // Calls from an unnamed caller keep their plain type text and never get a location.
        if (entry.isFromNoNameCall) {
            typeAndLocation = entry.typeString;
        } else if(PhoneCapabilityTester.isGeoCodeFeatureEnabled() && isShowGeo){
            typeAndLocation = getTypeAndLocationForNum(context, entry);
        }else {
            typeAndLocation = entry.typeString;
        }
        // The "default" label is added in both branches, but only when geo or primary display was
        // asked for.
        if (entry.isPrimary && (isShowGeo || isShowPrimary)) {
            typeAndLocation += " " + context.getResources().getString(R.string.contacts_default);
        }
        return typeAndLocation;
    }

    private static String getTypeAndLocationForNum(Context context, ContactDetailEntry.DetailViewEntry entry){
        String data = entry.data;
        // Only numbers that pass the China phone or fixed-line check swap in the number from
        // getGeoNumber; all others keep the entry's raw data.
        if (NumberIdentityConstant.handleWithChinaPhoneOrFixNumberLogic(data)) {
            data = getGeoNumber(entry);
        }

        data = HighlighterUtils.cleanNumber(data, false);

        // The cache is checked first; the loader runs only on a cache miss, and its name says it
        // also stores the result it finds.
        String location = NumberLocationCache.getLocation(data);

        if (location == null) {
            location = NumberLocationLoader.getAndUpdateGeoNumLocation(context, data);
        }

        if (EmuiFeatureManager.isChinaArea()) {
            // The lookup result goes in as the formatted location and the entry's stored location
            // as the old value; the database work happens later on a background thread.
            updateNumberLocation(context, entry.mOriginalPhoneNum, location, entry.location);
        }

        String typeAndLocation;
        // Yellow-page entries show only their type, even when a location was found.
        if (entry.isYellowPage) {
            typeAndLocation = entry.typeString;
        } else if (TextUtils.isEmpty(location)) {
            if (EmuiFeatureManager.isHideUnknownGeo(context)) {
                typeAndLocation = entry.typeString;
            } else {
                typeAndLocation =
                        entry.typeString + " - " + context.getResources().getString(R.string.numberLocationUnknownLocation2);
            }
        } else {
            // In the Taiwan region, a location of a single space means there is nothing to show,
            // so the " - " suffix is left off. Example: type "Mobile" with location "Beijing"
            // gives "Mobile - Beijing".
            if (" ".equals(location) && CommonUtilMethods.isTwRegion()) {
                typeAndLocation = entry.typeString;
            } else {
                typeAndLocation = entry.typeString + " - " + location;
            }
        }
        return typeAndLocation;
    }

    /**
     * Update the number location.
     *
     * @param context            context.
     * @param number             the number need to query its location
     * @param oldLocation        the old location of the number
     * @param formattedNumberLoc the location which has been formatted
     */
    public static void updateNumberLocation(Context context, String number, String formattedNumberLoc, String oldLocation) {
        if (context == null || number == null) {
            Log.info(TAG, "Context or number is null!");
            return;
        }

        // The application context is captured so the background task does not keep the caller's
        // context, such as an activity, alive.
        Context appContext = context.getApplicationContext();
        ThreadExecutor.getInstance().execute(() -> {
            String location = getAccurateNumberLocation(appContext, formattedNumberLoc);
            // A null result is stored as NO_LOCATION rather than skipped.
            location = location == null ? NO_LOCATION : location;
            checkLocation(appContext, number, oldLocation, location);
        });
    }

    /**
     * The region of a mainland China number (one the dialpad got as 86 followed by the number),
     * from the phone's offline geocoding data; empty when there is none.
     */
    public static String getGeocodedLocationFor(Context context, String number) {
        if (context == null || TextUtils.isEmpty(number)) {
            return "";
        }
        try {
            // Numbers are parsed with CN as the default region, so a number with no country code
            // is read as a mainland China number.
            com.huawei.android.i18n.phonenumbers.PhonenumberEx.PhoneNumberEx phoneNumber =
                    com.huawei.android.i18n.phonenumbers.PhoneNumberUtilEx.getInstance().parse(number, "CN");
            String location = com.huawei.android.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoderEx
                    .getInstance().getDescriptionForNumber(phoneNumber,
                    context.getResources().getConfiguration().getLocales().get(0));
            return location == null ? "" : location;
        } catch (com.huawei.android.i18n.phonenumbers.NumberParseExceptionEx e) {
            // A number that can't be parsed gives an empty string, the same as having no location.
            return "";
        }
    }
}
