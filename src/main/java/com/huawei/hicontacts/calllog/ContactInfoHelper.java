package com.huawei.hicontacts.calllog;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.contacts.standardlib.log.Log;

/**
 * Looks up who a call log number belongs to: the contact the contacts provider matches to it, or
 * the yellow page entry (business directory) of the number.
 */
public class ContactInfoHelper {
    private static final String TAG = "ContactInfoHelper";
    private static final Uri YELLOW_PAGE_DATA_URI = Uri.parse("content://com.android.contacts.app/yellow_page_data");
    private static final String[] PHONE_LOOKUP_PROJECTION = {
        PhoneLookup._ID, PhoneLookup.DISPLAY_NAME, PhoneLookup.TYPE, PhoneLookup.LABEL, PhoneLookup.NUMBER,
        PhoneLookup.NORMALIZED_NUMBER, PhoneLookup.PHOTO_ID, PhoneLookup.LOOKUP_KEY, PhoneLookup.PHOTO_URI
    };

    private final Context mContext;
    private final String mCurrentCountryIso;

    /**
     * The yellow page entry of a number: its name and the entry's uri (as a string).
     */
    public static class YellowPageInfo {
        public String name;
        public String lookupUri;
    }

    public ContactInfoHelper(Context context, String currentCountryIso) {
        mContext = context;
        mCurrentCountryIso = currentCountryIso;
    }

    /**
     * The contact of the number; {@link ContactInfo#EMPTY}'s like (no name, the formatted number)
     * when no contact has it, null when the contacts cannot be read.
     */
    public ContactInfo lookupNumber(String number, String countryIso) {
        if (mContext == null || TextUtils.isEmpty(number)) {
            return null;
        }
        Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        try (Cursor cursor = mContext.getContentResolver().query(uri, PHONE_LOOKUP_PROJECTION, null, null, null)) {
            if (cursor == null) {
                return null;
            }
            ContactInfo info = new ContactInfo();
            if (cursor.moveToFirst()) {
                long contactId = cursor.getLong(0);
                info.lookupUri = Contacts.getLookupUri(contactId, cursor.getString(7));
                info.name = cursor.getString(1);
                info.type = cursor.getInt(2);
                info.label = cursor.getString(3);
                info.number = cursor.getString(4);
                info.normalizedNumber = cursor.getString(5);
                info.photoId = cursor.getLong(6);
                String photoUri = cursor.getString(8);
                info.photoUri = photoUri == null ? null : Uri.parse(photoUri);
            }
            info.formattedNumber = formatPhoneNumber(number, info.normalizedNumber,
                    TextUtils.isEmpty(countryIso) ? mCurrentCountryIso : countryIso);
            return info;
        } catch (RuntimeException e) {
            Log.warn(TAG, "lookupNumber failed: " + e.getClass().getSimpleName());
            return null;
        }
    }

    /**
     * Like {@link #lookupNumber(String, String)}, for a row of the call log: the row's own cached
     * values are kept where the lookup finds nothing.
     */
    public ContactInfo lookupNumber(String number, String countryIso, ContactInfo callLogInfo) {
        ContactInfo info = lookupNumber(number, countryIso);
        if (info == null || callLogInfo == null) {
            return info;
        }
        if (info.lookupUri == null && TextUtils.isEmpty(info.name)) {
            info.geoLocation = callLogInfo.geoLocation;
        }
        return info;
    }

    /**
     * The yellow page entry of the number (an emergency or service number, say); empty fields when
     * there is none.
     */
    public static YellowPageInfo getYellowPageInfoForCallLog(String number, String countryIso) {
        YellowPageInfo info = new YellowPageInfo();
        Context context = AppHolder.getInstance().getContext();
        if (context == null || TextUtils.isEmpty(number)) {
            return info;
        }
        try (Cursor cursor = context.getContentResolver().query(YELLOW_PAGE_DATA_URI,
                new String[] {"_id", "name"}, "PHONE_NUMBERS_EQUAL(number,?)", new String[] {number}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                info.name = cursor.getString(1);
                info.lookupUri = Uri.withAppendedPath(YELLOW_PAGE_DATA_URI, String.valueOf(cursor.getLong(0)))
                        .toString();
            }
        } catch (RuntimeException e) {
            Log.warn(TAG, "getYellowPageInfoForCallLog failed: " + e.getClass().getSimpleName());
        }
        return info;
    }

    private static String formatPhoneNumber(String number, String normalizedNumber, String countryIso) {
        if (TextUtils.isEmpty(countryIso)) {
            return number;
        }
        String formatted = PhoneNumberUtils.formatNumber(number, normalizedNumber, countryIso.toUpperCase(java.util.Locale.ROOT));
        return formatted == null ? number : formatted;
    }
}
