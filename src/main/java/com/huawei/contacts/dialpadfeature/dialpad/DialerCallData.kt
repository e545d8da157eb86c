/*
 * Immutable record of one dialer call: number forms, name, country, lookup URI, duration and type
 * flags.
 */
package com.huawei.contacts.dialpadfeature.dialpad

data class DialerCallData (
    val number: String?,
    val name: String?,
    val normalizedNumber: String?,
    val countryIso: String?,
    val lookupUri: String?,
    val duration: Long,
    val callFeature: Int,
    val deviceType: Int,
    val searchResultType: Int
)
