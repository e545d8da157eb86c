package com.huawei.hicontacts.meetime.hicontacts;

import com.huawei.hicontacts.utils.ContactQueryUtilsKt;

/**
 * Projections and column indexes used when searching meetime contacts.
 *
 */
public class HiContactSearchContract {

    /**
     * Flag that is marked in search and loading to indicate list item.
     */
    public static final String SEARCH_RESULT = "search_result";

    /**
     * Query parameter key to indicate search type.
     */
    public static final String SEARCH_TYPE = "search_type";

    /**
     * Search type value for hicall search.
     */
    public static final String SEARCH_HICALL = "search_hicall";

    /**
     * Primary-order search projection; index N in this array is the column read back with the
     * COLUMN_* constants below, so reordering entries shifts every index.
     */
    static final String[] HICALL_SEARCH_PROJECTION_PRIMARYS = { "_id", // 0
            "contact_id", // 1
            "display_name", // 2
            ContactQueryUtilsKt.getPhotoIdColumnNameCompat(), // 3
            ContactQueryUtilsKt.getPhotoUriColumnNameCompat(), // 4
            "lookup", // 5
            "sort_key", // 6
            "data1", // 7
            "data4", // 8
            "data5", // 9
            "data7", // 10
            "data11", // 11
            "mimetype_id", // 12
            "data10", // 13
            "hw_account_id", // 14
            "meetime_nick_name", // 15
            "_id", // 16
            "data_id" // 17
    };

    /**
     * Column id for formatted phone number.
     */
    public static final int COLUMN_FORMAT_PHONE_NUMBER = 13;

    /**
     * Column id for mimetype.
     */
    public static final int COLUMN_HWSEARCH_DATA_MIMETYPE_ID = 12;

    /**
     * Column id for hicall nickname.
     */
    public static final int COLUMN_HICALL_NICKNAME = 11;

    /**
     * Alternative-order twin of the primary projection; it must keep the same column order, since
     * the same COLUMN_* indexes are used whichever array is chosen.
     */
    static final String[] HICALL_SEARCH_PROJECTION_ALTERNATIVES = { "_id", // 0
            "contact_id", // 1
            "display_name_alt", // 2
            ContactQueryUtilsKt.getPhotoIdColumnNameCompat(), // 3
            ContactQueryUtilsKt.getPhotoUriColumnNameCompat(), // 4
            "lookup", // 5
            "sort_key_alt", // 6
            "data1", // 7
            "data4", // 8
            "data5", // 9
            "data7", // 10
            "data11", // 11
            "mimetype_id", // 12
            "data10", // 13
            "hw_account_id", // 14
            "meetime_nick_name", // 15
            "_id", // 16
            "data_id" // 17
    };

    /**
     * Column id for account id.
     */
    public static final int COLUMN_ACCOUNT_ID = 14;

    /**
     * Column id for meetime nickname.
     */
    public static final int COLUMN_MEETIME_NICKNAME = 15;

    /**
     * Column id for primary data id.
     */
    public static final int COLUMN_DATA_ID_PRIMARY = 17;

    /**
     * contact_id column index.
     */
    public static final int CONTACT_ID_INDEX = 1;

    /**
     * Holds only constants, so it is never instantiated.
     */
    private HiContactSearchContract() {}
}
