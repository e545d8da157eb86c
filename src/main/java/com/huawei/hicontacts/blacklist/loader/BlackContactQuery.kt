/*
 * Column lists for contact queries, with fixed positions into them for reading cursor columns. The
 * index constants depend on the exact order of the arrays, so inserting or moving a column shifts
 * every later index that reads it.
 */
package com.huawei.hicontacts.blacklist.loader

import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.Contacts

import com.huawei.hicontacts.utils.getPhotoIdColumnNameCompat
import com.huawei.hicontacts.utils.getPhotoThumbUriColumnNameCompat

class BlackContactQuery {
    companion object {
        /**
         * Requested as a plain column name in both projections; it sits at index 14 in
         * contactProjectionPrimary.
         */
        const val STARRED_ORDER = "starred_order"

        val contactProjectionPrimary: Array<String> =
            arrayOf(
                Contacts._ID,
                Contacts.DISPLAY_NAME_PRIMARY,
                Contacts.CONTACT_PRESENCE,
                Contacts.CONTACT_STATUS,
                getPhotoIdColumnNameCompat(),
                getPhotoThumbUriColumnNameCompat(),
                Contacts.LOOKUP_KEY,
                Contacts.IS_USER_PROFILE,
                Contacts.SORT_KEY_PRIMARY,
                Contacts.NAME_RAW_CONTACT_ID,
                Contacts.TIMES_CONTACTED,
                "company",
                "title",
                Contacts.STARRED,
                STARRED_ORDER,
                Contacts.PHOTO_ID,
                "hw_account_id"
            )

        /**
         * The row _ID comes first and "contact_id" second, so the two ids are read from positions
         * 0 and 1.
         */
        val blackHiCallContactDataProjectionPrimary: Array<String> =
            arrayOf(
                Contacts._ID,
                "contact_id",
                Contacts.DISPLAY_NAME_PRIMARY,
                getPhotoIdColumnNameCompat(),
                getPhotoThumbUriColumnNameCompat(),
                Contacts.LOOKUP_KEY,
                Contacts.SORT_KEY_PRIMARY,
                Phone.NUMBER,
                "data4",
                "data5",
                "data7",
                "data12",
                "data11",
                "data9",
                "data6",
                Contacts.STARRED,
                STARRED_ORDER,
                "data10",
                "data14",
                "data_sync2",
                "hw_account_id",
                "meetime_nick_name"
            )
        /**
         * The indexes from here to the HW account id match contactProjectionPrimary; for example
         * 15 is Contacts.PHOTO_ID, not the compat photo-id column at position 4.
         */
        const val COLUMN_CONTACTS_ID_INDEX = 0
        const val COLUMN_CONTACTS_DISPLAY_NAME_INDEX = 1
        const val COLUMN_CONTACTS_CONTACT_PRESENCE_INDEX = 2
        const val COLUMN_CONTACTS_CONTACT_STATUS_INDEX = 3
        const val COLUMN_CONTACTS_PHOTO_ID_INDEX = 15

        const val COLUMN_CONTACTS_IS_USER_PROFILE_INDEX = 7
        const val COLUMN_CONTACTS_SORT_KEY_PRIMARY_INDEX = 8
        const val COLUMN_CONTACTS_STARRED_INDEX = 13
        const val COLUMN_CONTACTS_STARRED_ORDER_INDEX = 14
        const val COLUMN_CONTACTS_HW_ACCOUNT_ID_INDEX = 16

        /**
         * Position 6 is LOOKUP_KEY in contactProjectionPrimary, while positions 7 and 8 are
         * Phone.NUMBER and "data4" in blackHiCallContactDataProjectionPrimary.
         */
        const val COLUMN_CONTACTS_LOOKUP_KEY_INDEX = 6
        const val COLUMN_CONTACTS_DATA_PHONE_NUMBER_INDEX = 8
        const val COLUMN_CONTACTS_DATA1_INDEX = 7
    }
}
