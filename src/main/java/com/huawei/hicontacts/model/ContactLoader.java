/*
 * Loads one contact in the background and keeps delivering the last result to its owner.
 * loadInBackground turns the requested URI into a contact URI and reads the contact's entity rows
 * ordered by raw contact id. It groups those rows into raw contacts with their data rows, then
 * optionally adds the groups of the contact's accounts and the formatted phone numbers. A missing
 * URI or missing rows give a not-found result, and runtime errors give an error result. The
 * lifecycle overrides cache the result, register a content observer on the contacts table to force
 * reloads on change, and drop both on reset.
 */
package com.huawei.hicontacts.model;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Directory;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import com.huawei.hicontacts.GroupMetaData;
import com.huawei.hicontacts.model.dataitem.DataItem;
import com.huawei.hicontacts.model.dataitem.PhoneDataItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Loads a contact with its raw contacts and data rows from the contacts provider's entity
 * table, and reloads it when the contact changes.
 */
public class ContactLoader extends AsyncTaskLoader<Contact> {
    private static final String TAG = "ContactLoader";

    /**
     * Columns of the groups query, in the order GroupMetaData reads them. The group ringtone
     * columns (12, 13) are not in the provider's public table and take GroupMetaData's defaults.
     */
    private static final String[] GROUP_COLUMNS = {
        Groups.ACCOUNT_NAME, Groups.ACCOUNT_TYPE, Groups.DATA_SET, Groups.GROUP_IS_READ_ONLY, Groups._ID,
        Groups.TITLE, Groups.AUTO_ADD, Groups.FAVORITES, Groups.SYNC4, "title_res", Groups.RES_PACKAGE, Groups.NOTES
    };

    /**
     * Kept as given. mLookupUri starts equal to it and is replaced with the loaded contact's
     * lookup URI.
     */
    private final Uri mRequestedUri;
    private final boolean mLoadGroupMetaData;
    private final boolean mComputeFormattedPhoneNumber;
    private Uri mLookupUri;
    private Contact mContact;
    /**
     * Registered on the first start while a lookup URI is set; onReset unregisters it.
     */
    private ForceLoadContentObserver mObserver;

    /**
     * Called with the loaded contact; null when it failed to load.
     */
    public interface ContactLoadedListener {
        void onContactLoaded(Contact contact);
    }

    /**
     * A loader of the contact at lookupUri. The invitable account types and the view
     * notification to sync adapters are not loaded by this app; those flags are accepted as the
     * callers pass them.
     */
    public ContactLoader(Context context, Uri lookupUri, boolean loadGroupMetaData,
            boolean loadInvitableAccountTypes, boolean postViewNotification, boolean computeFormattedPhoneNumber) {
        super(context);
        mRequestedUri = lookupUri;
        mLookupUri = lookupUri;
        mLoadGroupMetaData = loadGroupMetaData;
        mComputeFormattedPhoneNumber = computeFormattedPhoneNumber;
    }

    @Override
    public Contact loadInBackground() {
        // A null URI gives a not-found result without querying the provider.
        if (mRequestedUri == null) {
            return Contact.forNotFound(null);
        }
        ContentResolver resolver = getContext().getContentResolver();
        try {
            Uri contactUri = toContactUri(resolver, mRequestedUri);
            if (contactUri == null) {
                return Contact.forNotFound(mRequestedUri);
            }
            Uri entityUri = Uri.withAppendedPath(contactUri, Contacts.Entity.CONTENT_DIRECTORY);
            Contact contact;
            // Ordering by raw contact id keeps each raw contact's rows together. The cursor is
            // closed when the block ends, even on return or exception.
            try (Cursor cursor = resolver.query(entityUri, null, null, null, Contacts.Entity.RAW_CONTACT_ID)) {
                // A null cursor, or one with no rows, is reported as not found.
                if (cursor == null || !cursor.moveToFirst()) {
                    return Contact.forNotFound(mRequestedUri);
                }
                contact = loadContactEntity(contactUri, cursor);
            }
            // Groups and formatted numbers are added after the cursor is closed, working on the
            // contact already built.
            if (mLoadGroupMetaData) {
                contact.setGroupMetaData(loadGroupMetaData(resolver, contact));
            }
            if (mComputeFormattedPhoneNumber) {
                computeFormattedPhoneNumbers(contact);
            }
            return contact;
        } catch (RuntimeException e) {
            Log.e(TAG, "Error loading the contact: " + e.getClass().getSimpleName());
            return Contact.forError(mRequestedUri);
        }
    }

