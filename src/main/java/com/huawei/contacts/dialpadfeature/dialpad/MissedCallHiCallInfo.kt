/*
 * Immutable record of one missed call: device id and type, call type, title and text fields, phone
 * number, and nullable audio and video callback intents.
 */
package com.huawei.contacts.dialpadfeature.dialpad

import android.app.PendingIntent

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
