/*
 * Uploads the device's contact phone numbers to a remote private-contact service in batches, and
 * decides from a periodic count comparison with the server when a full upload is needed.
 * checkContactsGapFromServer queries the server count at most once a day on a pool thread; if the
 * local cache exceeds it by more than a configured gap, uploadAllContacts runs. uploadAllContacts
 * loads provider numbers into a pending list, and uploadNumbers and uploadAddedNumbers send it 500
 * at a time, each callback starting the next batch until the list is empty. The mIsUploading flag
 * and the two number lists are shared across that chain, while preference timestamps gate the
 * daily query and weekly whitelist task.
 */
package com.huawei.hicontacts.meetime.photo

import android.content.Context
import android.os.Bundle
import android.os.RemoteException
import android.text.TextUtils
import com.huawei.base.utils.LogUtils
import com.huawei.caas.messages.aidl.common.utils.GsonUtils
import com.huawei.contacts.standardlib.util.ContactsThreadPool
import com.huawei.hicaas.CaasServicePoolAdapter
import com.huawei.hicaas.aidl.ICaasRegisterService
import com.huawei.hicaas.aidl.IHwResponseCallback
import com.huawei.hicaas.aidl.model.ParcelPriContactAddedEntity
import com.huawei.hicaas.aidl.model.ParcelPriContactIdEntity
import com.huawei.hicontactlib.utils.PermissionsUtil
import com.huawei.hicontacts.HiContactsApp
import com.huawei.hicontacts.meetime.casskit.TrsConfigHelper
import com.huawei.hicontacts.meetime.dbhelper.HiCallContactsDbUtils
import com.huawei.hicontacts.utils.BundleHelper
import com.huawei.base.utils.MoreStrings
import com.huawei.meetime.common.utils.VendorUtils
import com.huawei.meetime.hianalytics.HaHelper
import com.huawei.meetime.login.LoginUtils
import com.huawei.meetime.util.SharedPreferencesUtils
import com.huawei.meetime.util.TelephonyUtil
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Created only through getInstance, so one instance keeps the context of the first caller for the
 * life of the process.
 */
class AllPhoneNumberProcessor private constructor(private val mContext: Context) {
    /**
     * Set from TrsConfigHelper before each upload or gap check and passed to getNumbersFromCp, so
     * it changes which numbers contactsNumbers returns.
     */
    private var mIsSupportUploadAllContacts = false

    /**
     * Numbers still waiting to be sent; uploadNumbers moves up to UPLOAD_MAX_COUNT of them into
     * mAddNumbersSingleUpload per batch and keeps the rest here.
     */
    private var mAddedNumbersForUpload = mutableListOf<String>()

    /**
     * The batch currently sent to the service; handleUploadAddedNumberResult pairs these numbers
     * with the ids the server returns.
     */
    private var mAddNumbersSingleUpload: List<String> = emptyList()

    /**
     * Claimed by uploadAllContacts and cleared when the provider read fails, the pending list is
     * empty, the service is missing, or the last batch is done.
     */
    @Volatile
    private var mIsUploading = AtomicBoolean(false)

    /**
     * Cache for comId; stays empty until comId is first read.
     */
    private var mComId: String = ""

    /**
     * Queried from the contacts provider on every access; a null result means the read failed and
     * uploadAllContacts stops.
     */
    private val contactsNumbers: Set<String>?
        get() = HiCallContactsDbUtils.get(mContext).getNumbersFromCp(mIsSupportUploadAllContacts)

    /**
     * Runs after a successful batch and stores the batch numbers with the server's id entities in
     * the local database. It writes nothing when the batch is empty or the response is null, and a
     * response that is not a List is treated as an empty list.
     */
    private fun handleUploadAddedNumberResult(errorCode: Int, responseResult: Any?) {
        LogUtils.info(TAG, "handleUploadAddedNumberResult")
        if (mAddNumbersSingleUpload.isEmpty()) {
            LogUtils.info(TAG, "handleUploadAddedNumberResult,addedNumbers is empty,return")
            return
        }
        if (responseResult == null) {
            LogUtils.info(TAG, "handleUploadAddedNumberResult, responseResult is null")
            return
        }
        val parcelPriContactIdEntities = responseResult as? List<ParcelPriContactIdEntity> ?: emptyList()
        HiCallContactsDbUtils.get(mContext).insertNumbersToDb(mAddNumbersSingleUpload, parcelPriContactIdEntities)
    }

