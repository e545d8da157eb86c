/*
 * Handles scheduler messages while the contact count is over its limit. While
 * taskScheduler.isContactsOverflow() reports true, each message is logged and dropped. Once it
 * reports false, messages 267, 272 and 257 return the scheduler to initState, and 273 resets the
 * syncing state to -1 and moves to workingState. Message 264 with a Boolean payload goes to
 * StateWorking's processCarSyncRequest without a transition. Every message is reported as handled.
 */
package com.huawei.hicontacts.meetime.synchronize.scheduler.state

import android.os.Message

import com.huawei.base.utils.AppHolder
import com.huawei.contacts.standardlib.log.Log
import com.huawei.hicontacts.meetime.synchronize.common.setSyncingState
import com.huawei.hicontacts.meetime.synchronize.scheduler.TaskScheduler
import com.huawei.hicontacts.meetime.synchronize.scheduler.TaskScheduler.Companion.getMsgName
import com.huawei.hicontacts.meetime.synchronize.scheduler.state.StateWorking.Companion.processCarSyncRequest
import com.huawei.hicontacts.meetime.synchronize.scheduler.statemachinelib.State

/**
 * 联系人溢出状态
 *
 */
class StateContactsOverflow(val taskScheduler: TaskScheduler) : State() {
    override fun enter() {
        Log.info(TAG, "enter " + name)
    }

    override fun exit() {
        Log.info(TAG, "exit $name")
    }

    override fun processMessage(msg: Message?): Boolean {
        Log.info(TAG, "msg = " + msg?.what + " -> " + getMsgName(msg?.what!!))
        // The overflow check runs before the when, so while the limit is still exceeded even 257
        // and 273 are swallowed and the scheduler stays in this state.
        if (taskScheduler.isContactsOverflow()) {
            return true
        }
        when (msg!!.what) {
            267, 272 -> {
                Log.info(TAG, "The number of contacts is back to normal")
                taskScheduler.transitionTo(taskScheduler.initState)
            }

            // Unlike 267 and 272, this case does not change state; a 264 whose obj is not a
            // Boolean does nothing beyond the log line.
            264 -> {
                Log.info(TAG, "The number of contacts is back to normal")
                if (msg.obj is Boolean) {
                    val isSpecialSync = msg.obj as Boolean
                    processCarSyncRequest(isSpecialSync)
                }
            }

            257 -> {
                Log.info(TAG, "need trans to init state")
                taskScheduler.transitionTo(taskScheduler.initState)
            }

            273 -> {
                // The syncing state is cleared to -1 before the transition, so workingState is
                // entered with that stored value already reset.
                setSyncingState(AppHolder.getInstance().context, -1)
                taskScheduler.transitionTo(taskScheduler.workingState)
            }

            else -> {
                Log.info(TAG, "other type")
                Log.info(TAG,
                    "msg " +
                        getMsgName(msg.what) +
                        " cannot be processed at current state: " +
                        name
                )
            }
        }
        // The else branch also reaches this line, so unknown messages are logged and consumed
        // rather than reported as unhandled.
        return true
    }

    override fun getName(): String {
        return StateContactsOverflow::class.java.simpleName
    }

    companion object {
        private var TAG = "ContactsSyncNew_" + StateContactsOverflow::class.java.simpleName
    }
}
