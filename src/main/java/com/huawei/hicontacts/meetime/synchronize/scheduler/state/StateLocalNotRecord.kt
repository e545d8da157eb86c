/*
 * Waits for the device's contact status from the server. Entering posts a ContactDeviceQueryEvent
 * on the default EventBus. processMessage then either moves on to the local-record state, returns
 * to init, or re-posts the query.
 */
package com.huawei.hicontacts.meetime.synchronize.scheduler.state

import android.os.Message
import com.huawei.contacts.standardlib.log.Log
import com.huawei.hicontacts.meetime.synchronize.event.ContactDeviceQueryEvent
import com.huawei.hicontacts.meetime.synchronize.scheduler.TaskScheduler
import com.huawei.hicontacts.meetime.synchronize.scheduler.statemachinelib.State
import org.greenrobot.eventbus.EventBus

// 需要去服务端查询设备状态
class StateLocalNotRecord(val taskScheduler: TaskScheduler) : State() {

    override fun enter() {
        Log.info(TAG, "enter" + " " + this.name)
        EventBus.getDefault().post(ContactDeviceQueryEvent())
    }

    override fun exit() {
        Log.info(TAG, "exit" + " " + this.name)
    }

    override fun processMessage(msg: Message): Boolean {
        val event = msg.what
        Log.info(TAG, "msg = " + event + " -> " + TaskScheduler.getMsgName(event))
        when (event) {
            259 -> {
                taskScheduler.transitionTo(taskScheduler.localRecordState)
                return true
            }
            257 -> {
                Log.info(TAG, "need trans to init state")
                taskScheduler.transitionTo(taskScheduler.initState)
                return true
            }
            272 -> {
                // 272 repeats the same query post without a transition, so enter is not re-run.
                EventBus.getDefault().post(ContactDeviceQueryEvent())
                return true
            }
            else -> {
                // Messages other than 259, 257 and 272 are logged and still reported as handled by
                // returning true.
                Log.info(TAG, "msg " + TaskScheduler.getMsgName(event) + " cannot be processed at current state: " + this.name)
                return true
            }
        }
    }

    override fun getName(): String {
        return StateLocalNotRecord::class.java.simpleName
    }

    companion object {
        private var TAG = "ContactsSyncNew_" + StateLocalNotRecord::class.java.simpleName
    }
}
