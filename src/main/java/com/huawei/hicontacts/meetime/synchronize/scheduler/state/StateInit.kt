/*
 * Runs the first state of the contact sync scheduler. On entry it screens for contact overflow and
 * for an interrupted earlier sync, then compares the remote new-flow switch with the locally
 * stored sync status to post one routing message. processMessage turns each routing message into a
 * transition to its matching state; for 259 it first copies the cached switch values into the
 * scheduler's localStatus. Each decision pass reads the cached record and then rewrites it with
 * the current switch.
 */
package com.huawei.hicontacts.meetime.synchronize.scheduler.state

import android.os.Message
import com.huawei.base.utils.AppHolder
import com.huawei.contacts.standardlib.log.Log
import com.huawei.hicontacts.meetime.synchronize.common.ContactCommonUtils
import com.huawei.hicontacts.meetime.synchronize.common.ContactsConstants
import com.huawei.hicontacts.meetime.synchronize.common.getSyncingState
import com.huawei.hicontacts.meetime.synchronize.db.ContactSyncStatusDb
import com.huawei.hicontacts.meetime.synchronize.model.ContactSyncStatus
import com.huawei.hicontacts.meetime.synchronize.scheduler.TaskScheduler
import com.huawei.hicontacts.meetime.synchronize.scheduler.statemachinelib.State
import com.huawei.hicontacts.meetime.upload.Utils
import java.util.Optional

class StateInit(private val taskScheduler: TaskScheduler) : State() {
    /**
     * Set only by the local-cached branch of determineTrsState and read by setSwitchStatus, so it
     * stays null if that branch never ran.
     */
    private var contactSyncStatus: ContactSyncStatus? = null

    /**
     * 确定trs状态
     */
    private fun determineTrsState() {
        // 查询本地缓存
        val contactSyncStatusOpt: Optional<ContactSyncStatus> = ContactSyncStatusDb.getContactSyncStatus()
        val trsSwitch = taskScheduler.getTrsConfigHelper().newContactSyncConfig.newFlowSwitch

        // Branches are tested in order and the first match wins. Example: switch 0 with no cached
        // record closes. Switch 0 with a cached syncStrategyStatus of 1 skips this branch and
        // falls through to the cache checks. Switch 1 stays only while
        // TaskScheduler.needChangeNewFlow is false.
        if (trsSwitch == 0 && (!contactSyncStatusOpt.isPresent || contactSyncStatusOpt.get().syncStrategyStatus == 0)) {
            Log.info(TAG, "trs close")
            taskScheduler.sendTrsCloseMsg()
        } else if (trsSwitch == 1 && !TaskScheduler.needChangeNewFlow) {
            Log.info(TAG, "trs stay")
            taskScheduler.sendStayMsg()
        } else if (contactSyncStatusOpt.isPresent) {
            if (!isNeedRecheckSwitch(contactSyncStatusOpt.get())) {
                Log.info(TAG, "local cached")
                contactSyncStatus = contactSyncStatusOpt.get()
                taskScheduler.sendLocalRecordedMsg()
            } else {
                Log.info(TAG, "local not cached")
                taskScheduler.sendLocalNotRecordedMsg()
                // 需要去服务端重新拉取通讯录状态
                taskScheduler.setGetDeviceStatusFromServer(true)
            }
        } else {
            Log.info(TAG, "local not cached")
            taskScheduler.sendLocalNotRecordedMsg()
            // 需要去服务端拉取通讯录状态
            taskScheduler.setGetDeviceStatusFromServer(true)
        }
        // This runs whichever message was sent. The existing record, or a fresh one when none is
        // cached, gets the current switch and device id, so the stored syncStrategyStatus matches
        // the switch just read.
        val recordedContactSyncStatus = contactSyncStatusOpt.orElseGet { ContactSyncStatus() }
        recordedContactSyncStatus.syncStrategyStatus = trsSwitch
        recordedContactSyncStatus.deviceId = ContactsConstants.DEVICE_ID
        // 本地保存trsSwitch
        ContactSyncStatusDb.addContactSyncStatus(recordedContactSyncStatus)
    }

    // 判断本地缓存是否失效 是否需要再去询问最新的状态
    private fun isNeedRecheckSwitch(contactSyncStatus: ContactSyncStatus): Boolean {
        // The cache is stale only when the upload status from Utils is 1 and the cached
        // syncSwitchStatus is 0. Any other combination trusts the cache.
        return Utils.getUploadContactsStatus() == 1 && contactSyncStatus.syncSwitchStatus == 0
    }

    private fun setSwitchStatus() {
        // Each !! throws NullPointerException when contactSyncStatus is null, so this must only
        // run after the local-cached branch has stored a record.
        taskScheduler.localStatus.serverSyncStatus = contactSyncStatus?.serverFullSyncStatus!!
        taskScheduler.localStatus.serverSwitchStatus = contactSyncStatus?.syncSwitchStatus!!
        taskScheduler.localStatus.trsSwitchOpened = contactSyncStatus?.syncStrategyStatus!!
    }

    override fun enter() {
        Log.info(TAG, "enter" + " " + this.name + " state")
        // 检查是否超过通讯录容量
        if (taskScheduler.isContactsOverflow()) {
            taskScheduler.sendContactsOverflowMsg()
            return
        }
        ContactCommonUtils.deleteOtherDeviceData()
        // 检查是否有上次残留task
        if (getSyncingState(AppHolder.getInstance().context) != -1) {
            Log.info(TAG, "last sync interrupted, need check it")
            taskScheduler.transitionTo(taskScheduler.inconsistentState)
            return
        }
        determineTrsState()
    }

    override fun exit() {
        Log.info(TAG, "exit" + " " + this.name + " state")
    }

    override fun processMessage(msg: Message): Boolean {
        val event = msg.what
        Log.info(TAG, "msg = " + event + " -> " + TaskScheduler.getMsgName(event))
        when (event) {
            259 -> {
                setSwitchStatus()
                taskScheduler.transitionTo(taskScheduler.localRecordState)
                return true
            }
            258 -> {
                taskScheduler.transitionTo(taskScheduler.localNotRecordState)
                return true
            }
            -2 -> {
                // -2 re-runs the whole entry sequence, including the overflow and leftover checks,
                // without leaving this state.
                enter()
                return true
            }
            270 -> {
                taskScheduler.transitionTo(taskScheduler.contactsOverflowState)
                return true
            }
            260 -> {
                taskScheduler.transitionTo(taskScheduler.trsCloseState)
                return true
            }
            275 -> {
                taskScheduler.transitionTo(taskScheduler.trsStayState)
                return true
            }
            else -> {
                // Unknown messages are only logged, yet they still return true.
                Log.info(TAG, "msg " + TaskScheduler.getMsgName(event) + " cannot be processed at current state: " + this.name)
                return true
            }
        }
    }

    override fun getName(): String {
        return StateInit::class.java.simpleName
    }

    companion object {
        private var TAG = "ContactsSyncNew_" + StateInit::class.java.simpleName
    }
}
