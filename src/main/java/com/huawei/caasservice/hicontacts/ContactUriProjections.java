/*
 * Two 14-column lists for a contacts query that uses photo_uri and adds mimetype_id. The lists
 * differ only at index 2 (display name) and index 6 (sort key). Their indexes do not match those
 * in ContactQueryProjections after index 10.
 */
package com.huawei.caasservice.hicontacts;

public class ContactUriProjections {
    public static final String[] CONTACT_COLUMNS_URI = {"_id",
            "contact_id",
            "display_name",
            "photo_id",
            "photo_uri",
            "lookup",
            "sort_key",
            "data1",
            "data4",
            "data5",
            "data7",
            "data11",
            "mimetype_id",
            "data10"};

    /**
     * The same as CONTACT_COLUMNS_URI, but with the alternative display name and sort key columns.
     */
    public static final String[] ALT_CONTACT_COLUMNS_URI = {"_id",
            "contact_id",
            "display_name_alt",
            "photo_id",
            "photo_uri",
            "lookup",
            "sort_key_alt",
            "data1",
            "data4",
            "data5",
            "data7",
            "data11",
            "mimetype_id",
            "data10"};
}
