/*
 * Module-internal immutable record of a name, number, country ISO, lookup URI and duration.
 */
package com.huawei.contacts.dialpadfeature.dialpad

internal data class RoamingData(
    val name: String?,
    val normalizedNumber: String?,
    val countryIso: String?,
    val lookupUri: String?,
    val duration: Long
)
