/*
 * Mutable holder of one device's name, id, type and profile flag.
 */
package com.huawei.contacts.dialpadfeature.dialpad

data class MissedCallHiCallDeviceInfo(
    var displayName: String?,
    var deviceComId: String?,
    var deviceType: Int,
    var isProfile: Boolean
)
