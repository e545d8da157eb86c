/*
 * Drives contact synchronization as a state machine. The init block registers eleven states and a
 * permission listener, and start() sets the initial state only once the preconditions pass.
 * Callers and EventBus handlers feed integer messages through the send*Msg helpers to whichever
 * state is current, and getMsgName turns those codes into names for logs. Start can be triggered
 * by a CaaS bind, a permission grant or HiCall being enabled, and the started and isLogout flags
 * decide which messages may be sent. chargeFlow recomputes the shared needChangeNewFlow flag from
 * the TRS new-flow switch.
 */
package com.huawei.hicontacts.meetime.synchronize.scheduler

import android.content.Context

import com.huawei.base.commonutils.EventUtils
import com.huawei.base.utils.AppHolder
import com.huawei.contacts.standardlib.log.Log
import com.huawei.hicaas.CaasServicePoolAdapter
import com.huawei.hicaas.aidl.ICaasRegisterService
import com.huawei.hicontacts.meetime.casskit.TrsConfigHelper
import com.huawei.hicontacts.meetime.dbhelper.HiCallContactsDbUtils
import com.huawei.hicontacts.meetime.photo.PhoneNumberProcessor
import com.huawei.hicontacts.meetime.synchronize.common.ContactCommonUtils
import com.huawei.hicontacts.meetime.synchronize.common.clearContactSyncSp
import com.huawei.hicontacts.meetime.synchronize.common.closeOldFlow
import com.huawei.hicontacts.meetime.synchronize.common.isOldContactsUploadSuccess
import com.huawei.hicontacts.meetime.synchronize.common.isOldFlowClosed
import com.huawei.hicontacts.meetime.synchronize.common.isPhoneNumberProcessSuccess
import com.huawei.hicontacts.meetime.synchronize.common.setOldContactsUploadStatus
import com.huawei.hicontacts.meetime.synchronize.common.setPhoneNumberProcessStatus
import com.huawei.hicontacts.meetime.synchronize.db.ContactMirrorDb
import com.huawei.hicontacts.meetime.synchronize.db.ContactNumberTrunkDb
import com.huawei.hicontacts.meetime.synchronize.db.ContactSyncStatusDb
import com.huawei.hicontacts.meetime.synchronize.db.ContactTrunkInfoDb
import com.huawei.hicontacts.meetime.synchronize.event.OldContactsUploadEvent
import com.huawei.hicontacts.meetime.synchronize.event.PhoneNumberProcessEvent
import com.huawei.hicontacts.meetime.synchronize.event.StateChangedEvent
import com.huawei.hicontacts.meetime.synchronize.scheduler.state.StateContactsOverflow
import com.huawei.hicontacts.meetime.synchronize.scheduler.state.StateFullSyncRetry
import com.huawei.hicontacts.meetime.synchronize.scheduler.state.StateFullSyncing
import com.huawei.hicontacts.meetime.synchronize.scheduler.state.StateInconsistent
import com.huawei.hicontacts.meetime.synchronize.scheduler.state.StateInit
import com.huawei.hicontacts.meetime.synchronize.scheduler.state.StateLocalNotRecord
import com.huawei.hicontacts.meetime.synchronize.scheduler.state.StateLocalRecord
import com.huawei.hicontacts.meetime.synchronize.scheduler.state.StateTrsClose
import com.huawei.hicontacts.meetime.synchronize.scheduler.state.StateTrsOpen
import com.huawei.hicontacts.meetime.synchronize.scheduler.state.StateTrsStay
import com.huawei.hicontacts.meetime.synchronize.scheduler.state.StateWorking
import com.huawei.hicontacts.meetime.synchronize.scheduler.statemachinelib.ExpendState
import com.huawei.hicontacts.meetime.synchronize.scheduler.statemachinelib.StateMachine
import com.huawei.hicontacts.meetime.upload.TaskManager
import com.huawei.hicontacts.meetime.upload.Utils
import com.huawei.hicontacts.meetime.upload.event.StartContactUploadEvent
import com.huawei.hicontacts.meetime.upload.request.BindInfo
import com.huawei.meetime.login.LoginUtils
import com.huawei.meetime.permission.MeetimePermissionManager
import com.huawei.meetime.hiservicelibapi.PhoneNumberProcessorManager
import com.huawei.meetime.util.SharedPreferencesUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 同步流程控制器
 *
 */
