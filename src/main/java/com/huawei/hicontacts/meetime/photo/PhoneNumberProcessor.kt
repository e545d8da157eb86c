/*
 * Keeps a server-side list of this device's contact phone numbers in step with local contacts by
 * finding which numbers were added or removed and uploading them in pages. A public call to
 * findAndUploadChangedPhoneNumbers claims the single upload slot and runs getConfigLocal. On a
 * pool thread, the numbers from getNumbersFromCp are compared with those stored in the local
 * table, and then either the upload starts or the server list is cleared first. Added pages go out
 * one at a time, then deleted pages. The pending lists, current pages and two flags are instance
 * state shared by these callbacks, and the stored callback gets the result when the chain ends.
 */
package com.huawei.hicontacts.meetime.photo

import android.content.Context
import android.os.Bundle
import android.os.RemoteException
import android.text.format.DateUtils
import com.huawei.base.utils.LogUtils
import com.huawei.contacts.standardlib.log.Log
import com.huawei.contacts.standardlib.util.ContactsThreadPool
import com.huawei.hicaas.CaasServicePoolAdapter
import com.huawei.hicaas.aidl.ICaasRegisterService
import com.huawei.hicaas.aidl.IHwResponseCallback
import com.huawei.hicaas.aidl.model.ParcelPriContactAddedEntity
import com.huawei.hicaas.aidl.model.ParcelPriContactDeletedEntity
import com.huawei.hicaas.aidl.model.ParcelPriContactIdEntity
import com.huawei.hicontactlib.utils.PermissionsUtil
import com.huawei.hicontacts.HiContactsApp
import com.huawei.hicontacts.meetime.delayedContactsValidateJob
import com.huawei.hicontacts.meetime.casskit.TrsConfigHelper
import com.huawei.hicontacts.meetime.dbhelper.HiCallContactsDbUtils
import com.huawei.hicontacts.meetime.devicemanager.isNetworkAvailable
import com.huawei.hicontacts.meetime.synchronize.common.isOldFlowClosed
import com.huawei.hicontacts.meetime.synchronize.event.PhoneNumberProcessEvent
import com.huawei.hicontacts.utils.BundleHelper
import com.huawei.base.utils.MoreStrings
import com.huawei.hicontacts.utils.SharedPreferencesUtils
import com.huawei.meetime.hianalytics.HaHelper
import com.huawei.meetime.hiservicelibapi.PhoneNumberProcessorManager
import com.huawei.meetime.login.LoginUtils
import java.util.ArrayList
import java.util.Collections
import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.random.Random
import kotlin.ranges.LongRange
import org.greenrobot.eventbus.EventBus

/**
 * One instance per process, created through getInstance; the context passed on the first call is
 * kept for its lifetime.
 */
class PhoneNumberProcessor private constructor(private val mContext: Context) {
    /**
     * Starts true and is reset to true in getHmsInfo before each chain; any failed page sets it
     * false, and its value when the deleted queue runs out is the result passed to the callback.
     */
    @Volatile
    private var mIsUploadNumbersSuccessful = AtomicBoolean(true)
    /**
     * Guards against overlapping syncs: set by compareAndSet in findAndUploadChangedPhoneNumbers
     * and cleared on each exit of getConfigLocal, the diff or the upload chain shown here.
     */
    @Volatile
    private var mIsUploading = AtomicBoolean(false)
    /**
     * Held while uploadNumbers swaps the added page and queue, and while
     * handleUploadAddedNumberResult reads that page, so a result is never matched against a
     * half-swapped page.
     */
    private val mUploadLock = Any()

    /**
     * Assigned in findAndUploadChangedPhoneNumbers before getConfigLocal(false) runs; every end of
     * the upload chain reports through it.
     */
    private lateinit var mUploadCompleteCallback: PhoneNumberProcessorManager.OnUploadCompleteCallback

    /**
     * Added numbers in the page currently sent to the server; kept after the send so the reply can
     * be written to the local table with the same numbers.
     */
    private var mAddNumbersSingleUpload: MutableList<String> = Collections.synchronizedList(ArrayList())
    /**
     * Deleted numbers in the page currently sent, read again by handleUploadDeletedNumberResult
     * when the reply arrives.
     */
    private var mDeletedNumbersSingleUpload: List<String> = emptyList()

