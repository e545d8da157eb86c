/*
 * Integer event ids for other statistics, BASE 7000 plus offsets 0 to 11 (7000 to 7011), held as
 * constants behind a private constructor.
 */
package com.huawei.hicontacts.statistical;

public class OtherReport {
    private OtherReport() {
    }

    public static final int BASE = 7000;

    public static final int ID_HICALL_DIAL_BY_RECENT = BASE;

    public static final int ID_HICALL_VIEW_BY_HICONTACT = BASE + 1;

    public static final int ID_HICALL_SEARCH_BY_HICONTCT = BASE + 2;

    public static final int ID_HICALL_TOUCH_UPGRADE_TIP = BASE + 3;

    public static final int ID_HICALL_TOUCH_UPGRADE_WINDOW = BASE + 4;

    public static final int ID_HICALL_TOUCH_ENABLE_TIP = BASE + 5;

    public static final int ID_HICALL_TOUCH_EXPERIENCE_TIP = BASE + 6;

    public static final int ID_HICALL_ONLINE_SEARCH = BASE + 7;

    /**
     * Equals 7008, mapped to con_search_contactCount in MapHelper.
     */
    public static final int ID_HICALL_SEARCH_HICALL_CONTACTS = BASE + 8;

    public static final int ID_HICALL_CALL_WITH_CARRIER = BASE + 9;

    /**
     * Equals 7010; HiCallReport reports it for enter point CALL_AT_ONLINE_SEARCH, and MapHelper
     * maps it to con_callType.
     */
    public static final int ID_HICALL_DIAL_BY_SEARCH_HICALL_RESULT = BASE + 10;

    public static final int ID_PRESS_HICALL_ENABLE_TIP = BASE + 11;
}
