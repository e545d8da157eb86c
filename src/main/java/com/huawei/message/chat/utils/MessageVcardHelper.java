/*
 * Reads one contact's name, phone number, number type and photo from the contacts provider into a
 * ContactPhone, and writes such a contact as a vCard into app-private storage.
 * retrieveContactPhone queries the given contact Uri for four columns. When a photo Uri comes
 * back, setPhoto runs a second query on the Data table and stores the photo bytes on the same
 * object. saveSimpleContactIntoVcardFile turns the name, phone and optional photo into single-row
 * ContentValues lists, feeds them to a VCardBuilder and writes the text to one fixed file name,
 * returning a file Uri. getVcardFileName derives a file name from the contact's name and otherwise
 * falls back to that fixed name.
 */
package com.huawei.message.chat.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.vcard.VCardBuilder;
import com.huawei.base.utils.CursorHelperKt;
import com.huawei.base.utils.LogUtils;
import com.huawei.message.chat.model.ContactPhone;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Optional;

/**
 * vCard 工具类
 *
 */
public final class MessageVcardHelper {
    private static final String TAG = MessageVcardHelper.class.getSimpleName();

    /**
     * The single vCard file in the app's files directory; every save truncates and rewrites it,
     * and getVcardFileName falls back to the same name.
     */
    private static final String TEMP_FILE_NAME = "vcard_tmp.vcf";

    private static final String VCARD_FILE_EXT = ".vcf";

    /**
     * Projection columns for retrieveContactPhone; their order must match the index constants
     * declared in that method.
     */
    private static final String PHONE_COL_NAME = ContactsContract.Contacts.DISPLAY_NAME;

    private static final String PHONE_COL_PHONE_NUM = ContactsContract.CommonDataKinds.Phone.NUMBER;

    private static final String PHONE_COL_PHONE_PHOTO_URI = ContactsContract.Contacts.PHOTO_URI;

    /**
     * Key under which createNameRow stores the name for VCardBuilder.appendNameProperties.
     */
    private static final String NAME_COL_NAME = ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME;

    private static final String PHONE_COL_PHONE_TYPE = ContactsContract.CommonDataKinds.Phone.TYPE;

    private MessageVcardHelper() {
    }

    /**
     * Each create*Row method builds one ContentValues row of the kind VCardBuilder's append
     * methods take, holding only the fields that property needs.
     */
    private static ContentValues createNameRow(ContactPhone contactPhone) {
        ContentValues row = new ContentValues();
        row.put(NAME_COL_NAME, contactPhone.getName());
        return row;
    }

    /**
     * The type value is the one read from the cursor, which defaults to TYPE_HOME when the column
     * cannot be read.
     */
    private static ContentValues createPhoneRow(ContactPhone contactPhone) {
        ContentValues row = new ContentValues();
        row.put(PHONE_COL_PHONE_NUM, contactPhone.getNumber());
        row.put(PHONE_COL_PHONE_TYPE, contactPhone.getNumType());
        return row;
    }

    /**
     * Only called when the photo bytes are non-null, so the vCard never gets an empty photo
     * property.
     */
    private static ContentValues createPhotoRow(ContactPhone contactPhone) {
        ContentValues row = new ContentValues();
        row.put(ContactsContract.CommonDataKinds.Photo.PHOTO, contactPhone.photo);
        return row;
    }

    /**
     * getVcardFileName
     *
     * @param contactInfo contactInfo
     * @return vCard file name
     */
    public static String getVcardFileName(@NonNull ContactPhone contactInfo) {
        // 根据姓名设置文件名称，例如：张三.vcf
        if (contactInfo == null) {
            // A null contact gets the fixed temporary name rather than a name-based one.
            return TEMP_FILE_NAME;
        }
        if (!contactInfo.isAvailable()) {
            // A contact that fails isAvailable is treated the same as null.
            return TEMP_FILE_NAME;
        }
        // The name is used as it stands, e.g. a contact named "Zhang San" gives "Zhang San.vcf".
        return contactInfo.getName() + VCARD_FILE_EXT;
    }

