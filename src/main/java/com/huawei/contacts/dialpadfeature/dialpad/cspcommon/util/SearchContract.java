/*
 * Gathers the string keys, column names, projection arrays and content URIs used by contact, data
 * and yellow-page searches, grouped into nested holders. ContactsSearch and DataSearch take their
 * column names from ContactSearchColumns or DataSearchColumns, plus BaseColumns and CommonColumns,
 * so callers reach every key through one class name. Private constructors keep those holders from
 * being instantiated. The query classes hold projection arrays whose order sets the index of each
 * value in a cursor returned for that projection. The class keeps no state; the yellow-page filter
 * URI is the only value it builds itself.
 */
package com.huawei.contacts.dialpadfeature.dialpad.cspcommon.util;

import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract;

/**
 * Column names, projections and URIs used for searching.
 */
public class SearchContract {
    public static final String SEARCH_TYPE = "search_type";

    /**
     * Implemented by all three search classes, so SEARCH_RESULT is reachable as
     * ContactsSearch.SEARCH_RESULT, DataSearch.SEARCH_RESULT or YellowPageSearch.SEARCH_RESULT.
     */
    public interface CommonColumns {
        /**
         * The reference to the search result.
         */
        public static final String SEARCH_RESULT = "search_result";
    }

    /**
     * Through BaseColumns it also exposes _ID and _COUNT alongside every ContactSearchColumns
     * name.
     */
    public static class ContactsSearch implements BaseColumns, ContactSearchColumns, CommonColumns {
        private ContactsSearch() {
        }

        /**
         * The content:// style URL for filtering contacts.
         */
        public static final Uri CONTACTS_CONTENT_FILTER_URI = ContactsContract.Contacts.CONTENT_FILTER_URI;

        /**
         * The parameter key used for searching contacts.
         */
        public static final String SEARCH_CONTACTS = "search_contacts";

        /**
         * The parameter key used to specify whether multi-number meetime.
         */
        public static final String SEARCH_CONTACTS_MULTI = "search_contacts_multi";

        /**
         * The parameter value used to specify whether need multi-number meetime
         */
        public static final String IS_SEARCH_CONTACTS_MULTI = "true";
    }

    /**
     * @see ContactsSearch
     */
    public interface ContactSearchColumns {
        /**
         * Type: INTEGER
         */
        public static final String CONTACT_ID = "contact_id";

        public static final String PHOTO_ID = "photo_id";

        /**
         * Type: TEXT
         */
        public static final String DISPLAY_NAME = "display_name";

        /**
         * Type: TEXT
         */
        public static final String DISPLAY_NAME_ALT = "display_name_alt";

        /**
         * Type: TEXT
         */
        public static final String LOOKUP_KEY = "lookup";

        /**
         * Type: TEXT
         */
        public static final String NUMBER = "number";

        /**
         * The *_ORI names here match literal entries at the tail of ContactQuery's projections,
         * indices 15 to 21.
         */
        public static final String NUMBER_ORI = "number_ori";

        /**
         * Type: TEXT
         */
        public static final String NAME = "name";

        public static final String EMAIL_ORI = "email_ori";

        public static final String ORGANIZATION_ORI = "organization_ori";

        public static final String IM_ORI = "im_ori";

        public static final String NOTE_ORI = "note_ori";

        public static final String NICK_NAME_ORI = "nick_name_ori";

        public static final String ADDRESS_ORI = "address_ori";

        public static final String NICK_NAME = "nick_name";

        public static final String EMAIL = "email";

        public static final String ORGANIZATION = "organization";

        public static final String TITLE = "title";

        public static final String ADDRESS = "address";

        public static final String MEETIME_PHOTO_ID = "meetime_photo_id";

        public static final String MEETIME_PHOTO_THUMB_URI = "meetime_photo_thumb_uri";

        /**
         * Type: INTEGER
         */
        public static final String RAW_CONTACT_ID = "raw_contact_id";

        /**
         * Type: TEXT
         */
        public static final String SORT_KEY = "sort_key";

        /**
         * Same string that ContactQuery's alternative projection puts at index 8 in place of
         * sort_key.
         */
        public static final String SORT_KEY_ALT = "sort_key_alt";

