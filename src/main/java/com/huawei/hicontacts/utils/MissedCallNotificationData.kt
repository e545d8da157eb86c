/*
 * Holds the values for one missed-call notification: the constructor takes the fixed fields, the
 * bitmap and the pending intents, while the mutable properties in the body start at defaults and
 * can be set after construction.
 */
package com.huawei.hicontacts.utils

import android.app.PendingIntent
import android.graphics.Bitmap
import android.os.UserHandle

/**
 * Because this is a data class, the generated equals, hashCode, copy and toString use only these
 * constructor properties.
 */
data class MissedCallNotificationData(
    val count: Int,
    val timeStamp: Long,
    val userHandle: UserHandle?,
    val userHandleUri: String?,
    val builderTicker: String?,
    val notificationIds: List<Int?>?,
    val clearMissedCallsPendingIntent: PendingIntent?,
    val callBackPendingIntent: PendingIntent?,
    val callLogPendingIntent: PendingIntent?,
    val sendSmsPendingIntent: PendingIntent?,
    val deleteMissedCallGroupIntent: PendingIntent?,
    val targetIconBitmap: Bitmap?,
) {
    /**
     * Properties declared in the body are left out of equality and copy, so a copied instance gets
     * these defaults again rather than the source's values.
     */
    var number: String? = null
    var contentTitle: String? = null
    var expandedText: String? = null
    var bigText: String? = null
    var missedCallCount: Int = 1
    var numberFromCalls: String? = null
    var callType: Int = 1
    var deviceType: Int = 2
    /**
     * callsId is nullable but starts at -1 rather than null.
     */
    var callsId: Int? = -1
    var roomId: String? = null
    var deviceComId: String? = null
    var globalGroupId: String? = null
    var actionCode: Int = -1
    var missCallNumberCountSize: Int = -1
    var callbackVideoPendingIntent: PendingIntent? = null
    // Third call app
    var thirdPartyCallIndex: String? = null
    var thirdPartyInfo1: String? = null
    var thirdPartyInfo2: String? = null
    var isStrangeNumberCall: Boolean = false
    var thirdPartyCallType: Int = -1
    var thirdPartyCallerAppName: String? = null
    var thirdPartyCalleeDisplayInfo: String? = null
}