    /**
     * Stored timestamp read from shared preferences; its use lies with the callers of this
     * property.
     */
    val validatePeriodTaskExecTime: Long
        get() = SharedPreferencesUtils.getLong(mContext, KEY_VALIDATE_PERIOD_TASK_EXEC_TIME)

    /**
     * Records the current wall-clock time as the last periodic validation run.
     */
    fun saveValidatePeriodTaskExecTime() {
        SharedPreferencesUtils.put(mContext, KEY_VALIDATE_PERIOD_TASK_EXEC_TIME, System.currentTimeMillis())
    }

    val validateTaskExecTime: Long
        get() = SharedPreferencesUtils.getLong(mContext, KEY_VALIDATE_TASK_EXEC_TIME)

    /**
     * Stores a time in the future: with delayedTime 3,600,000 the saved value is one hour after
     * now.
     */
    fun saveValidateTaskExecTime(delayedTime: Long) {
        SharedPreferencesUtils.put(mContext, KEY_VALIDATE_TASK_EXEC_TIME, System.currentTimeMillis() + delayedTime)
    }

    /**
     * Loads every usable contact number and starts the chunked upload chain on a pool thread.
     */
    fun uploadAllContacts() {
        LogUtils.info(TAG, "upload in processing")
        // The enable and permission checks come before the flag is claimed, so returning here
        // leaves mIsUploading untouched.
        if (!LoginUtils.isHiCallEnable(mContext)) {
            LogUtils.info(TAG, "uploadAllContacts HiCall is not enabled.")
            return
        }
        if (!PermissionsUtil.hasContactsPermissions(HiContactsApp.getContext())) {
            LogUtils.info(TAG, "uploadAllContacts error.No permission to read or write contacts.")
            return
        }
        // Prevents a second chunked upload from interleaving with one already running. The flag is
        // claimed atomically here and cleared when the chain ends or finds nothing to upload.
        if (!mIsUploading.compareAndSet(false, true)) {
            LogUtils.info(TAG, "upload in processing,return")
            return
        }
        // The service may be null here; uploadNumbers checks it again before any request is made.
        val caasRegisterService = CaasServicePoolAdapter.getInstance().registerService
        val trsConfigHelper = TrsConfigHelper(SharedPreferencesUtils.getDeviceCommunicationID(mContext),
            caasRegisterService)
        mIsSupportUploadAllContacts = trsConfigHelper.isSupportUploadAllContact
        // Saving the time here restarts the seven-day wait checked by whitelistTaskCanExec.
        if (trsConfigHelper.getContactsNumValidateConfig().whiteListConfig == "on") {
            saveLastWhiteListTaskTime()
        }
        LogUtils.info(TAG, "uploadAllContacts start")
        ContactsThreadPool.getInstance().execute {
            // Drops leftovers from any earlier run before the new numbers are added.
            mAddedNumbersForUpload.clear()
            val contactsNumbers = contactsNumbers
            if (contactsNumbers == null) {
                mIsUploading.set(false)
                LogUtils.error(TAG, "uploadAllContacts, get from cp failed, nothing to do")
                return@execute
            }
            // Null and empty entries are removed and the set collapses duplicate numbers, so each
            // number is uploaded once per run.
            val allNumbersFromCp = contactsNumbers.filterNotNull().filter { it.isNotEmpty() }.toMutableSet()
            LogUtils.info(TAG, "uploadAllContacts,cp:${allNumbersFromCp.size}")
            mAddedNumbersForUpload.addAll(allNumbersFromCp)
            LogUtils.info(TAG,
                "uploadAllContacts,allNumbersForUpload:${mAddedNumbersForUpload.map { MoreStrings.maskPhoneNumber(it) }}")
            // With nothing to send the flag is released here, since uploadNumbers is never reached
            // to release it.
            if (mAddedNumbersForUpload.isEmpty()) {
                mIsUploading.set(false)
                LogUtils.info(TAG, "uploadAllContacts, numbers are empty, noting can do")
            } else {
                uploadNumbers()
            }
        }
    }