        public static final String PHOTO_THUMB_URI = "photo_thumb_uri";

        public static final String PINYIN_NAME = "pinyin_name";

        public static final String COMPANY = "company";

        public static final String CCARD = "is_camcard";

        public static final String STARRED = "starred";

        public static final String TIMES_CONTACTED = "times_contacted";
    }

    /**
     * DataSearchColumns repeats several names from ContactSearchColumns with identical values
     * (contact_id, lookup, display_name, display_name_alt, photo_id, raw_contact_id, number,
     * sort_key, pinyin_name, company, times_contacted), so either interface names the same column
     * string.
     */
    public static class DataSearch implements BaseColumns, DataSearchColumns, CommonColumns {
        private DataSearch() {
        }

        public static final String SEARCH_DIALER = "search_dialer";

        public static final String SEARCH_PHONE = "search_phone";

        public static final String SEARCH_EMAIL = "search_email";

        public static final String SEARCH_CONTACTS_MMS = "search_contacts_mms";

        public static final Uri PHONE_CONTENT_FILTER_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI;

        public static final Uri EMAIL_CONTENT_FILTER_URI = ContactsContract.CommonDataKinds.Email.CONTENT_FILTER_URI;
    }

    /**
     * DATA1 through DATA13 name the generic data columns of the platform data table; the
     * projections below spell these out as literal strings rather than through the constants.
     */
    public interface DataSearchColumns {

        public static final String ACCOUNT_ID = "account_id";

        public static final String CONTACT_ID = "contact_id";

        public static final String DATA_ID = "data_id";

        public static final String TIMES_CONTACTED = "times_contacted";

        /**
         * Type: TEXT
         */
        public static final String LOOKUP_KEY = "lookup";

        /**
         * Type: TEXT
         */
        public static final String DISPLAY_NAME = "display_name";

        public static final String DISPLAY_NAME_ALT = "display_name_alt";

        public static final String PHOTO_ID = "photo_id";

        public static final String PHOTO_URI = "photo_uri";

        /**
         * PhoneQuery and EmailQuery place data2, data3 and data1 at indices 2, 3 and 4, while
         * LegacyPhoneQuery places them at 1, 2 and 3.
         */
        public static final String DATA1 = "data1";

        public static final String DATA2 = "data2";

        public static final String DATA3 = "data3";

        public static final String DATA4 = "data4";

        public static final String DATA10 = "data10";

        public static final String DATA11 = "data11";

        public static final String DATA13 = "data13";

        public static final String RAW_CONTACT_ID = "raw_contact_id";

        public static final String IS_PRIMARY = "is_primary";

        public static final String NUMBER = "number";

        public static final String SORT_KEY = "sort_key";

        public static final String PINYIN_NAME = "pinyin_name";

        public static final String DEVICE_COM_ID = "device_com_id";

        public static final String COMPANY = "company";

    }

    public static class YellowPageSearch implements BaseColumns, CommonColumns {
        private YellowPageSearch() {
        }

        public static final Uri CONTENT_FILTER_URI = Uri
                .parse("content://"
                        + YellowPageSearch.YELLOWPAGE_AUTHORITY + "/yellow_page/filter");
        /**
         * The authority used to the search in yellowPage.
         */
        public static final String YELLOWPAGE_AUTHORITY = "com.android.contacts.app";

        /**
         * The parameter key used to search the yellow page.
         */
        public static final String SEARCH_YELLOWPAGE = "search_yellowpage";

        public static final String SEARCH_PATTERN = "pattern";

        public static final String SEARCH_PATTERN_GEOCODE = "geocode";

        public static final String SEARCH_PATTERN_TYPE = "pattern_type";

        public static final String SEARCH_INCLUDE_NO_PATTERN = "include_no_pattern";
    }

    /**
     * The two projections hold 22 entries and differ only at index 1 (display_name vs
     * display_name_alt) and index 8 (sort_key vs sort_key_alt). raw_contact_id appears at indices
     * 7, 9 and 14, so number_ori sits at 15 and im_ori at 21 in both.
     */
    public static class ContactQuery {

