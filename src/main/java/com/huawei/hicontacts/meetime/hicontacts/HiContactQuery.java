/*
 * Collects the constants for querying devices linked to contacts: mimetype IDs, SQL fragments for
 * selections and GROUP BY clauses, column names, and two projection arrays with matching column
 * indices. Several fragments are partial SQL that callers join, so their leading spaces, trailing
 * where and leading and must stay. The class cannot be instantiated.
 */
package com.huawei.hicontacts.meetime.hicontacts;

import android.provider.ContactsContract.CommonDataKinds.Contactables;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;

import com.huawei.hicontacts.utils.ContactQueryUtilsKt;

public class HiContactQuery {

    /**
      * MIMETYPE: normal phone
      */
    public static final int MIMETYPE_PHONE = 2;

    /**
      * MIMETYPE: hi call
      */
    public static final int MIMETYPE_HICALL = 3;

    /**
     * Same mimetype string as the one filtered in SELECT_HICALL_ID.
     */
    public static final String CONTENT_ITEM_TYPE = "vnd.huawei.cursor.item/hicall_device";

    public static final String PHONEBOOK_LABEL_ALT = "phonebook_label_alt";

    /**
     * Picks the _id of each row with that mimetype and account type, read through a subquery of
     * view_data ordered by _id descending.
     */
    public static final String SELECT_HICALL_ID = "select _id from (select * from view_data "
        + "order by _id DESC) where (mimetype='vnd.huawei.cursor.item/hicall_device') and "
        + "(account_type='com.huawei.meetime.account')";

    /**
     * Ends with where, so the caller must append a condition.
     */
    public static final String SEARCH_SELECT_HICALL_ID = "select _id from hwsearch_data where";

    /**
     * mimetype_id=2 equals MIMETYPE_PHONE. Grouping by contact_id and data1 leaves one _id per
     * contact and number, so a number stored twice for one contact yields a single row.
     */
    public static final String SELECT_NO_SUPPORT_HIALL_CONTACTS_ID = "select _id from hwsearch_data "
            + "where mimetype_id=2 group by contact_id,data1";

    /**
     * Starts with a space so it can be appended to other SQL; the next constant differs only in
     * account_type.
     */
    public static final String SELECTION_ORIGINAL_CONTACT_ID =
            " (mimetype='vnd.android.cursor.item/phone_v2') and (account_type='com.android.huawei.phone')";

    public static final String SELECTION_ORIGINAL_CONTACT_ID_HIHONOR =
            " (mimetype='vnd.android.cursor.item/phone_v2') and (account_type='com.android.hihonor.phone')";

    /**
     * The is null test keeps raw contacts whose primary_meetime_contact was never set, since null
     * != 1 is not true in SQL.
     */
    public static final String SEARCH_SELECTION_NOT_PRIMARY =
            "select _id from view_raw_contacts where account_type='com.huawei.meetime.account' and "
                    + "(primary_meetime_contact is null or primary_meetime_contact!=1)";

    /**
     * The explicit null check keeps rows without data5, which data5 != 12 alone would drop.
     */
    public static final String SEARCH_SELECTION_NOT_SMART_WATCH = " and (data5 is null or data5 != 12)";

    public static final String SEARCH_SELECTION_PRIVATE_DEVICE = " and (data5 = 2 or data5 = 9)";

    public static final String HANDSET_DEVICE_TYPE = "(0,1,2,9,12)";

    public static final String CONTACTS_DEVICE_CAPABILITY_MPC = "data7 & 256 = 256";

    /**
     * True when either of the two lowest bits of data7 is set: 1, 2 or 3 pass, 4 fails. The MPC
     * variant above requires bit 256.
     */
    public static final String CONTACTS_DEVICE_CAPABILITY = "data7 & 3 != 0";

    public static final long ORDER_MASK = 1152920649908354816L;

    public static final String GROUP_BY_VALUE_WITH_DATA1_WITHOUT_SHARE_DEVICE =
        "contact_id,data1,data4";

    /**
     * The CASE folds data5 values 0, 1 and 2 into key 1, keeps 3 to 11 as they are and maps
     * anything else to -1. So two entries of one contact with equal data1 and data4, whose data5
     * are 0 and 2, form one group.
     */
    public static final String GROUP_BY_VALUE_WITH_DATA11 =
        "contact_id,data1,data4,(CASE WHEN data5 IN (0,1,2) THEN 1 "
            + "WHEN data5 = 3 THEN 3 WHEN data5 = 4 THEN 4 WHEN data5 = 5 THEN 5 WHEN data5 = 6 THEN 6 WHEN data5 = 7 "
            + "THEN 7 WHEN data5 = 8 THEN 8 WHEN data5 = 9 THEN 9 WHEN data5 = 10 THEN 10 WHEN data5 = 11 THEN 11 ELSE"
            + " - 1 END)";

    public static final String GROUP_BY_VALUE_MULTI_SELECT = "data10";

    /**
     * Same CASE key as above, without data1.
     */
    public static final String GROUP_BY_VALUE = "contact_id,data4,(CASE WHEN data5 IN (0,1,2) THEN 1 "
            + "WHEN data5 = 3 THEN 3 WHEN data5 = 4 THEN 4 WHEN data5 = 5 THEN 5 WHEN data5 = 6 THEN 6 WHEN data5 = 7 "
            + "THEN 7 WHEN data5 = 8 THEN 8 WHEN data5 = 9 THEN 9 WHEN data5 = 10 THEN 10 WHEN data5 = 11 THEN 11 ELSE"
            + " - 1 END)";

