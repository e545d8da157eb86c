/*
 * Decides between new-flow open and close when a local status record exists. enter first refreshes
 * the stored syncStrategyStatus from the remote config, then posts one routing message.
 * processMessage maps 260, 261 and 257 to the close, open and init states.
 */
package com.huawei.hicontacts.meetime.synchronize.scheduler.state

import android.os.Message
import com.huawei.base.utils.AppHolder
import com.huawei.contacts.standardlib.log.Log
import com.huawei.hicontacts.meetime.synchronize.common.ContactCommonUtils
import com.huawei.hicontacts.meetime.synchronize.common.isOldContactsUploadSuccess
import com.huawei.hicontacts.meetime.synchronize.common.isPhoneNumberProcessSuccess
import com.huawei.hicontacts.meetime.synchronize.db.ContactSyncStatusDb
import com.huawei.hicontacts.meetime.synchronize.model.ContactSyncStatus
import com.huawei.hicontacts.meetime.synchronize.scheduler.TaskScheduler
import com.huawei.hicontacts.meetime.synchronize.scheduler.statemachinelib.State
import java.util.Optional

// 本地已有记录的状态
class StateLocalRecord(private val taskScheduler: TaskScheduler) : State() {
    override fun enter() {
        Log.info(TAG, "enter" + " " + this.name)
        // 录入trsSwitch
        val trsConfigHelper = taskScheduler.getTrsConfigHelper()
        val contactSyncStatusOpt: Optional<ContactSyncStatus> = ContactSyncStatusDb.getContactSyncStatus()
        // Only an existing record is updated; when none is stored, nothing is written here.
        contactSyncStatusOpt.ifPresent { syncStatus ->
            syncStatus.syncStrategyStatus = trsConfigHelper.newContactSyncConfig.newFlowSwitch
            ContactSyncStatusDb.addContactSyncStatus(syncStatus)
        }
        // 判断是否需要切换新流程
        if (TaskScheduler.needChangeNewFlow) {
            // Checks run in order, and a pending switch to the new flow wins. Otherwise, an open
            // full sync with either the old contacts upload or the phone number processing
            // unfinished sends the open-to-close message. Every other case sends the close
            // message.
            taskScheduler.sendTrsOpenMsg()
        } else if (ContactCommonUtils.getFullSyncStatusIsOpen()) {
            // Both checks read flags through the application context, and one false result is
            // enough to choose open-to-close.
            if (!isOldContactsUploadSuccess(
                    AppHolder.getInstance().context) || !isPhoneNumberProcessSuccess(
                    AppHolder.getInstance().context)) {
                // 老流程数据未上传完成或号码未处理完成
                taskScheduler.sendTrsOpenToCloseMsg()
            } else {
                taskScheduler.sendTrsCloseMsg()
            }
        } else {
            taskScheduler.sendTrsCloseMsg()
        }
    }

    override fun exit() {
        Log.info(TAG, "exit" + " " + this.name)
    }

    override fun processMessage(msg: Message): Boolean {
        val event = msg.what
        Log.info(TAG, "msg = " + event + " -> " + TaskScheduler.getMsgName(event))
        when (event) {
            260 -> {
                taskScheduler.transitionTo(taskScheduler.trsCloseState)
                return true
            }
            261 -> {
                taskScheduler.transitionTo(taskScheduler.trsOpenState)
                return true
            }
            257 -> {
                Log.info(TAG, "need trans to init state")
                taskScheduler.transitionTo(taskScheduler.initState)
                return true
            }
            else -> {
                // Unlisted messages are logged and still return true, so this state never
                // transitions on them.
                Log.info(TAG, "msg " + TaskScheduler.getMsgName(event) + " cannot be processed at current state: " + this.name)
                return true
            }
        }
    }

    override fun getName(): String {
        return StateLocalRecord::class.java.simpleName
    }

    companion object {
        private var TAG = "ContactsSyncNew_" + StateLocalRecord::class.java.simpleName
    }
}
