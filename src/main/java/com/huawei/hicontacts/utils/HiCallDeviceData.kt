/*
 * Immutable record of one device's numbers, com id, type, privacy flag, profile, names and
 * register time.
 */
package com.huawei.hicontacts.utils

data class HiCallDeviceData(
    val phoneNumber: String,
    val formattedPhoneNumber: String?,
    val deviceComId: String,
    val deviceType: Int,
    val isPrivate: Boolean,
    val deviceProfile: Int,
    val messageAbility: Long,
    val displayName: String,
    val remarkName: String,
    val registerTime: Long
)
