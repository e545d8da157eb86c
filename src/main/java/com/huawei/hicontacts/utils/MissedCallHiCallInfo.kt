/*
 * Bundles a missed call's device, call type, text strings, phone number and two PendingIntents
 * into one immutable value.
 */
package com.huawei.hicontacts.utils

import android.app.PendingIntent

/**
 * As a data class, equals, hashCode and copy cover all nine properties.
 */
data class MissedCallHiCallInfo(
    val deviceComId: String?,
    val callType: Int,
    val deviceType: Int,
    val contentTitle: String?,
    val contentText: String?,
    val bigText: String?,
    val phoneNumber: String?,
    val callbackAudioPendingIntent: PendingIntent?,
    val callbackVideoPendingIntent: PendingIntent?
)