        /**
         * content://authority/contacts/filter
         */
        public static final String[] CONTACTS_SEARCH_PROJECTION_PRIMARY = {
                "contact_id", "display_name",
                "contact_presence", "contact_status",
                "photo_id", "photo_thumb_uri",
                "lookup", "raw_contact_id",
                "sort_key", "raw_contact_id",
                "times_contacted", "company",
                "starred", "is_camcard",
                "raw_contact_id", "number_ori",
                "organization_ori", "nick_name_ori",
                "email_ori", "address_ori",
                "note_ori", "im_ori",
        };

        /**
         * A reader that takes values by position works unchanged for either array, since every
         * index other than 1 and 8 names the same column.
         */
        public static final String[] CONTACTS_SEARCH_PROJECTION_ALTERNATIVE = {
                "contact_id", "display_name_alt",
                "contact_presence", "contact_status",
                "photo_id", "photo_thumb_uri",
                "lookup", "raw_contact_id",
                "sort_key_alt", "raw_contact_id",
                "times_contacted", "company",
                "starred", "is_camcard",
                "raw_contact_id", "number_ori",
                "organization_ori", "nick_name_ori",
                "email_ori", "address_ori",
                "note_ori", "im_ori",
        };
    }

    /**
     * Both projections put contact_id at 0 and company at 12, with data_id or _id at index 1.
     * CONTACT_SEARCH_PROJECTION fills indices 7 to 11 with NULL where the data projection has
     * data1 to is_primary, then adds five *_ORI columns at 13 to 17 (18 entries, against 13).
     */
    public static class DataQuery {

        /**
         * Passed as a column expression that yields SQL NULL at its position;
         * DATA_SEARCH_PROJECTION writes the same literal inline at index 10.
         */
        private static final String VALUE_NULL = "NULL";

        /**
         * Projection for the data search.
         */
        public static final String[] DATA_SEARCH_PROJECTION = {
                "contact_id", "data_id", "display_name", "display_name_alt", "photo_id",
                "photo_uri", "lookup", "data1", "data2", "data3", "NULL", "is_primary", "company"
        };

        /**
         * content://authority/contacts/filter
         */
        public static final String[] CONTACT_SEARCH_PROJECTION = {
                "contact_id", "_id", "display_name", "display_name_alt", "photo_id",
                "photo_thumb_uri", "lookup", VALUE_NULL, VALUE_NULL, VALUE_NULL,
                VALUE_NULL, VALUE_NULL, "company",
                "number_ori", "email_ori", "organization_ori", "nick_name_ori", "address_ori"
        };
    }

    /**
     * Seven columns each; only index 6 differs (display_name vs display_name_alt), so data1 sits
     * at index 4 and photo_id at 5 in both.
     */
    public static class EmailQuery {

        public static final String[] PROJECTION_PRIMARY = new String[] {
                "contact_id",
                "data_id",
                "data2",
                "data3",
                "data1",
                "photo_id",
                "display_name",
        };

        public static final String[] PROJECTION_ALTERNATIVE = new String[] {
                "contact_id",
                "data_id",
                "data2",
                "data3",
                "data1",
                "photo_id",
                "display_name_alt",
        };

    }

    /**
     * Nine columns each; only index 7 differs (display_name vs display_name_alt). The first five
     * positions match EmailQuery, then lookup sits at 5, photo_id at 6 and company at 8.
     */
    public static class PhoneQuery {

        public static final String[] PROJECTION_PRIMARY = new String[] {
                "contact_id",
                "data_id",
                "data2",
                "data3",
                "data1",
                "lookup",
                "photo_id",
                "display_name",
                "company"
        };

        public static final String[] PROJECTION_ALTERNATIVE = new String[] {
                "contact_id",
                "data_id",
                "data2",
                "data3",
                "data1",
                "lookup",
                "photo_id",
                "display_name_alt",
                "company"
        };

    }

    /**
     * Starts at data_id with no contact_id column. The last entry is an SQL alias that returns a
     * phonetic_name column holding NULL in every row.
     */
    public static class LegacyPhoneQuery {

        public static final String[] PHONES_PROJECTION = {
                "data_id",
                "data2",
                "data3",
                "data1",
                "display_name",
                "NULL AS phonetic_name",
        };

    }

}