    /**
     * Added numbers still waiting to be sent; each page takes the first UPLOAD_MAX_COUNT and this
     * field is replaced by the remaining tail.
     */
    private var mAddedNumbersForUpload: MutableList<String> = ArrayList()
    /**
     * Deleted numbers still waiting to be sent, paged the same way as the added queue but only
     * after it is empty.
     */
    private var mDeletedNumbersForUpload: MutableList<String> = ArrayList()
    /**
     * Read from the remote config in getConfigLocal before the diff runs; it is passed to
     * getNumbersFromCp and also forces an upload when no numbers are stored locally.
     */
    private var mIsSupportUploadAllContacts = false
    /**
     * When true, the old flow runs even if isOldFlowClosed reports it closed, and uploadNumbers
     * does not clear the local table.
     */
    private var mIsOldFlowToOpen = false

    /**
     * Last gate before uploading, reached from the diff and after a successful clearContacts.
     * Without network, or with no number to add or delete, the sync ends with false and the upload
     * slot is released.
     */
    private fun getHmsInfo() {
        com.huawei.contacts.standardlib.log.Log.info(TAG, "getHmsInfo")
        val networkAvailable = isNetworkAvailable(mContext)
        if (!networkAvailable) {
            com.huawei.contacts.standardlib.log.Log.info(TAG, "getHmsInfo, network is invalid,nothing can do,return")
            mUploadCompleteCallback.onUploadFinished(false)
            mIsUploading.set(false)
            return
        }
        // An unchanged contact list also ends here, so a sync with nothing to send is reported as
        // false.
        if (mAddedNumbersForUpload.isEmpty() && mDeletedNumbersForUpload.isEmpty()) {
            com.huawei.contacts.standardlib.log.Log.info(TAG,
                "getHmsInfo,added and deleted numbers are both empty,noting can do")
            mUploadCompleteCallback.onUploadFinished(false)
            mIsUploading.set(false)
            return
        }
        // Clears any failure left from an earlier sync so only pages of this chain decide the
        // final result.
        mIsUploadNumbersSuccessful.set(true)
        uploadNumbers()
    }

    /**
     * Advances the chain by one step on each call: sends the next added page, or once the added
     * queue is empty, switches to the deleted pages. The add callbacks call it again after each
     * reply.
     */
    private fun uploadNumbers() {
        com.huawei.contacts.standardlib.log.Log.info(TAG,
            "uploadNumbers,add:" + mAddedNumbersForUpload.size + ",delete:" + mDeletedNumbersForUpload.size)
        val caasRegisterService = CaasServicePoolAdapter.getInstance().getRegisterService()
        // Without the register service the chain ends with false; the queued numbers stay in the
        // fields until the next diff clears them.
        if (caasRegisterService == null) {
            com.huawei.contacts.standardlib.log.Log.error(TAG, "uploadNumbers,caasRegisterService not init,nothing can do")
            mUploadCompleteCallback.onUploadFinished(false)
            mIsUploading.set(false)
            return
        }

        synchronized(mUploadLock) {
            // Example: 1200 queued adds send indices 0 to 499 and leave 700; the next call sends
            // 500 and leaves 200; the third call takes the last 200 through the branch below and
            // empties the queue.
            if (mAddedNumbersForUpload.size > UPLOAD_MAX_COUNT) {
                // 需要分页上传
                mAddNumbersSingleUpload = mAddedNumbersForUpload.subList(0, UPLOAD_MAX_COUNT)
                mAddedNumbersForUpload =
                    mAddedNumbersForUpload.subList(UPLOAD_MAX_COUNT, mAddedNumbersForUpload.size)
                uploadAddedNumbers(caasRegisterService)
            } else if (mAddedNumbersForUpload.isNotEmpty()) {
                // The whole queue becomes the page and the queue is replaced by a new empty list,
                // so the next call moves to deletions.
                mAddNumbersSingleUpload = mAddedNumbersForUpload
                mAddedNumbersForUpload = ArrayList()
                uploadAddedNumbers(caasRegisterService)
            } else {
                // All added pages are done. If the old flow is closed and not forced open, the
                // local table is cleared before deletions start. Then listeners are told through
                // EventBus, and deleted paging begins.
                if (isOldFlowClosed(mContext) && !mIsOldFlowToOpen) {
                    HiCallContactsDbUtils(mContext).clearHiCallContactsData()
                }
                // Posted once per chain, at the switch from additions to deletions; a chain
                // stopped by the exceeded code never gets here.
                EventBus.getDefault().post(PhoneNumberProcessEvent())
                uploadDeletedNumbersByPage(caasRegisterService)
            }
        }
    }

