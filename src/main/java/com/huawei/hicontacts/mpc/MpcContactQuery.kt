/*
 * Defines four fixed column projections for queries on the contacts Data table: two for contact
 * lists and two for search. Each pair differs in whether the display name and sort key come in the
 * primary or the alternative form. Photo column names come from compat helpers. Cursor column
 * indexes follow array order, so inserting or reordering an entry shifts every later index read by
 * position.
 */
package com.huawei.hicontacts.mpc

import android.provider.ContactsContract
import com.huawei.hicontacts.utils.getPhotoIdColumnNameCompat
import com.huawei.hicontacts.utils.getPhotoThumbUriColumnNameCompat
import com.huawei.hicontacts.utils.getPhotoUriColumnNameCompat

class MpcContactQuery {
    /**
     * Arrays are built once, when the companion is first initialized, so the compat helpers are
     * called then and not on every query.
     */
    companion object {
        /**
         * Has 22 columns using the alternative name and sort key. Index 4 holds the photo
         * thumbnail URI and index 21 the full photo URI.
         */
        val MPC_HICALL_CONTACT_PROJECTION: Array<String> = arrayOf(
            ContactsContract.Data._ID,
            ContactsContract.Data.CONTACT_ID,
            ContactsContract.Data.DISPLAY_NAME_ALTERNATIVE,
            getPhotoIdColumnNameCompat(),
            getPhotoThumbUriColumnNameCompat(),
            ContactsContract.Data.LOOKUP_KEY,
            ContactsContract.Data.SORT_KEY_ALTERNATIVE,
            ContactsContract.Data.DATA1,
            ContactsContract.Data.DATA4,
            ContactsContract.Data.DATA5,
            ContactsContract.Data.DATA7,
            ContactsContract.Data.DATA12,
            ContactsContract.Data.DATA11,
            ContactsContract.Data.DATA9,
            ContactsContract.Data.DATA6,
            ContactsContract.Data.STARRED,
            "starred_order",
            ContactsContract.Data.DATA10,
            ContactsContract.Data.DATA14,
            "data_sync2",
            "hw_account_id",
            getPhotoUriColumnNameCompat()
        )

        /**
         * Has the same first 21 columns as the alternative list, then meetime_nick_name at 21.
         * That pushes the photo URI to 22, followed by RAW_CONTACT_ID at 23 and the last-updated
         * timestamp at 24.
         */
        val MPC_HICALL_CONTACT_PROJECTION_PRIMARYS: Array<String> = arrayOf(
            ContactsContract.Data._ID,
            ContactsContract.Data.CONTACT_ID,
            ContactsContract.Data.DISPLAY_NAME_PRIMARY,
            getPhotoIdColumnNameCompat(),
            getPhotoThumbUriColumnNameCompat(),
            ContactsContract.Data.LOOKUP_KEY,
            ContactsContract.Data.SORT_KEY_PRIMARY,
            ContactsContract.Data.DATA1,
            ContactsContract.Data.DATA4,
            ContactsContract.Data.DATA5,
            ContactsContract.Data.DATA7,
            ContactsContract.Data.DATA12,
            ContactsContract.Data.DATA11,
            ContactsContract.Data.DATA9,
            ContactsContract.Data.DATA6,
            ContactsContract.Data.STARRED,
            "starred_order",
            ContactsContract.Data.DATA10,
            ContactsContract.Data.DATA14,
            "data_sync2",
            "hw_account_id",
            "meetime_nick_name",
            getPhotoUriColumnNameCompat(),
            ContactsContract.Data.RAW_CONTACT_ID,
            "contact_last_updated_timestamp"
        )

        /**
         * Has 18 columns. Unlike the list projections, index 4 is the full photo URI rather than
         * the thumbnail. _ID appears at both 0 and 16, and data_id is at 17.
         */
        val MPC_HICALL_SEARCH_PROJECTION_PRIMARYS: Array<String> = arrayOf(
            ContactsContract.Data._ID,
            ContactsContract.Data.CONTACT_ID,
            ContactsContract.Data.DISPLAY_NAME_PRIMARY,
            getPhotoIdColumnNameCompat(),
            getPhotoUriColumnNameCompat(),
            ContactsContract.Data.LOOKUP_KEY,
            ContactsContract.Data.SORT_KEY_PRIMARY,
            ContactsContract.Data.DATA1,
            ContactsContract.Data.DATA4,
            ContactsContract.Data.DATA5,
            ContactsContract.Data.DATA7,
            ContactsContract.Data.DATA11,
            "mimetype_id",
            ContactsContract.Data.DATA10,
            "hw_account_id",
            "meetime_nick_name",
            ContactsContract.Data._ID,
            "data_id"
        )

        /**
         * Has 15 columns. It shares indexes 0 to 13 with the primary search projection but omits
         * hw_account_id and meetime_nick_name, so data_id sits at 14 instead of 17.
         */
        val MPC_HICALL_SEARCH_PROJECTION_ALTERNATIVES: Array<String> = arrayOf(
            ContactsContract.Data._ID,
            ContactsContract.Data.CONTACT_ID,
            ContactsContract.Data.DISPLAY_NAME_ALTERNATIVE,
            getPhotoIdColumnNameCompat(),
            getPhotoUriColumnNameCompat(),
            ContactsContract.Data.LOOKUP_KEY,
            ContactsContract.Data.SORT_KEY_ALTERNATIVE,
            ContactsContract.Data.DATA1,
            ContactsContract.Data.DATA4,
            ContactsContract.Data.DATA5,
            ContactsContract.Data.DATA7,
            ContactsContract.Data.DATA11,
            "mimetype_id",
            ContactsContract.Data.DATA10,
            "data_id"
        )
    }
}