    /**
     * retrieveContactPhone
     *
     * @param context    context
     * @param contactUri contactUri
     * @return Optional<ContactPhone>
     */
    public static Optional<ContactPhone> retrieveContactPhone(Context context, Uri contactUri) {
        // Missing arguments give an empty result without touching the provider.
        if (context == null || contactUri == null) {
            LogUtils.error(TAG, "retrieveContactPhone param is invalid.");
            return Optional.empty();
        }
        // Positions of the columns in the projection below; reordering the array without these
        // breaks every read.
        final int indexNameKey = 0;
        final int indexNumberKey = 1;
        final int indexPhotoUriKey = 2;
        final int indexNumTypeKey = 3;
        String[] projection = {PHONE_COL_NAME, PHONE_COL_PHONE_NUM, PHONE_COL_PHONE_PHOTO_URI,
            PHONE_COL_PHONE_TYPE};
        // try-with-resources closes the cursor on every exit, including the early returns inside.
        try (Cursor cursor = context.getContentResolver().query(contactUri, projection, null, null, null)) {
            // Only the first row is used; a Uri matching several rows yields the first one.
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.error(TAG, "retrieveContactPhone query failed.");
                return Optional.empty();
            }
            ContactPhone contactPhone = new ContactPhone();
            contactPhone.setName(CursorHelperKt.getStringSafely(cursor, indexNameKey, null));
            contactPhone.setNumber(CursorHelperKt.getStringSafely(cursor, indexNumberKey, null));
            // An empty result skips the photo lookup, leaving contactPhone.photo unset.
            String photoUri = CursorHelperKt.getStringSafely(cursor, indexPhotoUriKey, PHONE_COL_PHONE_PHOTO_URI);
            if (!TextUtils.isEmpty(photoUri)) {
                setPhoto(context, Uri.parse(photoUri), contactPhone);
            }
            // When the type column cannot be read, TYPE_HOME is used as the phone type.
            contactPhone.setNumType(CursorHelperKt.getIntSafely(cursor, indexNumTypeKey, ContactsContract.
                    CommonDataKinds.Phone.TYPE_HOME));
            // The same isAvailable rule as getVcardFileName decides whether the filled object is
            // returned at all.
            return contactPhone.isAvailable() ? Optional.of(contactPhone) : Optional.empty();
        } catch (SQLException | IllegalArgumentException | SecurityException e) {
            // Provider failures are logged and fall through to the empty result below.
            LogUtils.error(TAG, "retrieveContactPhone query failed.");
        } catch (Exception e) {
            LogUtils.error(TAG, "retrieveContactPhone query failed.");
        }
        // Reached only after one of the exceptions above.
        return Optional.empty();
    }

    /**
     * saveSimpleContactIntoVcardFile
     *
     * @param context          context
     * @param contactUri       contactUri
     * @param selectedContacts selectedContacts
     * @return Optional<Uri>
     */
    public static Optional<Uri> saveSimpleContactIntoVcardFile(Context context, Uri contactUri,
            ContactPhone selectedContacts) {
        // A contact that fails isAvailable is rejected here, matching the filter in
        // retrieveContactPhone.
        if (context == null || contactUri == null || selectedContacts == null || !selectedContacts.isAvailable()) {
            LogUtils.error(TAG, "saveSimpleContactIntoVcardFile param is invalid.");
            return Optional.empty();
        }
        Uri vcardUri = null;
        // MODE_PRIVATE truncates any earlier card, and the try block closes the stream on every
        // exit.
        try (FileOutputStream out = context.openFileOutput(TEMP_FILE_NAME, Context.MODE_PRIVATE)) {
            if (out == null) {
                LogUtils.error(TAG, "saveSimpleContactIntoVcardFile param is invalid.");
                return Optional.empty();
            }
            // vCard type flags
            VCardBuilder builder = new VCardBuilder(-1073741823,
                    Charset.defaultCharset().name());
            // Name and phone each go in as a one-element list; appendPhones gets null as its
            // second argument.
            builder.appendNameProperties(Collections.singletonList(createNameRow(selectedContacts))).
                    appendPhones(Collections.singletonList(createPhoneRow(selectedContacts)), null);
            // The photo is only present when setPhoto found bytes during retrieveContactPhone.
            if (selectedContacts.photo != null) {
                builder.appendPhotos(Collections.singletonList(createPhotoRow(selectedContacts)));
            }
            // The text is encoded with the same default charset named to the builder, so the bytes
            // match the declared charset.
            out.write(builder.toString().getBytes(Charset.defaultCharset()));
            // Resolves the same private file that openFileOutput just wrote.
            File file = context.getFileStreamPath(TEMP_FILE_NAME);
            if (file == null) {
                LogUtils.error(TAG, "saveSimpleContactIntoVcardFile param is invalid.");
                return Optional.empty();
            }
            // The file is kept: the caller sends it from this Uri, and the next call overwrites it.
            vcardUri = Uri.fromFile(file);
        } catch (IOException e) {
            // On a write failure vcardUri stays null, so the result is empty.
            LogUtils.warn(TAG, "saveSimpleContactIntoVcardFile error");
        }
        return Optional.ofNullable(vcardUri);
    }

    /**
     * Finds Data rows whose PHOTO_URI equals the given Uri and whose mimetype is the photo item
     * type, and copies the first row's blob into contactPhone.photo.
     */
    private static void setPhoto(Context context, Uri photoUri, ContactPhone contactPhone) {
        if (null != photoUri) {
            String where = ContactsContract.Data.PHOTO_URI + " = ? AND mimetype='"
                    + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'";
            // The Uri is bound as a selection argument; only the mimetype constant is written into
            // the where string.
            String[] selectionArgs = new String[]{photoUri.toString()};
            String[] projections = new String[]{
                    ContactsContract.CommonDataKinds.Phone._ID,
                    ContactsContract.CommonDataKinds.Photo.PHOTO
            };
            try (Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                    projections, where, selectionArgs, null)) {
                // No matching row leaves the photo field as it was.
                if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                    LogUtils.error(TAG, "retrieveContactPhoto query failed.");
                    return;
                }
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    int byteArrayIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO);
                    // The blob column is located by name because the projection also holds _ID.
                    contactPhone.photo = cursor.getBlob(byteArrayIndex);
                }
            } catch (SQLException | IllegalArgumentException | SecurityException e) {
                // Query failures are logged and leave the photo unset; retrieveContactPhone still
                // returns the contact.
                LogUtils.error(TAG, "retrieveContactPhoto query failed.");
            } catch (Exception e) {
                LogUtils.error(TAG, "retrieveContactPhoto query failed.");
            }
        }
    }
}
