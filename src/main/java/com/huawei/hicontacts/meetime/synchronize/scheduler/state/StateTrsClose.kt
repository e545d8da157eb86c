/*
 * Handles the closed new-flow state by rolling back to the old flow. enter and message 272 post a
 * ContactTaskEvent with NEW_FLOW_ROLLBACK priority on the default EventBus, but only while
 * isOldFlowOpen is false. Message 277 performs the reset and raises the old-flow flag, and 257
 * returns to init.
 */
package com.huawei.hicontacts.meetime.synchronize.scheduler.state

import android.os.Message
import com.huawei.base.utils.AppHolder
import com.huawei.contacts.standardlib.log.Log
import com.huawei.hicontacts.meetime.synchronize.common.ContactTaskPriority
import com.huawei.hicontacts.meetime.synchronize.common.isOldFlowOpen
import com.huawei.hicontacts.meetime.synchronize.common.resetToOldFlow
import com.huawei.hicontacts.meetime.synchronize.common.setOldFlowStatus
import com.huawei.hicontacts.meetime.synchronize.event.ContactTaskEvent
import com.huawei.hicontacts.meetime.synchronize.scheduler.TaskScheduler
import com.huawei.hicontacts.meetime.synchronize.scheduler.statemachinelib.State
import org.greenrobot.eventbus.EventBus

class StateTrsClose(val taskScheduler: TaskScheduler) : State() {
    override fun enter() {
        // The entry log line sits inside the guard, so when the old flow is already open, entering
        // this state logs and posts nothing.
        if (!isOldFlowOpen(AppHolder.getInstance().context)) {
            Log.info(TAG, "enter" + " " + this.name)
            val message = ContactTaskEvent()
            message.contactTaskPriority = ContactTaskPriority.NEW_FLOW_ROLLBACK
            EventBus.getDefault().post(message)
        }
    }

    override fun exit() {
        Log.info(TAG, "exit" + " " + this.name)
    }

    override fun processMessage(msg: Message): Boolean {
        val event = msg.what
        Log.info(TAG, "msg = " + event + " -> " + TaskScheduler.getMsgName(event))
        when (event) {
            257 -> {
                Log.info(TAG, "need trans to init state")
                taskScheduler.transitionTo(taskScheduler.initState)
                return true
            }
            272 -> {
                // This is the same guarded post as in enter, so a retry can trigger the rollback
                // without re-entering the state.
                if (!isOldFlowOpen(AppHolder.getInstance().context)) {
                    val message = ContactTaskEvent()
                    message.contactTaskPriority = ContactTaskPriority.NEW_FLOW_ROLLBACK
                    EventBus.getDefault().post(message)
                }
                return true
            }
            277 -> {
                // The reset and the clearing of new-flow data run before the old-flow flag is set.
                // No transition follows, so the machine stays in StateTrsClose.
                resetToOldFlow(AppHolder.getInstance().context)
                TaskScheduler.clearNewFlowData()
                // 修改老流程开关
                setOldFlowStatus(AppHolder.getInstance().context, true)
                return true
            }
            else -> {
                // Other messages are logged and still return true.
                Log.info(TAG, "msg " + TaskScheduler.getMsgName(event) + " cannot be processed at current state: " + this.name)
                return true
            }
        }
    }

    override fun getName(): String {
        return StateTrsClose::class.java.simpleName
    }

    companion object {
        private var TAG = "ContactsSyncNew_" + StateTrsClose::class.java.simpleName
    }
}
