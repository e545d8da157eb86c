package com.huawei.contacts.dialpadfeature.dialpad.cspcommon.util;

/**
 * Contains searching conditions in RequestParams.
 */
public interface SearchCondition {

    /**
     * Query parameter key for the company name.
     */
    public final static String QUERY_PARAM_COMPANY_NAME = "company_name";

    /**
     * Query parameter key for visible contacts.
     */
    public final static String QUERY_PARAM_VISIBLE_CONTACTS = "visible_contacts";

    /**
     * Query parameter key for starred contacts.
     */
    public final static String QUERY_PARAM_STARRED = "starred";

    /**
     * Query parameter key selecting contacts by whether their raw contact is read-only.
     */
    public final static String QUERY_PARAM_DISPLAY_CONTACTS_READONLY = "raw_contact_is_read_only";

    /**
     * Query parameter key restricting results to contacts that have a phone number.
     */
    public final static String QUERY_PARAM_DISPLAY_CONTACTS_WITH_PHONENUMBER = "has_phone_number";

    /**
     * Query parameter key listing contacts to leave out of the results.
     */
    public final static String QUERY_PARAM_EXCLUDE_CONTACTS = "exclude_contacts";

    public final static String QUERY_PARAM_EXCLUDE_GROUPS = "exclude_groups";

    /**
     * Query parameter key listing groups whose members are included; the exclude-groups key above
     * is its counterpart.
     */
    public final static String QUERY_PARAM_INCLUDE_GROUPS = "include_groups";

    /**
     * Query parameter key for a number length to match in a number search.
     */
    public final static String QUERY_PARAM_NUMBER_LENGTH = "number_length";

    /**
     * Query parameter keys for two number prefixes to match; prefix1 and prefix2 are separate keys
     * with distinct values.
     */
    public final static String QUERY_PARAM_NUMBER_PREFIX1 = "number_prefix1";

    public final static String QUERY_PARAM_NUMBER_PREFIX2 = "number_prefix2";

    /**
     * Defines whether search custom number
     */
    public final static String QUERY_PARAM_SEARCH_CUSTOM_NUMBER = "search_custom_number";

    /**
     * Defines the accounts to include in the search.
     */
    public final static String QUERY_PARAM_INCLUDE_ACCOUNTS = "include_accounts";

    /**
     * Defines the accounts to exclude from the search.
     */
    public final static String QUERY_PARAM_EXCLUDE_ACCOUNTS = "exclude_accounts";

    /**
     * Defines the data to exclude from the search.
     */
    public final static String QUERY_PARAM_EXCLUDE_DATA = "exclude_data";

    /**
     * Query parameter key listing raw contacts to leave out of the results.
     */
    public final static String QUERY_PARAM_EXCLUDE_RAW_CONTACTS = "exclude_raw_contacts";

    /**
     * Query parameter key listing types to leave out of the results.
     */
    public final static String QUERY_PARAM_EXCLUDE_TYPES = "exclude_types";

    /**
     * Query parameter key for searching email in mms.
     */
    public final static String QUERY_PARAM_SEARCH_EMAIL_IN_MMS = "search_email";

    /**
     * Query parameter key for camcard contacts.
     */
    public static final String QUERY_PARAM_CCARD = "is_camcard";

    /**
     * The name of contacts account type
     */
    public static final String QUERY_PARAM_ACCOUNT_TYPE = "account_type";

    /**
     * The name of contacts account name
     */
    public static final String QUERY_PARAM_ACCOUNT_NAME = "account_name";

    /**
     * The name of contacts dataset
     */
    public static final String QUERY_PARAM_DATA_SET = "data_set";
}
