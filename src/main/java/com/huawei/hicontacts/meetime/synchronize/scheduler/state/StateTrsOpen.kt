/*
 * Acts as one state of the contact sync scheduler's state machine. On entry it clears three
 * old-flow flags and then has the shared TaskScheduler post a follow-up message. That message is
 * chosen from where the device status came from and from the local serverSyncStatus.
 * processMessage maps incoming codes to transitions into the scheduler's full-syncing, working,
 * inconsistent or init states, and defers code 264 instead of handling it.
 */
package com.huawei.hicontacts.meetime.synchronize.scheduler.state

import android.os.Message
import com.huawei.base.utils.AppHolder
import com.huawei.contacts.standardlib.log.Log
import com.huawei.hicontacts.meetime.synchronize.common.setOldContactsUploadStatus
import com.huawei.hicontacts.meetime.synchronize.common.setOldFlowStatus
import com.huawei.hicontacts.meetime.synchronize.common.setPhoneNumberProcessStatus
import com.huawei.hicontacts.meetime.synchronize.common.setSyncingState
import com.huawei.hicontacts.meetime.synchronize.scheduler.DelayedTaskManager
import com.huawei.hicontacts.meetime.synchronize.scheduler.TaskScheduler
import com.huawei.hicontacts.meetime.synchronize.scheduler.statemachinelib.State

class StateTrsOpen(scheduler: TaskScheduler) : State() {
    val taskScheduler: TaskScheduler = scheduler

    override fun enter() {
        Log.info(TAG, "enter $name")
        val context = AppHolder.getInstance().context
        // The three flags are reset before any follow-up message is sent, so whichever state
        // handles that message sees them as false.
        setOldFlowStatus(context, false)
        setOldContactsUploadStatus(context, false)
        setPhoneNumberProcessStatus(context, false)
        // Only a serverSyncStatus of 1 leads anywhere other than sendServerUnFinishMsg, and the
        // status source picks the target: from server with status 1 sends the inconsistent
        // message, while a local source with status 1 sends the working message.
        if (taskScheduler.isGetDeviceStatusFromServer()) {
            if (taskScheduler.localStatus.serverSyncStatus == 1) {
                taskScheduler.sendInconsistentMsg()
            } else {
                taskScheduler.sendServerUnFinishMsg()
            }
        } else {
            if (taskScheduler.localStatus.serverSyncStatus == 1) {
                taskScheduler.sendWorkingMsg()
            } else {
                taskScheduler.sendServerUnFinishMsg()
            }
        }
    }

    override fun exit() {
        Log.info(TAG, "exit $name")
    }

    override fun getName(): String {
        return StateTrsOpen::class.java.simpleName
    }

    override fun processMessage(msg: Message): Boolean {
        Log.info(TAG, "msg = ${msg.what} -> ${TaskScheduler.getMsgName(msg.what)}")
        when (msg.what) {
            265 -> {
                taskScheduler.transitionTo(taskScheduler.fullSyncingState)
            }
            273 -> {
                val context = AppHolder.getInstance().context
                setSyncingState(context, -1)
                // Passes 0 for delayed task 1; StateTrsStay.enter only sends the full-syncing
                // message when getAllDelayedTask holds a value above 0 under key 1.
                DelayedTaskManager.getInstance().setDelayedTask(1, 0)
                taskScheduler.transitionTo(taskScheduler.workingState)
            }
            263 -> {
                taskScheduler.transitionTo(taskScheduler.inconsistentState)
            }
            264 -> {
                // A new message with the same code and obj is deferred rather than handled here;
                // StateWorking and StateTrsStay act on code 264 when its obj is a Boolean.
                taskScheduler.deferMessage(taskScheduler.obtainMessage(264, msg.obj))
            }
            257 -> {
                Log.info(TAG, "need trans to init state")
                taskScheduler.transitionTo(taskScheduler.initState)
            }
            else -> {
                Log.info(TAG, "msg ${TaskScheduler.getMsgName(msg.what)} cannot be processed at current state: $name")
            }
        }
        // Every code is reported as handled, including unrecognized ones that are only logged.
        return true
    }

    companion object {
        private var TAG = "ContactsSyncNew_" + StateTrsOpen::class.java.simpleName
    }
}