    /**
     * Sends the current added page as entities with an empty nickname and the number. The reply
     * decides whether the next page follows or the chain stops.
     */
    private fun uploadAddedNumbers(caasRegisterService: ICaasRegisterService) {
        com.huawei.contacts.standardlib.log.Log.info(TAG,
            "uploadAddedNumbers,addedNumbers:" + mAddedNumbersForUpload.map { number -> MoreStrings.maskPhoneNumber(number) })
        // 1.整理参数
        val contactList: MutableList<ParcelPriContactAddedEntity> = ArrayList()
        for (number in mAddNumbersSingleUpload) {
            val contactAdded = ParcelPriContactAddedEntity()
            contactAdded.nickName = ""
            contactAdded.phoneNumber = number
            contactList.add(contactAdded)
        }
        // 2.上传新增通讯录列表
        val requestCallback: IHwResponseCallback = object : IHwResponseCallback.Stub() {
            @Override
            override fun onRequestCallback(resultCode: Int, message: String?, extra: Bundle?) {
                // The reply is moved to a pool thread, so the local table write and the next
                // remote call run off the thread that delivered it.
                ContactsThreadPool.getInstance().execute {
                    // When the server reports too many contacts, the chain stops here. No later
                    // added page is sent, no deleted numbers are sent, and the completion callback
                    // is called with false on this path.
                    if (resultCode == SERVER_ERROR_CONTACTS_EXCEEDED) {
                        com.huawei.contacts.standardlib.log.Log.info(TAG, "contacts exceeded the server max count, not add any to server")
                        mIsUploadNumbersSuccessful.set(false)
                        mIsUploading.set(false)
                        mUploadCompleteCallback.onUploadFinished(false)
                        return@execute
                    } else if (resultCode != 0) {
                        com.huawei.contacts.standardlib.log.Log.info(TAG, "addPrivateContact,failure,resultCode=$resultCode")
                        mIsUploadNumbersSuccessful.set(false)
                        uploadNumbers() // 继续上传
                        return@execute
                    }

                    // The server's id entities come back in the extra bundle and are stored next
                    // to the page's numbers by handleUploadAddedNumberResult.
                    val deviceNotesEntities = BundleHelper
                        .getParcelableArrayListFromRemote(extra, ParcelPriContactIdEntity::class.java)
                    com.huawei.contacts.standardlib.log.Log.info(TAG, "addPrivateContact,successfully,resultCode:$resultCode")
                    handleUploadAddedNumberResult(resultCode, deviceNotesEntities!!)
                    uploadNumbers() // 继续上传
                }
            }
        }
        try {
            // A remote exception is treated like a failed reply, except that the next page is sent
            // on the current thread instead of the pool.
            caasRegisterService.addPrivateContact(contactList, requestCallback)
        } catch (remoteException: RemoteException) {
            com.huawei.contacts.standardlib.log.Log.info(TAG, "addPrivateContact,failure for RemoteException")
            mIsUploadNumbersSuccessful.set(false)
            uploadNumbers() // 继续上传
        }
    }

