/*
 * Acts as a waiting state of the scheduler's state machine. On entry it posts a working message if
 * the old flow is closed, or a full-syncing message if delayed task 1 holds a positive value;
 * otherwise it posts nothing. processMessage moves to the working, full-syncing or init state. Car
 * sync requests are served in place through StateWorking.processCarSyncRequest.
 */
package com.huawei.hicontacts.meetime.synchronize.scheduler.state

import android.os.Message
import com.huawei.base.utils.AppHolder
import com.huawei.contacts.standardlib.log.Log
import com.huawei.hicontacts.meetime.synchronize.common.isOldFlowClosed
import com.huawei.hicontacts.meetime.synchronize.scheduler.DelayedTaskManager
import com.huawei.hicontacts.meetime.synchronize.scheduler.TaskScheduler
import com.huawei.hicontacts.meetime.synchronize.scheduler.statemachinelib.State

class StateTrsStay(scheduler: TaskScheduler) : State() {
    val taskScheduler: TaskScheduler = scheduler

    override fun enter() {
        Log.info(TAG, "enter $name")
        val context = AppHolder.getInstance().context
        if (isOldFlowClosed(context)) {
            taskScheduler.sendWorkingMsg()
        } else {
            val delayTaskMap = DelayedTaskManager.getInstance().getAllDelayedTask()
            // With the old flow still open and key 1 missing or not above 0, no message is sent,
            // so the state stays put until an outside message arrives.
            if (delayTaskMap.containsKey(1)) {
                if (delayTaskMap[1]!! > 0) {
                    taskScheduler.sendFullSyncingMsg()
                }
            }
        }
    }

    override fun exit() {
        Log.info(TAG, "exit $name")
    }

    override fun getName(): String {
        return StateTrsStay::class.java.simpleName
    }

    override fun processMessage(msg: Message): Boolean {
        Log.info(TAG, "msg = ${msg.what} -> ${TaskScheduler.getMsgName(msg.what)}")
        when (msg.what) {
            273 -> {
                Log.info(TAG, "trans to new flow")
                taskScheduler.transitionTo(taskScheduler.workingState)
            }
            268 -> {
                Log.info(TAG, "need trans to full syncing state")
                taskScheduler.transitionTo(taskScheduler.fullSyncingState)
            }
            264 -> {
                // Only a Boolean obj is forwarded; any other obj type is dropped without a log.
                when (val priority = msg.obj) {
                    is Boolean -> {
                        StateWorking.processCarSyncRequest(priority)
                    }
                }
            }
            257 -> {
                Log.info(TAG, "need trans to init state")
                taskScheduler.transitionTo(taskScheduler.initState)
            }
            else -> {
                Log.info(TAG, "msg ${TaskScheduler.getMsgName(msg.what)} cannot be processed at current state: $name")
            }
        }
        // Returns true for every code, including those only logged as unhandled.
        return true
    }

    companion object {
        private var TAG = "ContactsSyncNew_" + StateTrsStay::class.java.simpleName
    }
}
