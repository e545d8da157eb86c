/*
 * Two column lists for a contacts data query, 16 columns each. They differ only at index 2
 * (display_name or display_name_alt) and index 6 (sort_key or sort_key_alt), so a cursor read by
 * index works with either list.
 */
package com.huawei.caasservice.hicontacts;

public class ContactQueryProjections {
    /**
     * Primary name order: display_name and sort_key.
     */
    public static final String[] CONTACT_COLUMNS = new String[]{"_id",
            "contact_id",
            "display_name",
            "photo_id",
            "photo_thumb_uri",
            "lookup",
            "sort_key",
            "data1",
            "data4",
            "data5",
            "data7",
            "data12",
            "data11",
            "data9",
            "data6",
            "data10"
    };
    /**
     * Alternative name order; index positions match CONTACT_COLUMNS.
     */
    public static final String[] ALT_CONTACT_COLUMNS = new String[]{"_id",
            "contact_id",
            "display_name_alt",
            "photo_id",
            "photo_thumb_uri",
            "lookup",
            "sort_key_alt",
            "data1",
            "data4",
            "data5",
            "data7",
            "data12",
            "data11",
            "data9",
            "data6",
            "data10"
    };
}