    /**
     * Sends the current deleted page. Each entity gets contactId DATA_DEFAULT_VALUE and an empty
     * nickname, and only the number identifies it. Success and failure both move on to the next
     * deleted page.
     */
    private fun uploadDeletedNumbers(caasRegisterService: ICaasRegisterService) {
        com.huawei.contacts.standardlib.log.Log.info(TAG,
            "uploadDeletedNumbers,deletedNumbers:" + mDeletedNumbersSingleUpload.map { number -> MoreStrings.maskPhoneNumber(number) })
        // 1.整理参数
        val contactList = ArrayList<ParcelPriContactDeletedEntity>()
        for (number in mDeletedNumbersSingleUpload) {
            val contactDeleted = ParcelPriContactDeletedEntity()
            contactDeleted.contactId = DATA_DEFAULT_VALUE.toLong() // id默认传1
            contactDeleted.nickName = ""
            contactDeleted.phoneNumber = number
            contactList.add(contactDeleted)
        }

        // 2.上传删除的通讯录列表
        val requestCallback: IHwResponseCallback = object : IHwResponseCallback.Stub() {
            @Override
            override fun onRequestCallback(status: Int, message: String?, extra: Bundle?) {
                ContactsThreadPool.getInstance().execute {
                    // A failed page is recorded and skipped: its numbers stay in the local table,
                    // and paging goes on.
                    if (status != 0) {
                        com.huawei.contacts.standardlib.log.Log.info(TAG, "deletePrivateContact,failure.status code:$status")
                        mIsUploadNumbersSuccessful.set(false)
                        uploadDeletedNumbersByPage(caasRegisterService)
                        return@execute
                    }

                    com.huawei.contacts.standardlib.log.Log.info(TAG, "deletePrivateContact,successfully")
                    val deviceNotesEntities = BundleHelper
                        .getParcelableArrayListFromRemote(extra, ParcelPriContactIdEntity::class.java)
                    // Only after a successful reply are the page's numbers removed from the local
                    // table, using the returned id entities.
                    handleUploadDeletedNumberResult(status, deviceNotesEntities!!)
                    uploadDeletedNumbersByPage(caasRegisterService)
                }
            }
        }
        try {
            caasRegisterService.deletePrivateContact(contactList, requestCallback)
        } catch (remoteException: RemoteException) {
            com.huawei.contacts.standardlib.log.Log.error(TAG, "uploadDeletedNumbers: deletePrivateContact fail for RemoteException")
            mIsUploadNumbersSuccessful.set(false)
            uploadDeletedNumbersByPage(caasRegisterService)
        }
    }

    /**
     * Sends deleted numbers in pages of at most UPLOAD_MAX_COUNT, one page per call, called again
     * from each delete reply.
     */
    private fun uploadDeletedNumbersByPage(caasRegisterService: ICaasRegisterService) {
        // An empty pending list ends the whole upload chain. The completion callback is called
        // with the tracked result and the uploading flag is released, so another sync can start.
        if (mDeletedNumbersForUpload.isEmpty()) {
            mUploadCompleteCallback.onUploadFinished(mIsUploadNumbersSuccessful.get())
            mIsUploading.set(false)
            return
        }

        // Example: 650 queued deletions send the first 500 and leave 150; the next call sends
        // those 150 and empties the queue; the call after that ends the chain.
        if (mDeletedNumbersForUpload.size > UPLOAD_MAX_COUNT) {
            // 需要分页上传
            mDeletedNumbersSingleUpload = mDeletedNumbersForUpload.subList(0, UPLOAD_MAX_COUNT)
            mDeletedNumbersForUpload =
                    mDeletedNumbersForUpload.subList(UPLOAD_MAX_COUNT, mDeletedNumbersForUpload.size)
            uploadDeletedNumbers(caasRegisterService)
        } else if (mDeletedNumbersForUpload.isNotEmpty()) {
            mDeletedNumbersSingleUpload = mDeletedNumbersForUpload
            mDeletedNumbersForUpload = ArrayList()
            uploadDeletedNumbers(caasRegisterService)
        } else {
            mUploadCompleteCallback.onUploadFinished(false)
            mIsUploading.set(false)
        }
    }

