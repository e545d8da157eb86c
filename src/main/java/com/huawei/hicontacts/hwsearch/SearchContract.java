/*
 * Builds the column lists used for contact search queries, in two variants that share one layout.
 * The alternative variant reads display_name_alt and sort_key_alt, and the primary variant reads
 * display_name and sort_key. Every other column sits at the same index in both arrays.
 */
package com.huawei.hicontacts.hwsearch;

public class SearchContract extends com.huawei.contacts.dialpadfeature.dialpad.cspcommon.util
        .SearchContract {
    public static class ContactQuery {
        /**
         * Returns a new array on each call, so a caller may change it without affecting later
         * calls. Name and sort key use the alternative columns, at indexes 1 and 8.
         */
        public static String[] getContactsSearchProjectionAlternative() {
            // raw_contact_id is listed at indexes 7, 9 and 14, exactly as in the primary list, so
            // any index is valid for either variant.
            return new String[] {
                    "contact_id",
                    "display_name_alt",
                    "contact_presence",
                    "contact_status",
                    "photo_id",
                    "photo_thumb_uri",
                    "lookup",
                    "raw_contact_id",
                    "sort_key_alt",
                    "raw_contact_id",
                    "times_contacted",
                    "company",
                    "starred",
                    "is_camcard",
                    "raw_contact_id",
                    "number_ori",
                    "organization_ori",
                    "nick_name_ori",
                    "email_ori",
                    "address_ori",
                    "note_ori",
                    "im_ori",
                    "meetime_photo_thumb_uri",
                    "meetime_photo_id",
                    "hw_account_id",
                    };
        }

        /**
         * Same 25 columns as the alternative list, with display_name at index 1 and sort_key at
         * index 8.
         */
        public static String[] getContactsSearchProjectionPrimary() {
            return new String[] {
                    "contact_id",
                    "display_name",
                    "contact_presence",
                    "contact_status",
                    "photo_id",
                    "photo_thumb_uri",
                    "lookup",
                    "raw_contact_id",
                    "sort_key",
                    "raw_contact_id",
                    "times_contacted",
                    "company",
                    "starred",
                    "is_camcard",
                    "raw_contact_id",
                    "number_ori",
                    "organization_ori",
                    "nick_name_ori",
                    "email_ori",
                    "address_ori",
                    "note_ori",
                    "im_ori",
                    "meetime_photo_thumb_uri",
                    "meetime_photo_id",
                    "hw_account_id",
                    };
        }
    }
}
