/*
 * Value type for one notification in a group; every field except the id, summary flag and
 * timestamp is nullable.
 */
package com.huawei.hicontacts.utils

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