    /**
     * Writes the page just accepted by the server to the local table, so the next diff sees these
     * numbers as stored. The id list keeps only ParcelPriContactIdEntity elements; a reply that is
     * not a List gives an empty id list, but the numbers are still inserted.
     */
    private fun handleUploadAddedNumberResult(statusCode: Int, responseResult: Any?) {
        com.huawei.contacts.standardlib.log.Log.info(TAG, "handleUploadAddedNumberResult")
        synchronized(mUploadLock) {
            // Read under the lock, so the check sees the page uploadNumbers set for this request.
            if (mAddNumbersSingleUpload.isEmpty()) {
                com.huawei.contacts.standardlib.log.Log.info(TAG, "handleUploadAddedNumberResult,addedNumbers is empty,return")
                return
            }
        }

        if (responseResult == null) {
            com.huawei.contacts.standardlib.log.Log.info(TAG, "handleUploadAddedNumberResult, responseResult is null")
            return
        }

        // Copies whatever the list holds so filterIsInstance can drop elements of other types
        // before the database call.
        val deviceKeys = mutableListOf<Any?>()
        if (responseResult is List<*>) {
            for (key in responseResult) {
                deviceKeys.add(key)
            }
        }
        synchronized(mUploadLock) {
            HiCallContactsDbUtils
                    .get(mContext)
                    .insertNumbersToDb(mAddNumbersSingleUpload, deviceKeys.filterIsInstance<ParcelPriContactIdEntity>())
        }
    }

    /**
     * Counterpart of handleUploadAddedNumberResult for deletions: it removes the sent page from
     * the local table along with the returned id entities. An empty page or a null reply leaves
     * the table unchanged.
     */
    private fun handleUploadDeletedNumberResult(statusCode: Int, responseResult: Any?) {
        com.huawei.contacts.standardlib.log.Log.info(TAG, "handleUploadDeletedNumberResult, statusCode=$statusCode")
        if (mDeletedNumbersSingleUpload.isEmpty()) {
            com.huawei.contacts.standardlib.log.Log.info(TAG,
                "handleUploadDeletedNumberResult,deletedNumbers is empty,nothing can do,return")
            return
        }

        if (responseResult == null) {
            com.huawei.contacts.standardlib.log.Log.info(TAG, "handleUploadAddedNumberResult, responseResult is null")
            return
        }

        val deviceKeys: MutableList<Any?> = mutableListOf()
        if (responseResult is List<*>) {
            for (key in responseResult) {
                deviceKeys.add(key)
            }
        }
        // A copy of the page is passed, so the database call gets its own list, apart from the
        // page field that the next paging step replaces.
        HiCallContactsDbUtils
            .get(mContext)
            .deleteNumbersToDb(ArrayList(mDeletedNumbersSingleUpload), deviceKeys.filterIsInstance<ParcelPriContactIdEntity>())
    }