    /**
     * Parses the JSON string under "result" and uses only the first entry, and only when its
     * deviceId matches this device. Any missing bundle, empty string, parse failure, empty list or
     * other device yields INVALID_COUNT (-1).
     */
    private fun getContactsQuantityFromBundle(extra: Bundle?): Int {
        extra?.let {
            val result = extra.getString("result")
            if (!TextUtils.isEmpty(result)) {
                val contactValidateResult: ContactValidateResult? =
                    GsonUtils.parseObject(result, ContactValidateResult::class.java)
                if (contactValidateResult != null && contactValidateResult.contactsQuantityList.isNotEmpty() &&
                    contactValidateResult.contactsQuantityList[0].deviceId == TelephonyUtil.getDeviceId()) {
                    return contactValidateResult.contactsQuantityList[0].contactsQuantity
                }
            }
        }
        LogUtils.info(TAG, "parse data from bundle failed")
        return INVALID_COUNT
    }

    private fun isNeedQueryNumberFromServer(): Boolean {
        val lastQueryTime = SharedPreferencesUtils.getLong(mContext, KEY_LAST_QUERY_TIME)
        // True when no query was ever saved (0) or at least a day has passed; a query 23 hours ago
        // gives false.
        return (lastQueryTime == 0L || System.currentTimeMillis() - lastQueryTime >= DAY_OF_MS)
    }

    /**
     * Decides whether the server holds too few of the locally cached contacts to leave as is. A
     * minDiffLimit above 1 is read as an absolute count, otherwise as a fraction of the local
     * count.
     */
    private fun isNeedSyncAllContactsToCloud(trsConfigHelper: TrsConfigHelper,
        serverContactsCount: Int): Boolean {
        if (serverContactsCount == INVALID_COUNT) {
            LogUtils.info(TAG, "invalid server contacts count")
            return false
        }
        val localDBContactCount = HiCallContactsDbUtils.get(mContext).getLocalDBContactCount()
        LogUtils.info(TAG, "local cache db contacts count:$localDBContactCount")
        LogUtils.info(TAG, "server contacts count:$serverContactsCount")
        // A local count of 0 returns false here, which also keeps the fraction branch below from
        // dividing by zero.
        if ((localDBContactCount == 0L) || (localDBContactCount > trsConfigHelper.getContactsNumValidateConfig()
                .maxContactsCountLimit)) {
            LogUtils.info(TAG,
                "local cache db count is 0 or large than server threshold," + "local: $localDBContactCount, " +
                    "server threshold: ${trsConfigHelper.getContactsNumValidateConfig().maxContactsCountLimit}")
            // Only the over-limit case is reported as an event; an empty local cache returns
            // silently.
            if (localDBContactCount > trsConfigHelper.getContactsNumValidateConfig().maxContactsCountLimit) {
                val eventParam = LinkedHashMap<String, String>()
                eventParam["comid"] = comId
                eventParam["contactsNum"] = "$localDBContactCount"
                HaHelper.onEvent(EVENT_ID_NUMBER_EXCEEDED, eventParam)
            }
            return false
        }
        if (trsConfigHelper.getContactsNumValidateConfig().minDiffLimit > 1) {
            // Example: local 1000, server 900, minDiffLimit 50 gives a gap of 100, which exceeds
            // 50, so a full upload is requested.
            val contactsGapCount = localDBContactCount - serverContactsCount
            if (contactsGapCount > trsConfigHelper.getContactsNumValidateConfig().minDiffLimit) {
                val eventParam = LinkedHashMap<String, String>()
                eventParam["comid"] = comId
                eventParam["serverThreshold"] = "${trsConfigHelper.getContactsNumValidateConfig().minDiffLimit}"
                eventParam["localContactsNum"] = "$localDBContactCount"
                eventParam["serverContactsNum"] = "$serverContactsCount"
                HaHelper.onEvent(EVENT_ID_NUMBER_LARGER_THAN_THRESHOLD, eventParam)
            }
            LogUtils.info(TAG,
                "compare by quantity: " +
                    "${trsConfigHelper.getContactsNumValidateConfig().minDiffLimit}")
            if (contactsGapCount > trsConfigHelper.getContactsNumValidateConfig().minDiffLimit) {
                return true
            }
            return false
        } else {
            // Example: local 1000, server 900 gives 0.1; with minDiffLimit 0.05 the gap exceeds it
            // and true is returned.
            val contactsGapCount = (localDBContactCount - serverContactsCount).toDouble() / localDBContactCount
            if (contactsGapCount > trsConfigHelper.getContactsNumValidateConfig().minDiffLimit) {
                val eventParam = LinkedHashMap<String, String>()
                eventParam["comid"] = comId
                eventParam["serverThreshold"] = "${trsConfigHelper.getContactsNumValidateConfig().minDiffLimit}"
                eventParam["localContactsNum"] = "$localDBContactCount"
                eventParam["serverContactsNum"] = "$serverContactsCount"
                HaHelper.onEvent(EVENT_ID_PERCENTAGE_LARGER_THAN_THRESHOLD, eventParam)
            }
            LogUtils.info(TAG,
                "compare by percentage: " +
                    "${trsConfigHelper.getContactsNumValidateConfig().minDiffLimit}")
            if (contactsGapCount > trsConfigHelper.getContactsNumValidateConfig().minDiffLimit) {
                return true
            }
            return false
        }
    }