    /** The contact's content URI for a lookup, contact or raw contact URI; null if none matches. */
    private static Uri toContactUri(ContentResolver resolver, Uri uri) {
        Uri contactUri = uri;
        String path = uri.getPath();
        // A raw contact URI is first mapped to its contact's lookup URI; if that gives null, the
        // caller reports not found. Any other URI goes straight to lookupContact.
        if (path != null && path.startsWith("/raw_contacts/")) {
            contactUri = RawContacts.getContactLookupUri(resolver, uri);
            if (contactUri == null) {
                return null;
            }
        }
        return Contacts.lookupContact(resolver, contactUri);
    }

    private Contact loadContactEntity(Uri contactUri, Cursor cursor) {
        // The first row supplies the aggregate's columns. A missing contact id column throws from
        // getColumnIndexOrThrow, and loadInBackground turns that into an error result.
        long contactId = cursor.getLong(cursor.getColumnIndexOrThrow(Contacts.Entity.CONTACT_ID));
        String lookupKey = getString(cursor, Contacts.LOOKUP_KEY);
        // The directory comes from the requested URI's query parameter, not from the cursor.
        long directoryId = parseDirectoryId(mRequestedUri);
        // Without a lookup key, the contact URI serves as the lookup URI. The assignment below is
        // what getLookupUri later returns.
        Uri lookupUri = lookupKey == null ? contactUri : Contacts.getLookupUri(contactId, lookupKey);
        mLookupUri = lookupUri;
        Contact contact = new Contact(mRequestedUri, contactUri, lookupUri, directoryId, lookupKey, contactId,
                getLong(cursor, Contacts.NAME_RAW_CONTACT_ID, -1), (int) getLong(cursor, Contacts.DISPLAY_NAME_SOURCE, 0),
                getString(cursor, Contacts.PHOTO_URI), getString(cursor, Contacts.DISPLAY_NAME),
                getLong(cursor, Contacts.STARRED, 0) != 0, getString(cursor, Contacts.CUSTOM_RINGTONE),
                getLong(cursor, Contacts.IS_USER_PROFILE, 0) != 0);
        // 0 when the column is absent or null. Used below to pick the photo bytes out of the
        // matching data row.
        long photoId = getLong(cursor, Contacts.PHOTO_ID, 0);
        Map<Long, RawContact> rawContacts = new LinkedHashMap<>();
        // A do-while, because the caller has already moved to the first row and that row must be
        // processed too.
        do {
            long rawContactId = getLong(cursor, Contacts.Entity.RAW_CONTACT_ID, -1);
            // Builds one RawContact per raw contact id, in the order the ids first appear.
            // Example: rows with raw contact ids 7, 7, 9 give raw contact 7 holding two data rows,
            // then raw contact 9.
            RawContact rawContact = rawContacts.get(rawContactId);
            if (rawContact == null) {
                ContentValues rawValues = new ContentValues();
                rawValues.put(RawContacts._ID, rawContactId);
                // Copies only the columns present in the cursor, each read as a string; absent
                // ones stay unset.
                copy(cursor, rawValues, RawContacts.ACCOUNT_NAME, RawContacts.ACCOUNT_TYPE, RawContacts.DATA_SET,
                        RawContacts.DIRTY, RawContacts.VERSION, RawContacts.SOURCE_ID, RawContacts.DELETED,
                        RawContact.HW_ACCOUNT_ID, RawContact.MEETIME_DEFAULT_NUMBER, RawContact.MEETIME_NICK_NAME,
                        RawContact.MEETIME_GENDER);
                rawContact = new RawContact(rawValues);
                rawContacts.put(rawContactId, rawContact);
            }
            int dataIdIndex = cursor.getColumnIndex(Contacts.Entity.DATA_ID);
            // A row with a null or absent data id still creates its RawContact but adds no data
            // item.
            if (dataIdIndex >= 0 && !cursor.isNull(dataIdIndex)) {
                ContentValues dataValues = new ContentValues();
                // The data values carry every column of the row, the contact and raw contact
                // columns included.
                DatabaseUtils.cursorRowToContentValues(cursor, dataValues);
                long dataId = cursor.getLong(dataIdIndex);
                dataValues.put(Data._ID, dataId);
                rawContact.addDataItemValues(dataValues);
                // Example: with photo id 12, the row whose data id is 12 supplies mPhotoBinaryData
                // from its photo column.
                if (dataId == photoId) {
                    contact.mPhotoBinaryData = dataValues.getAsByteArray(ContactsContract.CommonDataKinds.Photo.PHOTO);
                }
            }
        } while (cursor.moveToNext());
        // setRawContacts stores an immutable copy of this list.
        contact.setRawContacts(new ArrayList<>(rawContacts.values()));
        return contact;
    }

