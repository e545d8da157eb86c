/*
 * Mutable record of a device's display name, com id, type and profile flag.
 */
package com.huawei.hicontacts.utils

data class MissedCallHiCallDeviceInfo(
    var displayName: String?,
    var deviceComId: String?,
    var deviceType: Int,
    var isProfile: Boolean
)