    /**
     * Sends the account, device id and device type to the quantity query endpoint; the result
     * arrives in the callback, not as a return value.
     */
    private fun queryContactNumberFromCloud(caasRegisterService: ICaasRegisterService,
        trsConfigHelper: TrsConfigHelper) {
        val accountId = SharedPreferencesUtils.getHmsInfo(mContext)
        val deviceId = TelephonyUtil.getDeviceId()
        val deviceType = VendorUtils.LOCAL_DEVICE_TYPE
        try {
        caasRegisterService.userCommonRequest(CONTACT_VALIDATE_REQUEST_URL,
            GsonUtils.parseJsonString(ContactValidateRequest(accountId, deviceId, deviceType)),
            TAG,
            object : IHwResponseCallback.Stub() {
                override fun onRequestCallback(resultCode: Int, resultDesc: String?, extra: Bundle?) {
                    LogUtils.info(TAG, "privateContactsQuantityQuery ret=$resultCode")
                    // A failed request returns before the query time is saved, so the next check
                    // asks the server again instead of waiting a day.
                    if (resultCode != CODE_SUCCESS) {
                        val eventParam = LinkedHashMap<String, String>()
                        eventParam["comid"] = comId
                        eventParam["errorCode"] = "$resultCode"
                        HaHelper.onEvent(EVENT_ID_QUERY_FROM_SERVER_FAIL, eventParam)
                        return
                    }
                    // The time is saved before the bundle is parsed, so even an unreadable count
                    // holds off the next query for a day.
                    saveLastQueryServerContactsNum()
                    val serverContactsCount = getContactsQuantityFromBundle(extra)
                    LogUtils.info(TAG, "server contacts count $serverContactsCount.")
                    val eventParam = LinkedHashMap<String, String>()
                    eventParam["comid"] = comId
                    eventParam["serverContactsCount"] = "$serverContactsCount"
                    HaHelper.onEvent(EVENT_ID_QUERY_FROM_SERVER_SUCC, eventParam)
                    if (isNeedSyncAllContactsToCloud(trsConfigHelper, serverContactsCount)) {
                        LogUtils.info(TAG, "need sync all contact to server.")
                        val eventParams = LinkedHashMap<String, String>()
                        eventParams["comid"] = comId
                        eventParams["timestamp"] = "${System.currentTimeMillis()}"
                        HaHelper.onEvent(EVENT_ID_BEGIN_EXEC, eventParams)
                        // Starts the upload from the callback; if an upload is already running,
                        // uploadAllContacts returns at its flag check.
                        uploadAllContacts()
                    } else {
                        LogUtils.info(TAG, "no need sync contact to server.")
                    }
                }
            })
        } catch (e: RemoteException) {
            LogUtils.info(TAG, "privateContactsQuantityQuery,failure for RemoteException")
        }
    }

