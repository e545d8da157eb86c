package com.huawei.hicallmanager;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;
import android.telecom.TelecomManager;
import android.text.TextUtils;

import com.huawei.hicallmanager.utils.TelephonyManagerUtils;
import com.huawei.meetime.vendor.api.telephony.CallerInfoApi;

import java.util.Locale;

/**
 * What the contacts database knows about the other party of a call: filled from a phone lookup
 * cursor by CallerInfoAsyncQuery, or marked as an emergency number, and turned into a
 * ContactInfoCache entry.
 */
public class CallerInfo {
    private static final String TAG = "CallerInfo";

    /**
     * Columns read from a phone lookup.
     */
    private static final String[] DEFAULT_PHONE_LOOKUP_PROJECTION = new String[] {
        PhoneLookup._ID,
        PhoneLookup.DISPLAY_NAME,
        PhoneLookup.LOOKUP_KEY,
        PhoneLookup.NUMBER,
        PhoneLookup.NORMALIZED_NUMBER,
        PhoneLookup.PHOTO_URI
    };

    public String name;

    public String phoneNumber;

    public String normalizedNumber;

    public String cnapName;

    public int numberPresentation = TelecomManager.PRESENTATION_ALLOWED;

    public String organization;

    public String notes;

    public int voipType;

    public boolean contactExists;

    public long contactId;

    /**
     * Contact id, or 0 when the lookup gave none; with lookupKeyOrNull it builds the lookup URI.
     */
    public long contactIdOrZero;

    public String lookupKeyOrNull;

    public Uri contactDisplayPhotoUri;

    private boolean mIsEmergency;

    /**
     * Projection for a phone lookup on the given URI.
     *
     * @param context context
     * @param phoneLookupUri the lookup URI
     * @return the columns to ask for
     */
    public static String[] getDefaultPhoneLookupProjection(Context context, Uri phoneLookupUri) {
        return DEFAULT_PHONE_LOOKUP_PROJECTION.clone();
    }

    /**
     * Reads the caller from a phone lookup cursor. Of several rows, the one whose number best
     * matches compNum is taken (the vendor number matcher), else the first.
     *
     * @param context context
     * @param cursor the lookup result, may be null
     * @param compNum the number looked up
     * @return the caller, with contactExists false when nothing was found
     */
    public static CallerInfo getCallerInfo(Context context, Cursor cursor, String compNum) {
        CallerInfo info = new CallerInfo();
        if (cursor == null || !cursor.moveToFirst()) {
            return info;
        }
        int numberColumn = cursor.getColumnIndex(PhoneLookup.NUMBER);
        if (cursor.getCount() > 1 && numberColumn >= 0 && !TextUtils.isEmpty(compNum)) {
            int index = CallerInfoApi.create().getCallerInfoHw(cursor, compNum, PhoneLookup.NUMBER,
                    TelephonyManagerUtils.getCurrentCountryIso(context, Locale.getDefault()));
            if (index < 0 || !cursor.moveToPosition(index)) {
                cursor.moveToFirst();
            }
        }
        info.name = getString(cursor, PhoneLookup.DISPLAY_NAME);
        info.phoneNumber = getString(cursor, PhoneLookup.NUMBER);
        info.normalizedNumber = getString(cursor, PhoneLookup.NORMALIZED_NUMBER);
        int idColumn = cursor.getColumnIndex(PhoneLookup._ID);
        if (idColumn >= 0) {
            info.contactIdOrZero = cursor.getLong(idColumn);
            info.contactId = info.contactIdOrZero;
        }
        info.lookupKeyOrNull = getString(cursor, PhoneLookup.LOOKUP_KEY);
        String photoUri = getString(cursor, PhoneLookup.PHOTO_URI);
        info.contactDisplayPhotoUri = TextUtils.isEmpty(photoUri) ? null : Uri.parse(photoUri);
        info.contactExists = true;
        Log.debug(TAG, "getCallerInfo found contact " + info.contactIdOrZero);
        return info;
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index >= 0 ? cursor.getString(index) : null;
    }

    /**
     * Marks this caller as the emergency number dialled.
     *
     * @param context context
     * @param number the emergency number
     * @return this caller
     */
    public CallerInfo markAsEmergency(Context context, String number) {
        phoneNumber = number;
        mIsEmergency = true;
        return this;
    }

    public boolean isEmergencyNumber() {
        return mIsEmergency;
    }

    @Override
    public String toString() {
        return "CallerInfo{contactExists=" + contactExists + ", contactId=" + contactIdOrZero
                + ", emergency=" + mIsEmergency + ", presentation=" + numberPresentation + "}";
    }
}
