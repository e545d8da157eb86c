package com.huawei.hicontacts.utils

/**
 * Data class describing a call.
 */
data class DialerCallData(
    val number: String?,
    val name: String?,
    val normalizedNumber: String?,
    val countryIso: String?,
    val lookupUri: String?,
    val duration: Long,
    val callFeature: Int,
    val deviceType: Int
)