class TaskScheduler(name: String) : StateMachine(name), LoginUtils.HiCallEnableStateChangeListener {
    /**
     * 同步流程启动标识，true代表已启动
     */
    var isSyncing: Boolean = false

    /**
     * server是否返回过trs端的状态信息
     */
    private var isGetDeviceStatusFromServer = false
    /**
     * Holds the permission callback once it is registered, so that registerPermissionCallback adds
     * it to MeetimePermissionManager at most once.
     */
    private var mPermissionListener: MeetimePermissionManager.PermissionGrantedListener? = null

    /**
     * 初始状态
     */
    val initState: StateInit = StateInit(this)

    /**
     * 本地有增量记录状态
     */
    val localRecordState: StateLocalRecord = StateLocalRecord(this)

    /**
     * 本地无增量记录状态
     */
    val localNotRecordState: StateLocalNotRecord = StateLocalNotRecord(this)

    /**
     * 车机开关开状态
     */
    val trsOpenState: StateTrsOpen = StateTrsOpen(this)

    /**
     * 车机开关关状态
     */
    val trsCloseState: StateTrsClose = StateTrsClose(this)

    /**
     * 车机开关维持状态
     */
    val trsStayState: StateTrsStay = StateTrsStay(this)

    /**
     * 需全量同步状态
     */
    val fullSyncingState: StateFullSyncing = StateFullSyncing(this)

    /**
     * 不一致状态
     */
    val inconsistentState: StateInconsistent = StateInconsistent(this)

    /**
     * 正常同步状态
     */
    val workingState: StateWorking = StateWorking(this)

    /**
     * 全量同步失败状态
     */
    val fullSyncRetryState: StateFullSyncRetry = StateFullSyncRetry(this)

    /**
     * 联系人超过规定状态
     */
    val contactsOverflowState: StateContactsOverflow = StateContactsOverflow(this)

    /**
     * 本地联系人状态
     *
     */
    var localStatus: LocalStatus = LocalStatus(0, 0, 0, 0)
    /**
     * Set to true when HiCall is disabled and back to false after it is re-enabled; while true,
     * sendContactsChangedMsg and sendPeriodCheckMsg send nothing.
     */
    private var isLogout = false
    /**
     * Set only by start() after checkPrecondition passes, and reset only when HiCall is disabled,
     * which lets a later start() run the machine setup again.
     */
    private var started = false
    /**
     * Lazily built by getTrsConfigHelper and then reused; chargeFlow builds its own helper instead
     * of using this one.
     */
    private var trsConfigHelper: TrsConfigHelper? = null

    /**
     * States must be added before start() calls super.start(). The permission observer is
     * registered at construction, so a later grant can start the singleton even if no other
     * trigger has fired yet.
     */
    init {
        addState(initState)
        addState(localNotRecordState)
        addState(localRecordState)
        addState(trsOpenState)
        addState(trsStayState)
        addState(trsCloseState)
        addState(inconsistentState)
        addState(fullSyncingState)
        addState(fullSyncRetryState)
        addState(workingState)
        addState(contactsOverflowState)
        registerPermissionObserver()
    }

    /**
     * The null check keeps repeated calls from adding a second listener to the permission manager.
     */
    private fun registerPermissionCallback() {
        if (mPermissionListener == null) {
            mPermissionListener = PermissionGrantedCallback()
            MeetimePermissionManager.getInstance().addPermissionGrantedListener(mPermissionListener)
        }
    }

    private fun registerPermissionObserver() {
        registerPermissionCallback()
    }

    /**
     * 获取TrsConfigHelper，尚未创建时新建并缓存
     *
     * @return TrsConfigHelper
     */
    fun getTrsConfigHelper(): TrsConfigHelper {
        // Once created, the helper is never rebuilt, so a later change in the communication ID or
        // the register service is not picked up by this instance.
        if (trsConfigHelper != null) {
            return trsConfigHelper!!
        }
        // The register service may be null here; it is passed to TrsConfigHelper as is, unlike in
        // chargeFlow, which returns early on null.
        val caasRegisterService: ICaasRegisterService? = CaasServicePoolAdapter.getInstance().getRegisterService()
        val context: Context = AppHolder.getInstance().getContext()
        val commID: String? = SharedPreferencesUtils.getDeviceCommunicationID(context)
        trsConfigHelper = TrsConfigHelper(commID, caasRegisterService)
        return trsConfigHelper!!
    }

