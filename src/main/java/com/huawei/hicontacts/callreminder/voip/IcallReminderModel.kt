/*
 * Contract for turning a missed-call cursor into call reminder entries.
 */
package com.huawei.hicontacts.callreminder.voip

import android.database.Cursor

interface IcallReminderModel {
    fun getCallReminderEntrys(cursor: Cursor?): ArrayList<CallReminderEntry>?
}
