package com.huawei.hicontacts.meetime.recent

import android.provider.ContactsContract.CommonDataKinds.Phone

/**
 * this class contains the indexes of columns for query of this type Data in our provider;
 * indexes are based on the projection HiCallProfileQuery.PROFILE_PROJECTION.
 *
 */
object HiCallProfileQuery {

    /**
     * profile projection
     */
    val PROFILE_PROJECTION = arrayOf(
        Phone.NUMBER,
        "data4",
        "data10",
        "data5",
        "data11",
        "data9"
    )
    /**
     * These indexes must follow the order of PROFILE_PROJECTION; the device type here is "data5"
     * and the nickname is "data11". The columns are ordered differently from HiCallDeviceQuery, so
     * its indexes cannot be reused here.
     */
    const val INDEX_PROFILE_NUMBER = 0
    const val DEV_COM_ID = 1
    const val DEVICE_MODEL = 2
    const val DEVICE_TYPE = 3
    const val DEVICE_NICK_NAME = 4
    const val DEVICE_ORDINAL = 5
}