    /**
     * HiCall开关变化监听
     *
     */
    override fun hiCallEnableStateChange() {
        Log.info("ContactsSyncNew", "HiCall enable state changed!")
        // On disable, the machine is marked as logged out and not started, and the CaaS listener
        // is removed, which also unregisters this object from EventBus. On enable, the listeners
        // are restored and start() is attempted.
        if (!SharedPreferencesUtils.isHiCallEnable(AppHolder.getInstance().getContext())) {
            Log.info("ContactsSyncNew", "HiCall disabled!")
            isLogout = true
            started = false
            unregisterCaasListener()
        } else {
            Log.info("ContactsSyncNew", "HiCall enabled!")
            registerCaasListener()
            start()
            chargeFlow(AppHolder.getInstance().getContext())
            isLogout = false
            // started is true only if start() passed its precondition now or was already running,
            // so MSG_INIT is sent only to a machine that is running.
            if (started) {
                sendInitMsg()
            }
        }
    }

    /**
     * 是否联系人超过最大值
     *
     * @return 是否超过最大值
     */
    fun isContactsOverflow(): Boolean {
        val nativeContactCount = ContactCommonUtils.getNativeContactCount()
        // The !! throws a NullPointerException if the config helper returns no config.
        val maxSize: Int = getTrsConfigHelper().getNewContactSyncConfig()!!.getMaxContactsSize()
        // Equality counts as overflow: with a maximum of 2000 and exactly 2000 native contacts,
        // this returns true.
        if (nativeContactCount >= maxSize) {
            Log.info("ContactsSyncNew", "Local contacts $nativeContactCount exceed the maximum number")
            return true
        }
        return false
    }

    /**
     * 旧流程联系人上传完成
     *
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    @Synchronized
    fun oldContactsUpload(oldContactsUploadEvent: OldContactsUploadEvent?) {
        // The completion flag is stored through setOldContactsUploadStatus, so it is kept in
        // storage rather than in this object.
        if (oldContactsUploadEvent == null) {
            return
        }
        val context: Context = AppHolder.getInstance().getContext()
        setOldContactsUploadStatus(context, true)
        Log.info("ContactsSyncNew", "contactsUploadEvent")
        // Both completion flags must be set before TRS close (260) is sent. Whichever of the
        // old-contacts upload and the phone-number processing finishes second triggers it. Both
        // handlers run on EventBus ASYNC threads and are serialized on this instance.
        if (isOldContactsUploadSuccess(context) && isPhoneNumberProcessSuccess(context)) {
            // MSG_TRS_CLOSE
            sendMessage(obtainMessage(260))
        }
    }

    /**
     * 触发消息
     *
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    fun onStateChangeEvent(event: StateChangedEvent?) {
        if (event == null) {
            return
        }
        // Forwards the event's message code unchanged. This handler is not synchronized, unlike
        // the two completion handlers.
        Log.info("ContactsSyncNew", "onStateChangeEvent, msg " + getMsgName(event.getMessage()) + " received")
        sendMessage(obtainMessage(event.getMessage()))
    }

    /**
     * 电话号码处理完成
     *
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    @Synchronized
    fun phoneNumberProcess(phoneNumberProcessEvent: PhoneNumberProcessEvent?) {
        // Mirrors oldContactsUpload with the phone-number flag; whichever of the two handlers runs
        // second sees both flags set and sends MSG_TRS_CLOSE.
        if (phoneNumberProcessEvent == null) {
            return
        }
        val context: Context = AppHolder.getInstance().getContext()
        setPhoneNumberProcessStatus(context, true)
        Log.info("ContactsSyncNew", "phoneNumberProcessEvent")
        if (isOldContactsUploadSuccess(context) && isPhoneNumberProcessSuccess(context)) {
            // MSG_TRS_CLOSE
            sendMessage(obtainMessage(260))
        }
    }

    /**
     * 注册EventBus事件
     *
     */
    fun registerContactSyncEvent() {
        // The isRegistered check makes repeated calls harmless; registerCaasListener calls this
        // each time it sets up a new bind listener.
        if (EventBus.getDefault().isRegistered(this)) {
            return
        }
        Log.info("ContactsSyncNew", " registerContactSyncEvent")
        EventUtils.eventBusRegister(this)
    }

