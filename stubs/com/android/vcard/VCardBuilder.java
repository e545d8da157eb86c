/*
 * Stand-in for the AOSP vCard library's builder (com.android.vcard.VCardBuilder): writes a
 * vCard 3.0 entry from contact data rows (structured name, phones, photos). Only plain values are
 * written; the library's character set and quoted-printable variants are left out.
 */
package com.android.vcard;

import android.content.ContentValues;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.text.TextUtils;
import android.util.Base64;

import java.util.List;

public class VCardBuilder {
    private static final String CRLF = "\r\n";

    private final StringBuilder mBody = new StringBuilder();
    private final int mVCardType;
    private final String mCharset;

    /**
     * Told how to write a phone type that vCard has no name for; may be null.
     */
    public interface PhoneNumberTranslationCallback {
        String onValueReceived(String number, int type, String label, boolean isPrimary);
    }

    /**
     * The type and charset are stored but never read, so every entry comes out as vCard 3.0,
     * whereas the library takes its version and output options from the type.
     */
    public VCardBuilder(int vcardType, String charset) {
        mVCardType = vcardType;
        mCharset = charset;
    }

    public VCardBuilder appendNameProperties(List<ContentValues> rows) {
        if (rows == null || rows.isEmpty()) {
            return this;
        }
        ContentValues row = rows.get(0);
        String displayName = row.getAsString(StructuredName.DISPLAY_NAME);
        String family = nonNull(row.getAsString(StructuredName.FAMILY_NAME));
        String given = nonNull(row.getAsString(StructuredName.GIVEN_NAME));
        if (family.isEmpty() && given.isEmpty()) {
            given = nonNull(displayName);
        }
        mBody.append("N:").append(escape(family)).append(';').append(escape(given)).append(";;;").append(CRLF);
        mBody.append("FN:").append(escape(TextUtils.isEmpty(displayName) ? (given + " " + family).trim() : displayName))
                .append(CRLF);
        return this;
    }

    public VCardBuilder appendPhones(List<ContentValues> rows, PhoneNumberTranslationCallback callback) {
        if (rows == null) {
            return this;
        }
        for (ContentValues row : rows) {
            String number = row.getAsString(Phone.NUMBER);
            if (TextUtils.isEmpty(number)) {
                continue;
            }
            Integer type = row.getAsInteger(Phone.TYPE);
            // The callback is never called here, unlike the library, which passes each number
            // through it when one is given.
            mBody.append("TEL;TYPE=").append(phoneType(type == null ? Phone.TYPE_OTHER : type)).append(':')
                    .append(escape(number)).append(CRLF);
        }
        return this;
    }

    public VCardBuilder appendPhotos(List<ContentValues> rows) {
        if (rows == null) {
            return this;
        }
        for (ContentValues row : rows) {
            byte[] photo = row.getAsByteArray(Photo.PHOTO);
            if (photo == null || photo.length == 0) {
                continue;
            }
            // Every photo is labelled JPEG here, while the library guesses the image type from the
            // photo's bytes.
            mBody.append("PHOTO;ENCODING=b;TYPE=JPEG:").append(Base64.encodeToString(photo, Base64.NO_WRAP))
                    .append(CRLF);
        }
        return this;
    }

    private static String phoneType(int type) {
        switch (type) {
            case Phone.TYPE_HOME:
                return "HOME";
            case Phone.TYPE_MOBILE:
                return "CELL";
            case Phone.TYPE_WORK:
                return "WORK";
            case Phone.TYPE_FAX_WORK:
                return "WORK,FAX";
            case Phone.TYPE_FAX_HOME:
                return "HOME,FAX";
            case Phone.TYPE_PAGER:
                return "PAGER";
            default:
                return "VOICE";
        }
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    private static String escape(String value) {
        return nonNull(value).replace("\\", "\\\\").replace(";", "\\;").replace(",", "\\,").replace("\n", "\\n");
    }

    @Override
    public String toString() {
        return "BEGIN:VCARD" + CRLF + "VERSION:3.0" + CRLF + mBody + "END:VCARD" + CRLF;
    }
}