    public static final String GROUP_BY_PARAMETER = "group_by";

    public static final String HWSEARCH_DATA_MIMETYPE_ID = "mimetype_id";

    public static final String REGISTER_TIME = "data_sync2";

    public static final String STARRED_ORDER = "starred_order";

    public static final String FORMAT_PHONE_NUMBER = "data10";

    public static final String ORIGINAL_FORMAT_PHONE_NUMBER = "data4";

    public static final String DATA1 = "data1";

    public static final String DATA4 = "data4";

    public static final String DATA5 = "data5";

    public static final String DATA7 = "data7";

    public static final String DATA11 = "data11";

    public static final String DATA12 = "data12";

    public static final String DATA14 = "data14";

    public static final String DATA15 = "data15";

    /**
     * Indices 7 to 19 point into both projection arrays: 7 is data1, 9 is data5 and 17 is data10.
     * They must follow any change to the arrays' order.
     */
    public static final int COLUMN_HICALL_PHONE_NUMBER = 7;

    public static final int COLUMN_HICALL_COMMUNICATION_ID = 8;

    public static final int COLUMN_HICALL_DEVICE_TYPE = 9;

    public static final int COLUMN_HICALL_DEVICE_PROFILE = 10;

    public static final int COLUMN_HICALL_DEVICE_NAME = 11;

    public static final int COLUMN_HICALL_NICKNAME = 12;

    public static final int COLUMN_DEVICE_ORDINAL = 13;

    public static final int COLUMN_IS_PRIVATE = 14;

    public static final int COLUMN_STARRED = 15;

    public static final int COLUMN_STARRED_ORDER = 16;

    public static final int COLUMN_FORMAT_PHONE_NUMBER = 17;

    public static final int COLUMN_MESSAGE_ABILITY = 18;

    public static final int COLUMN_REGISTER_TIME = 19;

    public static final int COLUMN_ACCOUNT_ID = 20;

    public static final int COLUMN_MEETIME_NICKNAME = 21;

    /**
     * Positions of contact ID, display name, lookup key and sort key, the same in both
     * projections.
     */
    public static final int CONTACT_ID_INDEX = 1;

    public static final int DISPLAY_NAME_INDEX = 2;

    public static final int LOOKUP_KEY_INDEX = 5;

    public static final int SORT_KEY_INDEX = 6;

    /**
     * Column order must match the index constants; this array ends with raw contact ID and
     * phonebook_label_alt, two more entries than the alternative array.
     */
    static final String[] HICALL_CONTACT_PROJECTION_PRIMARYS = new String[]{
            Contactables._ID, Contactables.CONTACT_ID, Contactables.DISPLAY_NAME_PRIMARY,
            ContactQueryUtilsKt.getPhotoIdColumnNameCompat(), ContactQueryUtilsKt.getPhotoThumbUriColumnNameCompat(),
            Contactables.LOOKUP_KEY,
            Contactables.SORT_KEY_PRIMARY, HiContactQuery.DATA1, HiContactQuery.DATA4,
            HiContactQuery.DATA5, HiContactQuery.DATA7, HiContactQuery.DATA12, HiContactQuery.DATA11,
            Data.DATA9, Data.DATA6, Contacts.STARRED, HiContactQuery.STARRED_ORDER, HiContactQuery.FORMAT_PHONE_NUMBER,
            HiContactQuery.DATA14, HiContactQuery.REGISTER_TIME,
            ContactQueryUtilsKt.getPhotoUriColumnNameCompat(), Data.RAW_CONTACT_ID, HiContactQuery.PHONEBOOK_LABEL_ALT
    };

    /**
     * Same columns with the alternative display name and sort key, without the last two entries of
     * the primary array.
     */
    static final String[] HICALL_CONTACT_PROJECTION_ALTERNATIVES = new String[]{
            Contactables._ID, Contactables.CONTACT_ID, Contactables.DISPLAY_NAME_ALTERNATIVE,
            ContactQueryUtilsKt.getPhotoIdColumnNameCompat(), ContactQueryUtilsKt.getPhotoThumbUriColumnNameCompat(),
            Contactables.LOOKUP_KEY,
            Contactables.SORT_KEY_ALTERNATIVE, HiContactQuery.DATA1, HiContactQuery.DATA4,
            HiContactQuery.DATA5, HiContactQuery.DATA7, HiContactQuery.DATA12, HiContactQuery.DATA11,
            Data.DATA9, Data.DATA6, Contacts.STARRED, HiContactQuery.STARRED_ORDER, HiContactQuery.FORMAT_PHONE_NUMBER,
            HiContactQuery.DATA14, HiContactQuery.REGISTER_TIME,
            ContactQueryUtilsKt.getPhotoUriColumnNameCompat()
    };

    /**
     * Returns a fresh copy each time, so callers can change it without touching the shared static
     * array.
     */
    public static String[] getHicallContactProjectionPrimarys() {
        String[] projectionPrimary = new String[HICALL_CONTACT_PROJECTION_PRIMARYS.length];
        System.arraycopy(HICALL_CONTACT_PROJECTION_PRIMARYS, 0, projectionPrimary, 0, HICALL_CONTACT_PROJECTION_PRIMARYS.length);
        return projectionPrimary;
    }

    /**
     * Private constructor keeps the class constant-only.
     */
    private HiContactQuery() {
    }
}