    /**
     * 注册HiCall开关监听
     *
     */
    fun registerHiCallEnableStateChange() {
        LoginUtils.addHiCallEnableStateChangeListener(this)
    }

    /**
     * Sends MSG_CAR_SYNC with the switch value as its payload; isSyncing is set as soon as the
     * message is queued, whatever its outcome.
     */
    fun sendCarRequestMsg(isOpenSyncSwitch: Boolean) {
        sendMessage(obtainMessage(264, isOpenSyncSwitch))
        isSyncing = true
    }

    fun sendContactsChangedMsg() {
        // An empty current state sends nothing. Otherwise MSG_CONTACTS_CHANGED goes out only while
        // the machine is started and logged in, the current state is working, full-sync-retry or
        // contacts-overflow, and the preconditions hold; in initState, for example, the change is
        // dropped.
        getCurrentState().ifPresent { state: ExpendState? ->
            val condition: Boolean = started && !isLogout &&
                    (state == workingState || state == fullSyncRetryState || state == contactsOverflowState) && ContactCommonUtils.checkPrecondition()
            if (!condition) {
                return@ifPresent
            }
            sendMessage(obtainMessage(267))
        }
    }

    fun sendContactsOverflowMsg() {
        sendMessage(obtainMessage(270))
    }

    /**
     * MSG_DEFAULT_ACCOUNT_CHANGED carries the BindInfo as the message payload for the state that
     * handles it.
     */
    fun sendDefaultAccountChangeMsg(msgData: BindInfo) {
        sendMessage(obtainMessage(269, msgData))
    }

    fun sendFullSyncingMsg() {
        sendMessage(obtainMessage(268))
    }

    fun sendInconsistentMsg() {
        sendMessage(obtainMessage(263))
    }

    fun sendInitMsg() {
        sendMessage(obtainMessage(257))
    }

    fun sendLocalNotRecordedMsg() {
        sendMessage(obtainMessage(258))
    }

    fun sendLocalRecordedMsg() {
        sendMessage(obtainMessage(259))
    }

    /**
     * Applies the same started, logout and precondition gate as sendContactsChangedMsg, but
     * without checking the current state.
     */
    fun sendPeriodCheckMsg() {
        if (!started || isLogout || !ContactCommonUtils.checkPrecondition()) {
            return
        }
        sendMessage(obtainMessage(272))
    }

    fun sendServerUnFinishMsg() {
        sendMessage(obtainMessage(265))
    }

    fun sendStayMsg() {
        sendMessage(obtainMessage(275))
    }

    fun sendSynchronizingMsg() {
        sendMessage(obtainMessage(266))
    }

    fun sendTrsCloseMsg() {
        sendMessage(obtainMessage(260))
    }

    fun sendTrsOpenMsg() {
        sendMessage(obtainMessage(261))
    }

    /**
     * 车机开关由开到关：补传未处理的电话号码和旧流程联系人
     *
     */
    fun sendTrsOpenToCloseMsg() {
        // Catches up on work the old flow left unfinished. If phone numbers are not yet processed,
        // the processor is switched to the old-to-open mode and re-uploads changed numbers; its
        // callback only logs the result and does not set the completion flag.
        val context: Context = AppHolder.getInstance().getContext()
        if (!isPhoneNumberProcessSuccess(context)) {
            PhoneNumberProcessor.getInstance(context).setIsOldFlowToOpen(true)
            PhoneNumberProcessor.getInstance(context).findAndUploadChangedPhoneNumbers(object : PhoneNumberProcessorManager.OnUploadCompleteCallback {
                override fun onUploadFinished(isSuccessful: Boolean) {
                    Log.info("ContactsSyncNew", "uploadPrivateContacts onUploadFinished isSuccessful $isSuccessful")
                }
            })
        }
        // With the nickname-upload flag set, the old upload is restarted and posted as a
        // StartContactUploadEvent. Without it, there is nothing to upload, so the upload is marked
        // complete at once.
        if (!isOldContactsUploadSuccess(context)) {
            if (ContactCommonUtils.isUploadNickNameFlag()) {
                TaskManager.getInstance().setIsOldFlowToOpen(true)
                TaskManager.getInstance().reStart()
                EventBus.getDefault().post(StartContactUploadEvent(true))
            } else {
                // Locks the same instance monitor that the @Synchronized completion handlers use,
                // so this check-and-send cannot interleave with them and send MSG_TRS_CLOSE twice.
                synchronized(this) {
                    setOldContactsUploadStatus(context, true)
                    if (isPhoneNumberProcessSuccess(context)) {
                        // MSG_TRS_CLOSE
                        sendMessage(obtainMessage(260))
                    }
                }
            }
        }
    }

