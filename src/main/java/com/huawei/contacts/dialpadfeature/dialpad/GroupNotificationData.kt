/*
 * Immutable values for one grouped notification: id, text, time, target user, and intents for
 * opening the call log or deleting the group.
 */
package com.huawei.contacts.dialpadfeature.dialpad

import android.app.PendingIntent
import android.os.UserHandle

data class GroupNotificationData(
    val id: Int,
    val title: String?,
    val group: String?,
    val summary: Boolean,
    val timeStamp: Long,
    val userHandle: UserHandle?,
    val callLogPendingIntent: PendingIntent?,
    val deleteMissedCallGroupIntent: PendingIntent?
)
