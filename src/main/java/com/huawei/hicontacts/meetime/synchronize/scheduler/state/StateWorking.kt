/*
 * Acts as the scheduler's main working state. Entry shuts down the old flow and seeds the
 * period-check start time if none is stored. processMessage then turns incoming codes into
 * transitions or EventBus posts. Contact-change and period-check messages either move to the
 * overflow state, post a periodic check task, or refresh the mirror table. Car sync requests build
 * a ContactTaskEvent whose upload type and old-scheme switch come from the stored
 * ContactSyncStatusDb record; that companion logic is shared with StateTrsStay.
 */
package com.huawei.hicontacts.meetime.synchronize.scheduler.state

import android.os.Message
import com.huawei.base.utils.AppHolder
import com.huawei.contacts.standardlib.log.Log
import com.huawei.haf.common.utils.PowerUtil
import com.huawei.hicontacts.meetime.synchronize.common.ContactTaskPriority
import com.huawei.hicontacts.meetime.synchronize.common.getLastPeriodCheckTime
import com.huawei.hicontacts.meetime.synchronize.common.savePeriodCheckStartTime
import com.huawei.hicontacts.meetime.synchronize.db.ContactSyncStatusDb
import com.huawei.hicontacts.meetime.synchronize.event.CarSyncStatusEvent
import com.huawei.hicontacts.meetime.synchronize.event.ContactTaskEvent
import com.huawei.hicontacts.meetime.synchronize.event.UpdateMirrorTableEvent
import com.huawei.hicontacts.meetime.synchronize.scheduler.TaskScheduler
import com.huawei.hicontacts.meetime.synchronize.scheduler.statemachinelib.State
import com.huawei.hicontacts.meetime.upload.Utils
import com.huawei.hicontacts.meetime.upload.request.BindInfo
import org.greenrobot.eventbus.EventBus

class StateWorking(scheduler: TaskScheduler) : State() {
    val taskScheduler: TaskScheduler = scheduler

    override fun enter() {
        Log.info(TAG, "enter $name")
        TaskScheduler.shutdownOldFlow()
        val context = AppHolder.getInstance().context
        // Seeding a nonzero time here lets processPeriodCheckMsg run the periodic check at all,
        // since it skips the check while the stored time is 0.
        if (getLastPeriodCheckTime(context) == 0L) {
            val aContext = AppHolder.getInstance().context
            savePeriodCheckStartTime(aContext)
        }
    }

    override fun exit() {
        Log.info(TAG, "exit $name")
    }

    override fun getName(): String {
        return StateWorking::class.java.simpleName
    }

    override fun processMessage(msg: Message): Boolean {
        Log.info(TAG, "msg = ${msg.what} -> ${TaskScheduler.getMsgName(msg.what)}")
        // Codes not listed below fall through silently after the log line above, and true is
        // returned either way.
        when (msg.what) {
            257 -> {
                Log.info(TAG, "need trans to init state")
                taskScheduler.transitionTo(taskScheduler.initState)
            }
            260 -> {
                taskScheduler.transitionTo(taskScheduler.localRecordState)
            }
            267 -> {
                processContactsChangedMsg()
            }
            272 -> {
                processPeriodCheckMsg()
            }
            264 -> {
                when (val priority = msg.obj) {
                    is Boolean -> {
                        processCarSyncRequest(priority)
                    }
                }
            }
            269 -> {
                when (val priority = msg.obj) {
                    is BindInfo -> {
                        EventBus.getDefault().post(priority)
                    }
                    else -> {
                        Log.info(
                            TAG,
                            "msg ${TaskScheduler.getMsgName(msg.what)} cannot be processed at current state: $name"
                        )
                    }
                }
            }
            273 -> {
                Log.info(TAG, "already in working state, nothing to do")
            }
        }
        return true
    }