    /**
     * Reads the remote config and decides what runs. Three things can happen: a whitelist-driven
     * full upload, throttling and scheduling of the periodic validation job, or the changed-number
     * diff for direct calls. Each early return clears the uploading flag.
     */
    fun getConfigLocal(triggeredByPeriodTask: Boolean) {
        LogUtils.info(TAG, "getConfigLocal begin, is triggered by period: $triggeredByPeriodTask")
        val caasRegisterService = CaasServicePoolAdapter.getInstance().getRegisterService()
        if (caasRegisterService == null) {
            LogUtils.info(TAG, "getConfigLocal,caasRegisterService not init,nothing can do")
            mIsUploading.set(false)
            // Periodic runs have no waiting caller, so only a direct call is told about the
            // failure.
            if (!triggeredByPeriodTask) {
                mUploadCompleteCallback.onUploadFinished(false)
            }
            return
        }
        val deviceId = com.huawei.meetime.util.SharedPreferencesUtils.getDeviceCommunicationID(mContext)
        val trsConfigHelper = TrsConfigHelper(deviceId, caasRegisterService)
        // With the whitelist switch "on" and the full-upload task allowed, uploadAllContacts takes
        // the place of this sync, and an analytics event with the device id and time is logged. In
        // that branch the method returns before any diff.
        if (trsConfigHelper.getContactsNumValidateConfig().getWhiteListConfig() == "on") {
            LogUtils.info(TAG, "whiteListConfig is: on")
            if (AllPhoneNumberProcessor.getInstance(mContext).whitelistTaskCanExec()) {
                LogUtils.info(TAG, "whiteList task exec now")
                val eventMap = LinkedHashMap<String, String>()
                eventMap["comid"] = deviceId!!
                eventMap["timestamp"] = System.currentTimeMillis().toString()
                HaHelper.onEvent("80100007", eventMap)
                AllPhoneNumberProcessor.getInstance(mContext).uploadAllContacts()
                LogUtils.info(TAG, "getConfigLocal end")
                mIsUploading.set(false)
                return
            } else {
                LogUtils.info(TAG, "whiteList task has been executed within a week")
                val eventMap = LinkedHashMap<String, String>()
                eventMap["comid"] = deviceId!!
                eventMap["timestamp"] = System.currentTimeMillis().toString()
                HaHelper.onEvent("80100008", eventMap)
            }
        }
        if (triggeredByPeriodTask) {
            LogUtils.info(TAG, "getConfigLocal, triggered by period task")
            val lastExecTime = AllPhoneNumberProcessor.getInstance(mContext).validatePeriodTaskExecTime
            val currentTime = System.currentTimeMillis()
            // Example: a period of 7 days is 7 × 86,400,000 = 604,800,000 ms; a periodic run goes
            // on only if more time than that has passed since the saved time, which is then
            // replaced by now.
            if (currentTime - lastExecTime >
                trsConfigHelper.getContactsNumValidateConfig().getContactNumValidatePeriod() * DateUtils.DAY_IN_MILLIS) {
                LogUtils.info(TAG, "getConfigLocal, period task exec, period reached")
                AllPhoneNumberProcessor.getInstance(mContext).saveValidatePeriodTaskExecTime()
            } else {
                LogUtils.info(TAG, "getConfigLocal, period task return, period not reached")
                mIsUploading.set(false)
                return
            }
        }
        // Must be set before the diff, because getContactsNumbers and the upload decision in
        // findAndUploadChangedPhoneNumbersInternal both read it.
        mIsSupportUploadAllContacts = trsConfigHelper.getIsSupportUploadAllContact()
        LogUtils.info(TAG, "getConfigLocal support upload all contacts:$mIsSupportUploadAllContacts")
        LogUtils.info(TAG,
            "validateSwitch: " + trsConfigHelper.getContactsNumValidateConfig().getValidateSwitch())
        // For periodic runs with validation on, the validation job is scheduled after a random
        // delay. The delay is drawn from the inclusive range 1 ms to hashTimeSegment days, so a
        // segment of 3 gives at most 259,200,000 ms. The chosen delay is saved before the job is
        // queued.
        if (trsConfigHelper.getContactsNumValidateConfig().getValidateSwitch() == "on") {
            if (triggeredByPeriodTask) {
                val hashTimeSegment = trsConfigHelper.getContactsNumValidateConfig().getHashTimeSegment()
                val executeDelta = LongRange(DATA_DEFAULT_VALUE.toLong(), hashTimeSegment * DateUtils.DAY_IN_MILLIS)
                    .random(Random)
                AllPhoneNumberProcessor.getInstance(mContext).saveValidateTaskExecTime(executeDelta)
                LogUtils.info(TAG, "will upload after $executeDelta ms")
                delayedContactsValidateJob(mContext, executeDelta)
            }
        }

        // Only direct calls run the diff; a periodic run ends after the checks and scheduling
        // above.
        if (!triggeredByPeriodTask) {
            findAndUploadChangedPhoneNumbersInternal()
        }
        LogUtils.info(TAG, "getConfigLocal end")
    }

