/*
 * Immutable value holder for one third-party missed call; every field except the integer callType
 * may be null.
 */
package com.huawei.hicontacts.utils

data class MissedCallThirdPartyInfo(
    val deviceComId: String?,
    val callType: Int,
    val contentTitle: String?,
    val contentText: String?,
    val bigText: String?,
    val callIndex: String?,
    val callerAppName: String?,
    val callerDisplayInfo1: String?,
    val callerDisplayInfo2: String?,
    val calleeDisplayInfo: String?
)