    fun sendWorkingMsg() {
        sendMessage(obtainMessage(273))
    }

    /**
     * 设置server是否返回过trs端的状态信息
     *
     * @param isGetDeviceStatusFromServer 是否返回过trs端的状态信息
     */
    fun setGetDeviceStatusFromServer(isGetDeviceStatusFromServer: Boolean) {
        this.isGetDeviceStatusFromServer = isGetDeviceStatusFromServer
    }

    /**
     * 是否返回过trs端的状态信息
     *
     * @return server是否返回过trs端的状态信息
     */
    fun isGetDeviceStatusFromServer(): Boolean {
        return isGetDeviceStatusFromServer
    }

    /**
     * The precondition is checked before started, so a failed attempt leaves started false and a
     * later permission grant, bind or HiCall enable can try again. The initial state must be set
     * before super.start().
     */
    @Synchronized
    override fun start() {
        if (!ContactCommonUtils.checkPrecondition()) {
            Log.info("ContactsSyncNew", "cannot start state machine")
            return
        }
        Log.info("ContactsSyncNew", "start state machine")
        if (started) {
            return
        }
        started = true
        val context: Context = AppHolder.getInstance().getContext()
        chargeFlow(context)
        setInitialState(initState)
        super.start()
    }

    /**
     * 注销EventBus事件
     *
     */
    fun unregisterContactSyncEvent() {
        // Only unregisters if registered, so calling this from unregisterCaasListener when the
        // object is already unregistered does nothing.
        if (EventBus.getDefault().isRegistered(this)) {
            Log.info("ContactsSyncNew", " unregisterContactSyncEvent")
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * A nested, not inner, class, so it reaches the scheduler through getInstance() rather than
     * through an outer reference.
     */
    class PermissionGrantedCallback : MeetimePermissionManager.PermissionGrantedListener {
        override fun onGranted() {
            Log.info("ContactsSyncNew", "All permission granted")
            getInstance().start()
        }
    }

    /**
     * The Kotlin object is initialized on first access, so the singleton, named with the class's
     * simple name, is built the first time getInstance() is called.
     */
    object ClassHolder {
        val instance: TaskScheduler = TaskScheduler(TaskScheduler::class.java.getSimpleName())
    }

    companion object {
        /**
         * A non-null value means CaaS bind registration, together with the EventBus and HiCall
         * listener registration, has already been done.
         */
        private var listener: BindListener? = null

        /**
         * 是否需要变更新流程开关
         */
        var needChangeNewFlow: Boolean = false

        /**
         * Decides needChangeNewFlow from the switch. A switch of 0 gives false. A switch of 1
         * gives true only if the local HiCall contact table is empty, so 1 with 35 rows gives
         * false. Any other value gives true. If the register service is null, the flag is left
         * unchanged.
         */
        private fun chargeFlow(context: Context) {
            val caasRegisterService: ICaasRegisterService? = CaasServicePoolAdapter.getInstance().getRegisterService()
            if (caasRegisterService == null) {
                Log.info("ContactsSyncNew", "chargeFlow, caasRegisterService not init, nothing can do")
                return
            }
            // Builds a fresh helper on each call instead of using the cached instance helper,
            // which is not reachable from the companion.
            val trsConfigHelper: TrsConfigHelper = TrsConfigHelper(SharedPreferencesUtils.getDeviceCommunicationID(context), caasRegisterService)
            val newFlowSwitch: Int = trsConfigHelper.getNewContactSyncConfig().getNewFlowSwitch()
            needChangeNewFlow = if (newFlowSwitch == 0) {
                false
            } else {
                newFlowSwitch != 1 || HiCallContactsDbUtils.get(context).getLocalDBContactCount() == 0L
            }
            Log.info("ContactsSyncNew", "trs switch is " + trsConfigHelper.getNewContactSyncConfig().getNewFlowSwitch() + " needChangeNewFlow=" + needChangeNewFlow)
        }

        /**
         * 清除新流程所以数据
         *
         */
        fun clearNewFlowData() {
            // Removes the new flow's sync preferences and all rows of the mirror, status,
            // trunk-info and number-trunk tables; old-flow data is not touched here.
            Log.info("ContactsSyncNew", "clear the new flow data")
            val context: Context = AppHolder.getInstance().getContext()
            clearContactSyncSp(context)
            ContactMirrorDb.deleteAll()
            ContactSyncStatusDb.deleteAll()
            ContactTrunkInfoDb.deleteAll()
            ContactNumberTrunkDb.deleteAll()
        }

        /**
         * 获取实例
         *
         * @return 状态机实例
         */
        @JvmStatic
        fun getInstance(): TaskScheduler {
            return TaskScheduler.ClassHolder.instance
        }

        /**
         * 消息名称转换
         *
         * @param msg 消息名
         * @return 消息值转换后的消息名
         */
        fun getMsgName(msg: Int): String {
            // Codes with no case here, such as 271, are logged as UNKNOWN_MSG.
            when (msg) {
                257 -> return "MSG_INIT"
                258 -> return "MSG_LOCAL_NOT_RECORD"
                259 -> return "MSG_LOCAL_RECORD"
                260 -> return "MSG_TRS_CLOSE"
                261 -> return "MSG_TRS_OPEN"
                262 -> return "MSG_TRS_OPEN_TO_CLOSE"
                263 -> return "MSG_INCONSISTENT"
                264 -> return "MSG_CAR_SYNC"
                265 -> return "MSG_SERVER_UNFINISHED"
                266 -> return "MSG_SYNCHRONIZING"
                267 -> return "MSG_CONTACTS_CHANGED"
                268 -> return "MSG_FULL_SYNCING"
                269 -> return "MSG_DEFAULT_ACCOUNT_CHANGED"
                270 -> return "MSG_CONTACTS_OVERFLOW"
                272 -> return "MSG_PERIOD_CHECK"
                273 -> return "MSG_WORKING"
                274 -> return "MSG_FULL_UPLOAD_RETRY"
                275 -> return "MSG_TRS_STAY"
                276 -> return "MSG_CAR_SYNC_FAIL"
                277 -> return "MSG_NEW_FLOW_ROLLBACK_SUCCESS"
                else -> return "UNKNOWN_MSG"
            }
        }

        /**
         * 注册Caas监听
         *
         */
        fun registerCaasListener() {
            // The listener field guards the whole setup, so EventBus and HiCall registration
            // happen once per bind-listener lifetime. unregisterCaasListener does not remove the
            // HiCall listener, which is what lets a later re-enable reach hiCallEnableStateChange.
            if (listener != null) {
                return
            }
            listener = BindListener()
            CaasServicePoolAdapter.getInstance().addServiceBindListener(listener)
            getInstance().registerContactSyncEvent()
            getInstance().registerHiCallEnableStateChange()
        }

        /**
         * 关闭旧的同步流程数据上传
         *
         */
        fun shutdownOldFlow() {
            // The closed flag makes repeated calls no-ops. closeOldFlow runs last, so if clearing
            // stops partway, the flag stays unset and the next call clears again.
            val context: Context = AppHolder.getInstance().getContext()
            if (isOldFlowClosed(context)) {
                Log.info("ContactsSyncNew", "no need to close old flow")
                return
            }
            Log.info("ContactsSyncNew", "clear old flow data")
            Utils.clearUploadCache(context)
            HiCallContactsDbUtils(context).clearHiCallContactsData()
            closeOldFlow(context)
        }

        /**
         * 注销Caas监听
         *
         */
        fun unregisterCaasListener() {
            // Clearing the field after removal allows registerCaasListener to set everything up
            // again later.
            if (listener == null) {
                return
            }
            CaasServicePoolAdapter.getInstance().removeServiceBindListener(listener)
            listener = null
            getInstance().unregisterContactSyncEvent()
        }

        /**
         * A bind starts the machine only if it has not started; start() repeats the check under
         * its lock and also requires the preconditions to pass.
         */
        class BindListener : CaasServicePoolAdapter.ServiceBindListener {
            override fun onBind() {
                Log.info("ContactsSyncNew", "Caas service bind!")
                if (!getInstance().started) {
                    getInstance().start()
                }
            }
        }
    }
}