    /**
     * Computes which numbers to add and delete. The enable and privacy checks run on the calling
     * thread; the reads, the comparison and the start of the upload run on a pool thread.
     */
    private fun findAndUploadChangedPhoneNumbersInternal() {
        com.huawei.contacts.standardlib.log.Log.info(TAG, "findAndUploadChangedPhoneNumbersInternal begin")
        if (!LoginUtils.isHiCallEnable(mContext) || !com.huawei.meetime.util.SharedPreferencesUtils.getPrivacyStatus()) {
            LogUtils.info(TAG,
                "findAndUploadChangedPhoneNumbersInternal fail for privacy not confirmed.")
            mIsUploading.set(false)
            mUploadCompleteCallback.onUploadFinished(false)
            return
        }
        ContactsThreadPool.getInstance().execute {
            // The queues are emptied first, so numbers left over from an earlier chain are not
            // sent twice.
            mAddedNumbersForUpload.clear()
            mDeletedNumbersForUpload.clear()
            val contactsNumbers = getContactsNumbers()
            // Null means the read failed and the sync ends with false; an empty set is not null
            // and goes on, turning every stored number into a deletion.
            if (contactsNumbers == null) {
                mIsUploading.set(false)
                LogUtils.error(TAG, "get from cp failed, nothing to do")
                mUploadCompleteCallback.onUploadFinished(false)
                return@execute
            }
            val storedNumbers = getStoredNumbers().filterNotNull()
                                                  .filter { number -> number.isNotEmpty() }
            // Null and empty entries are dropped from both sides, and the set form lets each
            // stored number be matched with one remove call.
            val uploadCache: MutableSet<String> = contactsNumbers
                    .filterNotNull()
                    .filter { it.isNotEmpty() }
                    .toMutableSet()
            com.huawei.contacts.standardlib.log.Log.info(TAG,
                "findAndUploadChangedPhoneNumbers,cached:" + storedNumbers.size + ",cp:" + uploadCache.size)
            // Example: stored {A, B} and current {B, C}: A is not found, so it becomes a deletion;
            // B is removed from the cache; C stays and is queued as an addition.
            for (storedNumber in storedNumbers) {
                if (!uploadCache.remove(storedNumber)) {
                    mDeletedNumbersForUpload.add(storedNumber)
                }
            }

            mAddedNumbersForUpload.addAll(uploadCache)
            com.huawei.contacts.standardlib.log.Log.info(TAG,
                "findAndUploadChangedPhoneNumbers,mAddedNumbersForUpload:" + mAddedNumbersForUpload.map { number -> MoreStrings.maskPhoneNumber(number) } + "\n" +
                "mDeletedNumbersForUpload:" + mDeletedNumbersForUpload.map { number -> MoreStrings.maskPhoneNumber(number) })
            // 如果服务端清空过通讯录，则进行全部通讯录的重新上传
            val isDeletedAllContactsFromCloud = SharedPreferencesUtils
                    .getIsDeletedAllContactsFromCloud(mContext)
            // With nothing stored locally, no full-upload support and no earlier cloud clear, the
            // server list is cleared first, so the upload starts from an empty server list.
            if (mIsSupportUploadAllContacts || isDeletedAllContactsFromCloud || storedNumbers.isNotEmpty()) {
                getHmsInfo()
            } else {
                clearContacts()
            }
        }
    }

    /**
     * Clears the whole contact list on the server. On success it saves a flag that lets later
     * diffs skip this step, then continues into getHmsInfo. The reply is handled on the thread
     * that delivers it.
     */
    private fun clearContacts() {
        com.huawei.contacts.standardlib.log.Log.info(TAG, "clearContacts begin")
        val caasRegisterService = CaasServicePoolAdapter.getInstance().getRegisterService()
        if (caasRegisterService == null) {
            com.huawei.contacts.standardlib.log.Log.error("CommonJobService", "modifyDeviceNotes,caasRegisterService not init,nothing can do")
            mIsUploading.set(false)
            mUploadCompleteCallback.onUploadFinished(false)
            return
        }

        try {
            caasRegisterService.clearContacts(object : IHwResponseCallback.Stub() {
                @Override
                override fun onRequestCallback(resultCode: Int, message: String?, extra: Bundle?) {
                    com.huawei.contacts.standardlib.log.Log.info(TAG,
                        "clearContacts onRequestCallback resultCode=$resultCode,message=$message")
                    // A failed clear ends the sync without uploading anything and without setting
                    // the saved flag, so the next sync tries the clear again.
                    if (resultCode != 0) {
                        mIsUploading.set(false)
                        mUploadCompleteCallback.onUploadFinished(false)
                        return
                    }
                    SharedPreferencesUtils.putIsDeletedAllContactsFromCloud(mContext, true)
                    getHmsInfo()
                }
            })
        } catch (rme: RemoteException) {
            com.huawei.contacts.standardlib.log.Log.warn(TAG, "clearContacts remoteException.")
            mIsUploading.set(false)
            mUploadCompleteCallback.onUploadFinished(false)
        }
    }