    /**
     * Entry point for the periodic gap check; it returns at once and the server query runs on a
     * pool thread.
     */
    fun checkContactsGapFromServer(trsConfigHelper: TrsConfigHelper,
        caasRegisterService: ICaasRegisterService) {
        // A maxContactsCountLimit of 0 is treated as a bad config and stops the check.
        if ((trsConfigHelper.getContactsNumValidateConfig().minDiffLimit == Double.NaN) ||
            (trsConfigHelper.getContactsNumValidateConfig().maxContactsCountLimit == 0)) {
            LogUtils.info(TAG, "local config error, return")
            return
        }
        // Set here so a later upload from this check reads contacts with the same setting.
        mIsSupportUploadAllContacts = trsConfigHelper.isSupportUploadAllContact
        if (!isNeedQueryNumberFromServer()) {
            LogUtils.info(TAG, "The query interval is less than 24 hours")
            return
        }
        LogUtils.info(TAG, "Query server contacts count")
        ContactsThreadPool.getInstance().execute {
            queryContactNumberFromCloud(caasRegisterService, trsConfigHelper)
        }
    }

    private fun saveLastQueryServerContactsNum() {
        SharedPreferencesUtils.put(mContext, KEY_LAST_QUERY_TIME, System.currentTimeMillis())
    }

    private fun saveLastWhiteListTaskTime() {
        SharedPreferencesUtils.put(mContext, KEY_LAST_WHITELIST_TASK_TIME, System.currentTimeMillis())
    }

    /**
     * Read from preferences lazily and cached; while the stored value is empty it is read again on
     * each access.
     */
    val comId: String
        get() {
            if (TextUtils.isEmpty(mComId)) {
                mComId = SharedPreferencesUtils.getDeviceCommunicationID(mContext)
            }
            return mComId
        }

    /**
     * Sends the current batch as private contacts with empty nicknames. Every outcome, including a
     * failed result or a RemoteException, moves on to uploadNumbers, so a failed batch is dropped
     * and the remaining batches still go out.
     */
    private fun uploadAddedNumbers(caasRegisterService: ICaasRegisterService) {
        // The log lists the numbers still pending after this batch, not the batch itself.
        val maskAddedNumbersForLog =
            mAddedNumbersForUpload.map { MoreStrings.maskPhoneNumber(it) }.toMutableList()
        LogUtils.info(TAG, "uploadAddedNumbers, addedNumbers:" + maskAddedNumbersForLog)
        val addRequest = mAddNumbersSingleUpload.map {
            ParcelPriContactAddedEntity().apply {
                nickName = ""
                phoneNumber = it
            }
        }
        try {
            caasRegisterService.addPrivateContact(addRequest, object : IHwResponseCallback.Stub() {
                override fun onRequestCallback(resultCode: Int, result: String?, extra: Bundle?) {
                    // The callback work moves to a pool thread, so the database write and the next
                    // request run off the binder callback thread.
                    ContactsThreadPool.getInstance().execute {
                        if (resultCode != CODE_SUCCESS) {
                            LogUtils.info(TAG, "addPrivateContact,failure,resultCode=$resultCode")
                            uploadNumbers()
                            return@execute
                        }
                        val addContactResponse = BundleHelper.getParcelableArrayListFromRemote(extra,
                            ParcelPriContactIdEntity::class.java)
                        LogUtils.info(TAG, "addPrivateContact,successfully,resultCode:$resultCode")
                        handleUploadAddedNumberResult(resultCode, addContactResponse)
                        uploadNumbers()
                    }
                }
            })
        } catch (e: RemoteException) {
            LogUtils.info(TAG, "addPrivateContact,failure for RemoteException")
            uploadNumbers()
        }
    }

    /**
     * Takes the next batch from the pending list and sends it, or ends the chain and releases
     * mIsUploading. Example: 1200 numbers go out as 500, 500 and 200, and the fourth call finds
     * the list empty.
     */
    private fun uploadNumbers() {
        LogUtils.info(TAG, "uploadNumbers,add:${mAddedNumbersForUpload.size}")
        val caasRegisterService = CaasServicePoolAdapter.getInstance().registerService
        if (caasRegisterService == null) {
            LogUtils.info(TAG, "uploadNumbers,caasRegisterService not init,nothing can do")
            mIsUploading.set(false)
            return
        }
        // Exactly 500 numbers falls to the next branch and is sent as one batch.
        if (mAddedNumbersForUpload.size > UPLOAD_MAX_COUNT) {
            mAddNumbersSingleUpload = mAddedNumbersForUpload.subList(0, UPLOAD_MAX_COUNT)
            mAddedNumbersForUpload =
                mAddedNumbersForUpload.subList(UPLOAD_MAX_COUNT, mAddedNumbersForUpload.size)
            uploadAddedNumbers(caasRegisterService)
        } else if (mAddedNumbersForUpload.isNotEmpty()) {
            mAddNumbersSingleUpload = mAddedNumbersForUpload
            mAddedNumbersForUpload = mutableListOf()
            uploadAddedNumbers(caasRegisterService)
        } else {
            mIsUploading.set(false)
            LogUtils.info(TAG, "upload all phone numbers finished")
        }
    }

