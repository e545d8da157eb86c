package com.huawei.hicontacts.meetime.recent

/**
 * this class contains the indexes of columns for query of this type Data in our provider;
 * indexes are based on the projection HiCallDeviceQuery.DEVICE_PROJECTION.
 *
 */
object HiCallDeviceQuery {

    /**
     * device projection
     */
    val DEVICE_PROJECTION = arrayOf(
        "data4",
        "data5",
        "data6",
        "data9",
        "data11"
    )
    /**
     * These indexes must follow the order of DEVICE_PROJECTION: 0 is "data4", 1 is "data5", 2 is
     * "data6", 3 is "data9", and 4 is "data11".
     */
    const val DEV_COM_ID = 0
    const val DEVICE_TYPE = 1
    const val IS_PRIVATE = 2
    const val DEVICE_ORDINAL = 3
    const val REMARK_NAME = 4
}
