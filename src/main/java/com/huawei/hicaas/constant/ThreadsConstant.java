/*
 * Shared string constants: a provider authority, keys for count and ability values, the "1"/"0"
 * values that mark an ability as supported or not, package names of contacts and messaging apps,
 * and SQL text fragments.
 */
package com.huawei.hicaas.constant;

public class ThreadsConstant {
    public static final String AUTHORITY = "com.huawei.hicaas.provider.threads";
    public static final String DYNAMIC_COUNTS = "dynamic_counts";
    /**
     * Each SQL fragment has a leading space and a trailing comma, so name + INTEGER_SQL gives
     * "name INTEGER," ready to sit in a comma-separated column list.
     */
    public static final String INTEGER_SQL = " INTEGER,";
    /**
     * Ends with a space, so a row count can be appended directly.
     */
    public static final String LIMIT = "limit ";
    public static final String MEETIME_ABILITY = "meetime_ability";
    public static final String MESSAGE_ABILITY = "message_ability";
    public static final String MOMENT_ABILITY = "moment_ability";
    public static final String MOMENT_COUNTS = "moment_counts";
    /**
     * Ends with a colon, so a suffix is appended straight after it.
     */
    public static final String PACKAGE_CONTACTS_NAME_APPEND = "android.uid.contacts:";
    public static final String PACKAGE_CONTACTS_NAME_ONE = "com.android.contacts";
    public static final String PACKAGE_CONTACTS_NAME_TWO = "com.huawei.contacts";
    public static final String PACKAGE_MMS_NAME = "com.android.mms";
    public static final String RECOMMEND_COUNTS = "recommend_counts";
    public static final String RED_PKT_ABILITY = "red_pkt_ability";
    public static final String SPACE_ABILITY = "space_ability";
    /**
     * Ability support is stored as a string, "1" or "0", not as an int or boolean.
     */
    public static final String SUPPORT_ABILITY_ABLE = "1";
    public static final String SUPPORT_ABILITY_DISABLE = "0";
    public static final String TEXT_SQL = " TEXT,";
}