    /**
     * True when the whitelist task never ran (0) or at least seven days have passed since the time
     * saved in uploadAllContacts.
     */
    fun whitelistTaskCanExec(): Boolean {
        val lastTime = SharedPreferencesUtils.getLong(mContext, KEY_LAST_WHITELIST_TASK_TIME)
        return (lastTime == 0L || System.currentTimeMillis() - lastTime >= WHITELIST_TASK_EXEC_INTERVAL)
    }

    /**
     * Serialized by GsonUtils as the body of the quantity query.
     */
    data class ContactValidateRequest(
        var accountId: String,
        var deviceId: String,
        var deviceType: Int
    )

    /**
     * Target type for parsing the "result" string in getContactsQuantityFromBundle.
     */
    data class ContactValidateResult(
        var contactsQuantityList: List<ContactValidateItem>
    )

    data class ContactValidateItem(
        var deviceId: String,
        var contactsQuantity: Int
    )

    companion object {
        const val EVENT_ID_QUERY_FROM_SERVER_SUCC = "80100005"
        const val EVENT_ID_QUERY_FROM_SERVER_FAIL = "80100006"
        const val EVENT_ID_WHITE_LIST_TASK_EXEC = "80100007"
        const val EVENT_ID_WHITE_LIST_TASK_EXEC_AGAIN = "80100008"

        /**
         * Largest number of contacts sent in one addPrivateContact call.
         */
        private const val UPLOAD_MAX_COUNT = 500

        /**
         * 86,400,000 ms; used as the minimum spacing between server count queries.
         */
        const val DAY_OF_MS = 24 * 3600 * 1000

        private const val TAG = "AllPhoneNumberProcessor"

        private const val KEY_LAST_QUERY_TIME = "KEY_LAST_QUERY_TIME"

        private const val KEY_VALIDATE_PERIOD_TASK_EXEC_TIME = "KEY_VALIDATE_PERIOD__TASK_EXEC_TIME"
        private const val KEY_VALIDATE_TASK_EXEC_TIME = "KEY_VALIDATE_TASK_EXEC_TIME"

        private const val KEY_LAST_WHITELIST_TASK_TIME = "KEY_LAST_WHITELIST_TASK_TIME"

        /**
         * 604,800,000 ms, which still fits in an Int.
         */
        private const val WHITELIST_TASK_EXEC_INTERVAL = 7 * 24 * 3600 * 1000

        // server count could not be parsed
        private const val INVALID_COUNT = -1

        // success
        private const val CODE_SUCCESS = 0

        /**
         * Guards creation of the single instance in getInstance.
         */
        private val mInstanceLock = Any()

        const val EVENT_ID_NUMBER_EXCEEDED = "80100001"
        const val EVENT_ID_NUMBER_LARGER_THAN_THRESHOLD = "80100002"
        const val EVENT_ID_PERCENTAGE_LARGER_THAN_THRESHOLD = "80100003"
        const val EVENT_ID_BEGIN_EXEC = "80100004"
        private const val CONTACT_VALIDATE_REQUEST_URL = "/dsc-contacts-service/v1/privateContactsQuantityQuery"

        /**
         * Volatile so a thread outside the lock sees the fully built instance once it is
         * published.
         */
        @Volatile
        private var instance: AllPhoneNumberProcessor? = null

        /**
         * get AllPhoneNumberProcessor
         *
         * @param context context
         */
        fun getInstance(context: Context): AllPhoneNumberProcessor {
            // Double-checked locking: the lock is taken only while no instance exists, and a
            // context passed on later calls is ignored.
            return instance ?: synchronized(mInstanceLock) {
                instance ?: AllPhoneNumberProcessor(context).also { instance = it }
            }
        }

        const val DATA_ALREADY_EXIST = -3
        const val DATA_NOT_EXIST = -2
        const val INTERNAL_DATABASE_ERROR = -1
        const val DATA_DEFAULT_VALUE = 1
    }
}
