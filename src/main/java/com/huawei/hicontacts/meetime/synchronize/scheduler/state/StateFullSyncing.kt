/*
 * Schedules and starts the full upload. On enter, unless an upload is already marked as running,
 * hashTask makes sure delayed task 1 has an execution time. If it has none, the delay comes from
 * hashTimeSegment in the config from getTrsConfigHelper(). Each 272 message compares that time
 * with the clock. Once the time has passed, the state sets isSyncing, stores syncing state 2 and
 * posts a FULL_UPLOAD ContactTaskEvent. Message 274 moves to fullSyncRetryState, while 257, 273
 * and 264 first clear the syncing state and delayed task 1.
 */
package com.huawei.hicontacts.meetime.synchronize.scheduler.state

import android.os.Message

import com.huawei.base.utils.AppHolder
import com.huawei.contacts.standardlib.log.Log
import com.huawei.hicontacts.meetime.synchronize.common.ContactTaskPriority
import com.huawei.hicontacts.meetime.synchronize.common.setSyncingState
import com.huawei.hicontacts.meetime.synchronize.event.ContactTaskEvent
import com.huawei.hicontacts.meetime.synchronize.scheduler.DelayedTaskManager
import com.huawei.hicontacts.meetime.synchronize.scheduler.TaskScheduler
import com.huawei.hicontacts.meetime.synchronize.scheduler.TaskScheduler.Companion.getMsgName
import com.huawei.hicontacts.meetime.synchronize.scheduler.state.StateWorking.Companion.processCarSyncRequest
import com.huawei.hicontacts.meetime.synchronize.scheduler.statemachinelib.State

import org.greenrobot.eventbus.EventBus

/**
 * 全量同步中的状态
 *
 */
class StateFullSyncing(val taskScheduler: TaskScheduler) : State() {
    /**
     * True from the moment the FULL_UPLOAD event is posted until 274 arrives or the state exits;
     * it stops repeated 272 messages from posting a second upload.
     */
    private var isSyncing: Boolean = false
    override fun enter() {
        Log.info(TAG, "enter " + name)
        if (!isSyncing) {
            hashTask()
        }
    }

    override fun exit() {
        Log.info(TAG, "exit $name")
        isSyncing = false
    }

    /**
     * 设置任务延时执行
     *
     */
    private fun hashTask() {
        val delayedTaskManager: DelayedTaskManager = DelayedTaskManager.getInstance()
        // delayed task 1 is the full upload task
        val allDelayedTask = delayedTaskManager.getAllDelayedTask()
        // An existing nonzero time is kept, so re-entering this state does not move an already
        // scheduled upload; a missing key and a value of 0 both count as unscheduled.
        if (allDelayedTask.containsKey(1)
            && allDelayedTask[1] != 0L
        ) {
            Log.info(TAG,
                "task has been hashed, will execute at ${allDelayedTask[1]}"
            )
        } else {
            val hashTimeSegment: Long = taskScheduler.getTrsConfigHelper().contactsNumValidateConfig.hashTimeSegment

            // hashTimeSegment from contactsNumValidateConfig is passed as the value for task 1;
            // the log line reads the resulting time back from the manager after it is stored.
            delayedTaskManager.setDelayedTask(1, hashTimeSegment)
            Log.error(TAG,
                "full upload will execute at ${delayedTaskManager.getAllDelayedTask()[1]}"
            )
        }
    }

    override fun processMessage(msg: Message): Boolean {
        Log.info(TAG, "msg = " + msg.what + " -> " + getMsgName(msg.what))
        when (msg.what) {
            257 -> {
                Log.info(TAG, "need trans to init state")
                setSyncingState(AppHolder.getInstance().context, -1)
                DelayedTaskManager.getInstance().setDelayedTask(1, 0L)
                taskScheduler.transitionTo(taskScheduler.initState)
            }

            273 -> {
                setSyncingState(AppHolder.getInstance().context, -1)
                DelayedTaskManager.getInstance().setDelayedTask(1, 0L)
                taskScheduler.transitionTo(taskScheduler.workingState)
            }

            272 -> {
                if (isSyncing) {
                    Log.info(TAG, "full sync processing, return")
                    return true
                }
                val delayedTaskManager: DelayedTaskManager = DelayedTaskManager.getInstance()
                // Reads task 1 from a copy of the map; null means task 1 has no entry, and in that
                // case the upload waits.
                val execTime = delayedTaskManager.getAllDelayedTask().toMutableMap()[1]
                val currentTime = System.currentTimeMillis()
                // Example: with execTime 1000 and currentTime 900 the state only logs and waits
                // for a later 272; at currentTime 1000 or later the upload starts.
                if (execTime == null || execTime > currentTime) {
                    Log.info(TAG, "on MSG_PERIOD_CHECK. full upload will execute at $execTime")
                } else {
                    isSyncing = true
                    Log.info(TAG, "start to exec full upload task")
                    setSyncingState(AppHolder.getInstance().context, 2)
                    val contactTaskEvent = ContactTaskEvent()
                    contactTaskEvent.setContactTaskPriority(ContactTaskPriority.FULL_UPLOAD)
                    EventBus.getDefault().post(contactTaskEvent)
                }
            }

            // Hands over to fullSyncRetryState and leaves delayed task 1 and the syncing state
            // unchanged, unlike 257 and 273.
            274 -> {
                isSyncing = false
                taskScheduler.transitionTo(taskScheduler.fullSyncRetryState)
            }

            264 -> {
                // A 264 with a non-Boolean obj is ignored, including the cleanup; with a Boolean,
                // the scheduled upload is cleared, but this state does not itself transition.
                if (msg.obj is Boolean) {
                    setSyncingState(AppHolder.getInstance().context, -1)
                    DelayedTaskManager.getInstance().setDelayedTask(1, 0L)
                    val isSpecialSync = msg.obj as Boolean
                    processCarSyncRequest(isSpecialSync)
                }
            }

            else -> {
                Log.info(TAG,
                    "msg " +
                        getMsgName(msg.what) +
                        " cannot be processed at current state: " +
                        name
                )
            }
        }
        // All messages, known or not, are reported as handled.
        return true
    }

    override fun getName(): String {
        return StateFullSyncing::class.java.simpleName
    }

    companion object {
        private var TAG = "ContactsSyncNew_" + StateFullSyncing::class.java.simpleName
    }
}
