/*
 * Wraps one data-table row's values and reads typed fields from them, with defaults where a column
 * is absent. createFrom chooses the subclass from the row's mimetype. The comparator orders rows
 * by super primary, then primary, then row id. Setters and subclasses write into the same
 * ContentValues the item was created from.
 */
package com.huawei.hicontacts.model.dataitem;

import android.content.ContentValues;
import android.content.Context;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.Relation;
import android.provider.ContactsContract.CommonDataKinds.SipAddress;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;

import java.util.Comparator;

/**
 * One row of the contacts provider's data table (a phone number, an e-mail, a photo ...), kept
 * as the row's values. Subclasses give typed access for their mimetype.
 */
public class DataItem {
    /** Mimetype of the LinkedIn profile rows. */
    public static final String LINKEDIN_MIMETYPE = "vnd.android.cursor.item/vnd.linkedin.profile";

    /**
     * The caller's ContentValues, not a copy: setRawContactId and subclass writes change it.
     */
    private final ContentValues mContentValues;

    protected DataItem(ContentValues values) {
        mContentValues = values;
    }

    /**
     * Creates the data item for a row's values, of the subclass that matches its mimetype.
     */
    public static DataItem createFrom(ContentValues values) {
        // A row without a mimetype still becomes a plain DataItem rather than failing.
        String mimeType = values.getAsString(Data.MIMETYPE);
        if (mimeType == null) {
            return new DataItem(values);
        }
        // Unknown mimetypes fall to default and become plain DataItems, so subclass getters are
        // never reachable for them.
        switch (mimeType) {
            case GroupMembership.CONTENT_ITEM_TYPE:
                return new GroupMembershipDataItem(values);
            case StructuredName.CONTENT_ITEM_TYPE:
                return new StructuredNameDataItem(values);
            case Phone.CONTENT_ITEM_TYPE:
                return new PhoneDataItem(values);
            case Email.CONTENT_ITEM_TYPE:
                return new EmailDataItem(values);
            case StructuredPostal.CONTENT_ITEM_TYPE:
                return new StructuredPostalDataItem(values);
            case Im.CONTENT_ITEM_TYPE:
                return new ImDataItem(values);
            case Organization.CONTENT_ITEM_TYPE:
                return new OrganizationDataItem(values);
            case Nickname.CONTENT_ITEM_TYPE:
                return new NicknameDataItem(values);
            case Note.CONTENT_ITEM_TYPE:
                return new NoteDataItem(values);
            case SipAddress.CONTENT_ITEM_TYPE:
                return new SipAddressDataItem(values);
            case Event.CONTENT_ITEM_TYPE:
                return new EventDataItem(values);
            case Relation.CONTENT_ITEM_TYPE:
                return new RelationDataItem(values);
            case Photo.CONTENT_ITEM_TYPE:
                return new PhotoDataItem(values);
            case LINKEDIN_MIMETYPE:
                return new LinkedInDataItem(values);
            default:
                return new DataItem(values);
        }
    }

    public ContentValues getContentValues() {
        return mContentValues;
    }

    public void setRawContactId(long rawContactId) {
        mContentValues.put(Data.RAW_CONTACT_ID, rawContactId);
    }

    /**
     * 0 when the row has no _ID, so such rows sort before rows with a real id in
     * DataItemComparator.
     */
    public long getId() {
        return getLongValue(Data._ID, 0L);
    }

    public String getMimeType() {
        return mContentValues.getAsString(Data.MIMETYPE);
    }

    public boolean isSuperPrimary() {
        return getIntValue(Data.IS_SUPER_PRIMARY, 0) != 0;
    }

    /** True when the user marked the row primary (IS_PRIMARY). */
    public boolean isManualPrimary() {
        return getIntValue(Data.IS_PRIMARY, 0) != 0;
    }

    /** The label a row gives itself (its LABEL column). */
    public String getAliasName() {
        return mContentValues.getAsString(Data.DATA3);
    }

    /**
     * True only when the kind names a type column, the row has that key, and its value reads as an
     * integer; check this before getKindTypeColumn.
     */
    public boolean hasKindTypeColumn(DataKind kind) {
        String column = kind.typeColumn;
        return column != null && mContentValues.containsKey(column) && mContentValues.getAsInteger(column) != null;
    }

    /**
     * The Integer is unboxed, so a missing or non-integer value throws a NullPointerException.
     */
    public int getKindTypeColumn(DataKind kind) {
        return mContentValues.getAsInteger(kind.typeColumn);
    }

    /** The text a detail row shows for this item: the kind's data column. */
    public String buildDataString(Context context, DataKind kind) {
        // Falls back to DATA1 when no kind is given or the kind names no data column.
        String column = kind == null || kind.dataColumn == null ? Data.DATA1 : kind.dataColumn;
        return mContentValues.getAsString(column);
    }

    public int getIntValue(String key, int defaultValue) {
        Integer value = mContentValues.getAsInteger(key);
        return value == null ? defaultValue : value;
    }

    public long getLongValue(String key, long defaultValue) {
        Long value = mContentValues.getAsLong(key);
        return value == null ? defaultValue : value;
    }

    /**
     * Any nonzero integer counts as true: a stored 2 gives true, 0 gives false, and an absent key
     * gives the default.
     */
    public boolean getBooleanValue(String key, boolean defaultValue) {
        Integer value = mContentValues.getAsInteger(key);
        return value == null ? defaultValue : value != 0;
    }

    /**
     * Orders items with the super primary first, then the primary ones, then by row id.
     */
    public static class DataItemComparator implements Comparator<DataItem> {
        /**
         * Example: a super primary row sorts first (-1); if neither is super primary and only the
         * right is primary, the result is 1; otherwise ids 5 and 9 compare negative.
         */
        @Override
        public int compare(DataItem left, DataItem right) {
            if (left.isSuperPrimary() != right.isSuperPrimary()) {
                return left.isSuperPrimary() ? -1 : 1;
            }
            if (left.isManualPrimary() != right.isManualPrimary()) {
                return left.isManualPrimary() ? -1 : 1;
            }
            return Long.compare(left.getId(), right.getId());
        }
    }
}
