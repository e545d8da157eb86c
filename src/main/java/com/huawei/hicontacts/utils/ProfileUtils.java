package com.huawei.hicontacts.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;

import androidx.core.content.FileProvider;

import com.huawei.hicontacts.detail.ContactDetailEntry.DetailViewEntry;
import com.huawei.hicontacts.log.HwLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The user's own contact card (the profile): its entries, its MeeTime devices, and the picture of
 * it that is shared.
 */
public final class ProfileUtils {
    private static final String TAG = "ProfileUtils";

    /** The mime type of a MeeTime device row. */
    private static final String MIME_TYPE_HICALL_DEVICE = "vnd.huawei.cursor.item/hicall_device";

    private static final String SHARE_FILE_NAME = "share_contact.png";

    private static final int PNG_QUALITY = 100;

    private ProfileUtils() {
    }

    /**
     * The entries of a contact card, by kind.
     */
    public static class ContactEntriesObject {
        public ArrayList<DetailViewEntry> nameEntries;

        public ArrayList<DetailViewEntry> phoneticNameEntries;

        public ArrayList<DetailViewEntry> nicknameEntries;

        public ArrayList<DetailViewEntry> phoneEntries;

        public ArrayList<DetailViewEntry> emailEntries;

        public ArrayList<DetailViewEntry> postalEntries;

        public ArrayList<DetailViewEntry> imEntries;

        public ArrayList<DetailViewEntry> companyEntries;

        public ArrayList<DetailViewEntry> positionEntries;

        public ArrayList<DetailViewEntry> websiteEntries;

        public ArrayList<DetailViewEntry> sipEntries;

        public ArrayList<DetailViewEntry> eventEntries;

        public ArrayList<DetailViewEntry> relationEntries;

        public ArrayList<DetailViewEntry> noteEntries;

        /** The data of the contact's QR code, by kind. */
        public HashMap<String, ArrayList<String>> qrcodeDataInfo;
    }

    /** Whether the uri points at the user's own profile. */
    public static boolean isProfileUri(Uri uri) {
        return uri != null && uri.toString().startsWith(ContactsContract.Profile.CONTENT_URI.toString());
    }

    /** The number of MeeTime devices stored in the user's profile. */
    public static int getProfileDeviceSize(Context context) {
        Uri uri = Uri.withAppendedPath(ContactsContract.Profile.CONTENT_URI, ContactsContract.Contacts.Data.CONTENT_DIRECTORY);
        try (Cursor cursor = context.getContentResolver().query(uri, new String[] {ContactsContract.Data._ID},
                ContactsContract.Data.MIMETYPE + " = ?", new String[] {MIME_TYPE_HICALL_DEVICE}, null)) {
            return cursor == null ? 0 : cursor.getCount();
        } catch (RuntimeException e) {
            HwLog.w(TAG, "getProfileDeviceSize " + e.getClass().getSimpleName());
            return 0;
        }
    }

    private static File shareFile(Context context) {
        return new File(context.getCacheDir(), SHARE_FILE_NAME);
    }

    /** Writes the card picture to the app's cache and returns its shareable uri. */
    public static Uri getShareContactBitmapFileUri(Context context, Bitmap bitmap) {
        File file = shareFile(context);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, PNG_QUALITY, out)) {
                return null;
            }
        } catch (IOException e) {
            HwLog.w(TAG, "getShareContactBitmapFileUri: cannot write the picture");
            return null;
        }
        return FileProvider.getUriForFile(context, Constants.FILE_PROVIDER_AUTHORITY, file);
    }

    /** Deletes the shared card picture. */
    public static void deleteShareContactBitmapFile(Context context) {
        if (context == null) {
            return;
        }
        File file = shareFile(context);
        if (file.exists() && !file.delete()) {
            HwLog.w(TAG, "deleteShareContactBitmapFile: cannot delete");
        }
    }
}
