/*
 * Aligns data when the device and the cloud disagree. On enter, it posts one ContactTaskEvent
 * chosen by the stored syncing state. Any value other than -1 gives a CAR_SYNC task with full
 * upload off and setSyncName true only for value 1. A value of -1 gives a PERIODIC_CHECK task. The
 * state then waits for messages: 273 or 276 clears the syncing state and delayed task 1 and moves
 * to workingState, 257 moves to initState, and 264 is deferred.
 */
package com.huawei.hicontacts.meetime.synchronize.scheduler.state

import android.os.Message

import com.huawei.base.utils.AppHolder
import com.huawei.contacts.standardlib.log.Log
import com.huawei.hicontacts.meetime.synchronize.common.ContactTaskPriority
import com.huawei.hicontacts.meetime.synchronize.common.getSyncingState
import com.huawei.hicontacts.meetime.synchronize.common.setSyncingState
import com.huawei.hicontacts.meetime.synchronize.event.ContactTaskEvent
import com.huawei.hicontacts.meetime.synchronize.scheduler.DelayedTaskManager
import com.huawei.hicontacts.meetime.synchronize.scheduler.TaskScheduler
import com.huawei.hicontacts.meetime.synchronize.scheduler.TaskScheduler.Companion.getMsgName
import com.huawei.hicontacts.meetime.synchronize.scheduler.statemachinelib.State

import org.greenrobot.eventbus.EventBus

/**
 * 状态不一致状态，需要对齐数据
 *
 */
class StateInconsistent(val taskScheduler: TaskScheduler) : State() {
    override fun enter() {
        Log.info(TAG, "enter " + name)
        Log.info(TAG, "The device and cloud are inconsistent, and data needs to be aligned")
        val syncingState: Int = getSyncingState(AppHolder.getInstance().context)
        // Example: a stored value of 2 gives CAR_SYNC with setSyncName(false), a value of 1 gives
        // setSyncName(true), and -1 takes the else branch.
        if (syncingState != -1) {
            val contactTaskEvent = ContactTaskEvent()
            contactTaskEvent.setFullUpload(false)
            contactTaskEvent.setContactTaskPriority(ContactTaskPriority.CAR_SYNC)
            contactTaskEvent.setSyncName(syncingState == 1)
            EventBus.getDefault().post(contactTaskEvent)
        } else {
            val contactTaskEvent = ContactTaskEvent()
            contactTaskEvent.setContactTaskPriority(ContactTaskPriority.PERIODIC_CHECK)
            EventBus.getDefault().post(contactTaskEvent)
        }
    }

    override fun exit() {
        Log.info(TAG, "exit $name")
    }

    override fun processMessage(msg: Message): Boolean {
        Log.info(TAG, "msg = " + msg.what + " -> " + getMsgName(msg.what))
        when (msg.what) {
            // Unlike 273 and 276, this transition leaves the syncing state and delayed task 1
            // untouched.
            257 -> {
                Log.info(TAG, "need trans to init state")
                taskScheduler.transitionTo(taskScheduler.initState)
            }

            273,
            276 -> {
                // 273 and 276 share this cleanup, so workingState starts with syncing state -1 and
                // task 1 reset whichever of the two arrives.
                setSyncingState(AppHolder.getInstance().context, -1)
                DelayedTaskManager.getInstance().setDelayedTask(1, 0L)
                taskScheduler.transitionTo(taskScheduler.workingState)
            }

            // A new 264 carrying the same obj is obtained and deferred instead of processed, so
            // the request is kept rather than acted on in this state.
            264 -> taskScheduler.deferMessage(
                taskScheduler.obtainMessage(264, msg.obj)
            )

            else -> {
                Log.info(TAG,
                    "msg " +
                        getMsgName(msg.what) +
                        " cannot be processed at current state: " +
                        name
                )
            }
        }
        // Every message, including unknown ones, returns true.
        return true
    }

    override fun getName(): String {
        return StateInconsistent::class.java.simpleName
    }

    companion object {
        private var TAG = "ContactsSyncNew_" + StateInconsistent::class.java.simpleName
    }
}
