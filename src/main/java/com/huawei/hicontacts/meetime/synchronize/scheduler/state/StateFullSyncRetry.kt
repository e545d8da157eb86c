/*
 * Waits between full-upload retries and keeps a persisted FullUploadRetryCounter holding a
 * first-retry time and an attempt count. Each 272 message bumps that counter, saves it and posts
 * an UpdateMirrorTableEvent on the default EventBus, and the state stays where it is. Messages 257
 * and 273 first call resetCounter to clear the counter, the syncing state and delayed task 1, then
 * move to initState or workingState. Unlike the sibling states, this one returns false for
 * messages it does not handle.
 */
package com.huawei.hicontacts.meetime.synchronize.scheduler.state

import android.os.Message

import com.huawei.base.utils.AppHolder
import com.huawei.contacts.standardlib.log.Log
import com.huawei.hicontacts.meetime.synchronize.common.FullUploadRetryCounter
import com.huawei.hicontacts.meetime.synchronize.common.getFullUploadRetryCounter
import com.huawei.hicontacts.meetime.synchronize.common.saveFullUploadRetry
import com.huawei.hicontacts.meetime.synchronize.common.setSyncingState
import com.huawei.hicontacts.meetime.synchronize.event.UpdateMirrorTableEvent
import com.huawei.hicontacts.meetime.synchronize.scheduler.DelayedTaskManager
import com.huawei.hicontacts.meetime.synchronize.scheduler.TaskScheduler
import com.huawei.hicontacts.meetime.synchronize.scheduler.TaskScheduler.Companion.getMsgName
import com.huawei.hicontacts.meetime.synchronize.scheduler.state.StateWorking.Companion.processCarSyncRequest
import com.huawei.hicontacts.meetime.synchronize.scheduler.statemachinelib.State

import org.greenrobot.eventbus.EventBus

/**
 * 等待全量重试等待定时器的状态
 *
 */
class StateFullSyncRetry(val taskScheduler: TaskScheduler) : State() {
    override fun enter() {
        Log.info(TAG, "enter " + name)
    }

    override fun exit() {
        Log.info(TAG, "exit $name")
    }

    override fun processMessage(msg: Message): Boolean {
        Log.info(TAG, "msg = " + msg.what + " -> " + getMsgName(msg.what))
        when (msg.what) {
            257 -> {
                Log.info(TAG, "need trans to init state")
                resetCounter()
                taskScheduler.transitionTo(taskScheduler.initState)
            }

            273 -> {
                resetCounter()
                taskScheduler.transitionTo(taskScheduler.workingState)
            }

            // A 264 request is handed off here without calling resetCounter, so the retry count
            // survives it, unlike 257 and 273.
            264 -> {
                if (msg.obj is Boolean) {
                    val isSpecialSync = msg.obj as Boolean
                    processCarSyncRequest(isSpecialSync)
                }
            }

            272 -> {
                val retryCounter = getFullUploadRetryCounter(AppHolder.getInstance().context)
                // retryTime is set only while it is 0, so it keeps the time of the first 272 after
                // a reset; for example, the counter (0, 0L) becomes (1, now), and the next 272
                // gives (2, that same time).
                if (retryCounter.retryTime == 0L) {
                    retryCounter.retryTime = System.currentTimeMillis()
                }
                retryCounter.retryNum += 1
                saveFullUploadRetry(AppHolder.getInstance().context, retryCounter)
                // The mirror-table event is posted only after the updated counter has been handed
                // to saveFullUploadRetry.
                EventBus.getDefault().post(UpdateMirrorTableEvent())
            }

            else -> {
                Log.info(TAG,
                    "msg " +
                        getMsgName(msg.what) +
                        " cannot be processed at current state: " +
                        name
                )
                // Returning false reports the message as not handled here; the other states in
                // this package return true for unknown messages.
                return false
            }
        }
        return true
    }

    override fun getName(): String {
        return StateFullSyncRetry::class.java.simpleName
    }

    /**
     * Writes a zeroed counter (0, 0L), sets the syncing state to -1 and calls setDelayedTask(1,
     * 0L) on task 1, the full upload task. Both exits that leave this state call it before
     * transitionTo.
     */
    private fun resetCounter() {
        val retryCounter = FullUploadRetryCounter(0, 0L)
        saveFullUploadRetry(AppHolder.getInstance().context, retryCounter)
        setSyncingState(AppHolder.getInstance().context, -1)
        DelayedTaskManager.getInstance().setDelayedTask(1, 0L)
    }

    companion object {
        private var TAG = "ContactsSyncNew_" + StateFullSyncRetry::class.java.simpleName
    }
}
