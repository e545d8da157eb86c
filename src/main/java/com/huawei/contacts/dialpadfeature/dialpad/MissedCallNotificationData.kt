/*
 * Holds the values needed to build one missed-call notification. Constructor values are fixed,
 * while the properties declared in the body are set after construction and are not part of equals,
 * hashCode, toString or copy.
 */
package com.huawei.contacts.dialpadfeature.dialpad

import android.app.PendingIntent
import android.graphics.Bitmap
import android.os.UserHandle

/** 未接来电通知数据。 */
data class MissedCallNotificationData(
    val count: Int,
    val userHandle: UserHandle?,
    val userHandleUri: String?,
    val contentTitle: String?,
    val expandedText: String?,
    val bigText: String?,
    val builderTicker: String?,
    val notificationIds: List<Int>?,
    val clearMissedCallsPendingIntent: PendingIntent?,
    val callBackPendingIntent: PendingIntent?,
    val callLogPendingIntent: PendingIntent?,
    val sendSmsPendingIntent: PendingIntent?,
    val deleteMissedCallGroupIntent: PendingIntent?,
    val targetIconBitmap: Bitmap?
) {

    /**
     * A copy() of this object starts with these body properties back at their defaults.
     */
    var number: String?=null

    var isStrangeNumberCall:Boolean=false

    var callbackVideoPendingIntent: PendingIntent?=null

    var deviceComId: String?=null

    var deviceType: Int=2
}