    companion object {
        private var TAG = "ContactsSyncNew_" + StateWorking::class.java.simpleName

        private fun setUploadType(event: ContactTaskEvent) {
            // No stored status forces a full upload.
            val contactSyncStatusOpt = ContactSyncStatusDb.getContactSyncStatus()
            if (!contactSyncStatusOpt.isPresent) {
                event.isFullUpload = true
                return
            }
            val contactSyncStatus = contactSyncStatusOpt.get()
            // Incremental upload only if the server finished a full sync and the switch was opened within a week
            val shouldFullUpload = !(contactSyncStatus.getServerFullSyncStatus() == 1 &&
                    System.currentTimeMillis() - contactSyncStatus.getSyncSwitchLastOpenTime() <=
                    604800000L)
            // For example, with serverFullSyncStatus 1 and the switch opened 3 days (259,200,000
            // ms) ago, the gap is within 604,800,000 ms (seven days), so isFullUpload is false; at
            // 8 days, or with any other serverFullSyncStatus, it is true.
            event.isFullUpload = shouldFullUpload
        }

        private fun setSwitchOperation(event: ContactTaskEvent) {
            val contactSyncStatusOpt = ContactSyncStatusDb.getContactSyncStatus()
            // Without a stored status the scheduler is marked not syncing and a
            // CarSyncStatusEvent(false) is posted; processCarSyncRequest then returns on its own
            // absence check without posting a task.
            if (!contactSyncStatusOpt.isPresent) {
                TaskScheduler.getInstance().isSyncing = false
                EventBus.getDefault().post(CarSyncStatusEvent(false))
                return
            }
            val contactSyncStatus = contactSyncStatusOpt.get()
            // Strategy status 1 always follows Utils.getUploadContactsStatus(); otherwise a server
            // full sync status of 1 forces the switch off, and any other value falls back to the
            // upload status.
            if (contactSyncStatus.getSyncStrategyStatus() == 1) {
                event.setOperaOldSchemeSwitch(Utils.getUploadContactsStatus() == 1)
            } else {
                if (contactSyncStatus.getServerFullSyncStatus() == 1) {
                    event.setOperaOldSchemeSwitch(false)
                } else {
                    event.setOperaOldSchemeSwitch(Utils.getUploadContactsStatus() == 1)
                }
            }
        }

        fun processCarSyncRequest(isOpenSyncSwitch: Boolean) {
            val contactTaskEvent = ContactTaskEvent()
            // The upload type is set only for an opening request; a closing request leaves
            // isFullUpload untouched.
            if (isOpenSyncSwitch) {
                setUploadType(contactTaskEvent)
            }
            setSwitchOperation(contactTaskEvent)
            // The status is read again here, so the task event is posted only if a record exists
            // at this point.
            if (!ContactSyncStatusDb.getContactSyncStatus().isPresent) {
                return
            }
            contactTaskEvent.isSyncName = isOpenSyncSwitch
            contactTaskEvent.setContactTaskPriority(ContactTaskPriority.CAR_SYNC)
            EventBus.getDefault().post(contactTaskEvent)
        }
    }

    private fun processContactsChangedMsg() {
        // Too many contacts move the machine to the overflow state instead of updating the mirror
        // table.
        if (taskScheduler.isContactsOverflow()) {
            taskScheduler.transitionTo(taskScheduler.contactsOverflowState)
        } else {
            EventBus.getDefault().post(UpdateMirrorTableEvent())
        }
    }

    private fun processPeriodCheckMsg() {
        val context = AppHolder.getInstance().context
        val lastPeriodCheckTime = getLastPeriodCheckTime(context)
        val syncPeriod = taskScheduler.getTrsConfigHelper().getNewContactSyncConfig().getSyncPeriod()
        // syncPeriod is in days
        if (lastPeriodCheckTime != 0L &&
            System.currentTimeMillis() - lastPeriodCheckTime > syncPeriod * 86400000L
        ) {
            // For example, with syncPeriod 7 the threshold is 604,800,000 ms, so a check stored 8
            // days ago passes; when not charging, the start time is not reset, so the next
            // period-check message tries again.
            if (PowerUtil.isCharging(AppHolder.getInstance().context)) {
                val contactTaskEvent = ContactTaskEvent()
                contactTaskEvent.setContactTaskPriority(ContactTaskPriority.PERIODIC_CHECK)
                EventBus.getDefault().post(contactTaskEvent)
                val aContext = AppHolder.getInstance().context
                // Resetting the start time after posting restarts the period countdown from now.
                savePeriodCheckStartTime(aContext)
            } else {
                Log.info(TAG, "not charging, period task not exec")
            }
        } else {
            // Also reached when the stored time is 0 or the period has not yet elapsed.
            EventBus.getDefault().post(UpdateMirrorTableEvent())
        }
    }
}