    private static long parseDirectoryId(Uri uri) {
        String directory = uri.getQueryParameter(ContactsContract.DIRECTORY_PARAM_KEY);
        // Example: directory=5 gives 5; a missing parameter or a non-numeric value such as abc
        // gives Directory.DEFAULT.
        if (directory == null) {
            return Directory.DEFAULT;
        }
        try {
            return Long.parseLong(directory);
        } catch (NumberFormatException e) {
            return Directory.DEFAULT;
        }
    }

    /** The groups of the accounts that the contact's raw contacts belong to. */
    private static List<GroupMetaData> loadGroupMetaData(ContentResolver resolver, Contact contact) {
        List<GroupMetaData> groups = new ArrayList<>();
        // Each account is keyed as type/name, so that several raw contacts of one account add its
        // condition only once. Raw contacts with a null type or name add none.
        Set<String> accountTypes = new HashSet<>();
        StringBuilder selection = new StringBuilder();
        List<String> args = new ArrayList<>();
        for (RawContact rawContact : contact.getRawContacts()) {
            String type = rawContact.getAccountTypeString();
            String name = rawContact.getAccountName();
            if (type == null || name == null || !accountTypes.add(type + "/" + name)) {
                continue;
            }
            if (selection.length() > 0) {
                selection.append(" OR ");
            }
            // Values are bound through placeholders, two per account, in condition order. Example:
            // two accounts give (name=? AND type=?) OR (name=? AND type=?) with four arguments.
            selection.append("(" + Groups.ACCOUNT_NAME + "=? AND " + Groups.ACCOUNT_TYPE + "=?)");
            args.add(name);
            args.add(type);
        }
        // With no account there is no query, and the result is an empty list.
        if (selection.length() == 0) {
            return groups;
        }
        try (Cursor cursor = resolver.query(Groups.CONTENT_URI, GROUP_COLUMNS,
                "(" + selection + ") AND " + Groups.DELETED + "=0", args.toArray(new String[0]), null)) {
            // A null cursor yields an empty list.
            while (cursor != null && cursor.moveToNext()) {
                groups.add(new GroupMetaData(cursor));
            }
        }
        return groups;
    }

    private static void computeFormattedPhoneNumbers(Contact contact) {
        // The default locale's country is handed to each phone item's formatting.
        String countryIso = Locale.getDefault().getCountry();
        for (RawContact rawContact : contact.getRawContacts()) {
            for (DataItem item : rawContact.getDataItems()) {
                if (item instanceof PhoneDataItem) {
                    ((PhoneDataItem) item).computeFormattedPhoneNumber(countryIso);
                }
            }
        }
    }

    private static void copy(Cursor cursor, ContentValues values, String... columns) {
        for (String column : columns) {
            int index = cursor.getColumnIndex(column);
            // Columns the cursor lacks are skipped.
            if (index >= 0) {
                values.put(column, cursor.getString(index));
            }
        }
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // A missing column gives null, and so does a present column holding null.
        return index < 0 ? null : cursor.getString(index);
    }

    private static long getLong(Cursor cursor, String column, long defaultValue) {
        int index = cursor.getColumnIndex(column);
        // A missing or null column gives the default; for example, NAME_RAW_CONTACT_ID falls back
        // to -1.
        return index < 0 || cursor.isNull(index) ? defaultValue : cursor.getLong(index);
    }

    @Override
    public void deliverResult(Contact contact) {
        // After a reset the result is dropped and not cached.
        if (isReset()) {
            return;
        }
        // Cached even while stopped, so the next onStartLoading can hand it over at once.
        mContact = contact;
        if (isStarted()) {
            super.deliverResult(contact);
        }
    }

    @Override
    protected void onStartLoading() {
        // A cached result is delivered right away, before any reload.
        if (mContact != null) {
            deliverResult(mContact);
        }
        // The observer watches all of Contacts.CONTENT_URI and its descendants, so a change to any
        // contact, not just this one, marks the content changed.
        if (mObserver == null && mLookupUri != null) {
            mObserver = new ForceLoadContentObserver();
            getContext().getContentResolver().registerContentObserver(Contacts.CONTENT_URI, true, mObserver);
        }
        // Reloads when a change arrived while stopped, or when nothing has been loaded yet.
        if (takeContentChanged() || mContact == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // Only cancels a running load. The observer and the cache stay in place, so a change while
        // stopped leads to a reload on the next start.
        cancelLoad();
    }

    @Override
    protected void onReset() {
        // Unregisters the observer and clears the cache, so the next start registers again and
        // loads afresh.
        super.onReset();
        cancelLoad();
        if (mObserver != null) {
            getContext().getContentResolver().unregisterContentObserver(mObserver);
            mObserver = null;
        }
        mContact = null;
    }

    public Uri getLookupUri() {
        return mLookupUri;
    }
}
