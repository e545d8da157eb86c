/*
 * Defines integer codes that tell device kinds apart, from 0 for unknown up to 16.
 */
package com.huawei.contacts.standardlib.hicall.model

object DeviceTypeValue {
    const val DEVICE_VALUE_UNKNOWN = 0
    const val DEVICE_VALUE_HANDSET_APP = 1
    const val DEVICE_VALUE_HANDSET = 2
    const val DEVICE_VALUE_VOICEBOX_APP = 3
    const val DEVICE_VALUE_VOICEBOX_DEV = 4
    const val DEVICE_VALUE_WATCH_DEV = 5
    const val DEVICE_VALUE_WATCH_APP = 6
    const val DEVICE_VALUE_TV_DEV = 7
    const val DEVICE_VALUE_TV_APP = 8
    const val DEVICE_VALUE_PAD = 9
    const val DEVICE_VALUE_CAMERA = 10
    const val DEVICE_VALUE_CAMERA_APP = 11
    const val DEVICE_VALUE_SMART_WATCH = 12
    /**
     * No constant here uses 13 or 14, so the codes jump from 12 to 15.
     */
    const val DEVICE_VALUE_SERVICE = 15
    const val DEVICE_VALUE_PC = 16
}