    /**
     * Returns null when the read fails, which the diff treats as a failed sync.
     */
    private fun getContactsNumbers(): Set<String?>? {
        return HiCallContactsDbUtils.get(mContext).getNumbersFromCp(mIsSupportUploadAllContacts)
    }

    /**
     * toSet drops duplicate stored numbers, so each one is compared only once.
     */
    private fun getStoredNumbers(): Set<String?> {
        return HiCallContactsDbUtils.get(mContext).getLocalNumbersFromDb().toSet()
    }

    /**
     * Public entry point. The checks run in order. A closed old flow returns at once and never
     * calls the callback. A disabled feature or missing contacts permission reports false. A sync
     * already running reports true at once, and that callback is not kept. Otherwise the slot is
     * claimed, the callback is stored and getConfigLocal(false) runs.
     */
    fun findAndUploadChangedPhoneNumbers(callback: PhoneNumberProcessorManager.OnUploadCompleteCallback) {
        com.huawei.contacts.standardlib.log.Log.info(TAG, "findAndUploadChangedPhoneNumbers begin")
        if (isOldFlowClosed(mContext) && !mIsOldFlowToOpen) {
            Log.info(TAG, "old flow closed, use new flow to sync contacts")
            return
        }

        if (!LoginUtils.isHiCallEnable(mContext)) {
            com.huawei.contacts.standardlib.log.Log.error(TAG,
                "findAndUploadChangedPhoneNumbers HiCall is not enabled.")
            callback.onUploadFinished(false)
            return
        }

        if (!PermissionsUtil.hasContactsPermissions(HiContactsApp.getContext())) {
            com.huawei.contacts.standardlib.log.Log.warn(TAG, "findAndUploadChangedPhoneNumbers error.No permission to read or write contacts.")
            callback.onUploadFinished(false)
            return
        }

        // compareAndSet is atomic, so when two callers race, only one can move the flag from false
        // to true and start a chain.
        if (!mIsUploading.compareAndSet(false, true)) {
            com.huawei.contacts.standardlib.log.Log.info(TAG,
                "findAndUploadChangedPhoneNumbers,upload in processing,return")
            callback.onUploadFinished(true)
            return
        }
        mUploadCompleteCallback = callback
        getConfigLocal(false)
    }

    /**
     * Takes effect on the next call to findAndUploadChangedPhoneNumbers and on the clear check in
     * uploadNumbers.
     */
    fun setIsOldFlowToOpen (isOldFlowToOpen: Boolean) {
        this.mIsOldFlowToOpen = isOldFlowToOpen
    }

    companion object {
        const val INTERNAL_DATABASE_ERROR = -1

        const val DATA_ALREADY_EXIST = -3

        const val DATA_NOT_EXIST = -2

        // 上传删除号码时使用的默认 contactId
        const val DATA_DEFAULT_VALUE = 1
        private const val TAG = "PhoneNumberProcessor"
        @Volatile
        private var instance: PhoneNumberProcessor? = null
        /**
         * Add-reply code that stops the whole chain; see the exceeded branch in
         * uploadAddedNumbers.
         */
        private const val SERVER_ERROR_CONTACTS_EXCEEDED = 20402
        private val mInstanceLock = Any()

        // 单次上传最大值
        private const val UPLOAD_MAX_COUNT = 500
        /**
         * Double-checked locking on the volatile instance: the unsynchronized check skips the lock
         * after creation, and the second check inside the lock keeps two racing callers from
         * creating two instances.
         */
        fun getInstance(context: Context): PhoneNumberProcessor {
            if (instance == null) {
                synchronized(mInstanceLock) {
                    if (instance == null) {
                        instance = PhoneNumberProcessor(context)
                    }
                }
            }
            return instance!!
        }
    }
}
