/*
 * Fetches remote device information for contact phone numbers in batches and saves the answers to
 * the local database. query chooses the numbers on a background handler thread. It takes either
 * the contacts updated since the last finished batch or all contacts, and sends them in pages of
 * at most 50. Each page adds one to a shared task count, and its callback either saves the results
 * after a delay or counts a failure. The page that brings the count back to zero ends the batch
 * and clears the in-progress flag. Thermal and call-state listeners set a delay flag that stops
 * paging between pages, and startQueryTask reruns query once that flag clears and no page is still
 * in flight.
 */
package com.huawei.hicontacts.meetime.devicemanager

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.RemoteException
import com.huawei.base.utils.CollectionHelper
import com.huawei.base.utils.LogUtils
import com.huawei.base.utils.SystemUtils
import com.huawei.contacts.standardlib.log.Log
import com.huawei.haf.common.utils.PowerUtil
import com.huawei.hicaas.CaasServicePoolAdapter
import com.huawei.hicaas.aidl.IHwResponseCallback
import com.huawei.hicaas.aidl.model.ParcelGetRemoteDevInfoEntityV3
import com.huawei.hicaas.aidl.model.ParcelRemoteDevInfoEntityV3
import com.huawei.hicontacts.utils.BundleHelper
import com.huawei.meetime.platformapi.contact.observerproxy.ObserverMgrProxyApi
import com.huawei.meetime.platformapi.hicallmanager.HiCallHelperApi
import com.huawei.meetime.platformapi.hicallmanager.callback.HiCallListener
import com.huawei.meetime.platformapi.hicallmanager.model.CallInfo
import com.huawei.meetime.platformapi.mediaeffect.MediaEffectClientApi
import com.huawei.meetime.platformapi.mediaeffect.callback.ThermalChangedListener
import com.huawei.meetime.util.ApkChannelUtil
import com.huawei.meetime.util.SharedPreferencesUtils
import java.util.Arrays
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * One shared instance, built by getInstance, does the batch queries and also receives thermal and
 * call-state callbacks; its listener flags are kept in the companion, so they are shared state.
 */
class BatchRemoteDeviceQuerier private constructor(
    context: Context
) : QueryBase(context), ThermalChangedListener, HiCallListener {

    companion object {
        private const val TAG = "BatchRemoteDeviceQuerier"
        private const val SCENE_OVER_HEAT_THRESHOLD = 4
        private const val KEY_LAST_BATCH_QUERY_TIME = "hicall_last_update_time"
        private const val QUERY_CONTCTS_TIME_STAMP_ALL = 0L
        private const val ONE_MINUTE = 1000L * 60
        private const val MAX_QUERY_NUMBER = 2000L
        private const val PARCEL_TOTAL_NUM = "parcel_total_num"
        private const val DATABASE_OPERATE_DELAY_TIME = 500L
        private const val NOTIFY_DELAY_TIME = 500L

        private const val CAPABILITY_QUERY_TIME = "capability_query_time"
        private const val IS_CLONE_COMPLETE = "is_clone_complete"

        /**
         * Holds the querier built from the context passed to the first getInstance call; contexts
         * passed on later calls are ignored.
         */
        @Volatile
        private lateinit var instance: BatchRemoteDeviceQuerier

        /**
         * Starts at -1 so the first reported call state always differs from it and is recorded.
         */
        private var mOldCallState = -1

        private var isOverHeatThreshold = false

        private var isTelecomInCall: Boolean = false

        /**
         * True while the device is overheated or in a call; paging checks it before sending each
         * page.
         */
        private var isNeedDelayTask = false

        /**
         * True once paging stopped on the delay flag; the unsent numbers are dropped, and
         * startQueryTask later rebuilds the batch through query.
         */
        private var isDelayTask = false

        /**
         * Double-checked locking: the unlocked check skips the lock once the instance exists, and
         * the second check inside the lock stops two threads from each building one.
         */
        fun getInstance(context: Context): BatchRemoteDeviceQuerier {
            if (!::instance.isInitialized) {
                synchronized(this) {
                    if (!::instance.isInitialized) {
                        instance = BatchRemoteDeviceQuerier(context)
                    }
                }
            }
            return instance
        }
    }

    /**
     * Number to HiCall version, filled page by page from the database, cleared when each batch
     * starts and passed along when every page is saved.
     */
    private val mNumbersWithHiCallVersion = LinkedHashMap<String, Int>()

    /**
     * Numbers not yet sent; every page sent removes the first 50 from it.
     */
    private var mNumbersForDeviceQuery: MutableList<String> = mutableListOf()

    /**
     * Both branches of query set this before queryRemoteCapabilityByPage reads it; the paths that
     * return early never read it.
     */
    private lateinit var mNumbersForCapabilityQuery: List<String>

    private var mNeedRefreshPhoto = false

    /**
     * Sent as the request's triggeredScenario; queryKidWatchDeviceInfo sets it to 12, and it keeps
     * that value until query reads the next args.
     */
    private var mScenario: Short = -1

    private val mHandlerThread = HandlerThread(TAG)

    /**
     * Taken just before paging starts and saved as the last query time only when the batch ends
     * without a delay, so contacts edited during the batch are picked up by the next incremental
     * query.
     */
    private var mLastQueryTime = 0L

    private val mBackgroundHandler: Handler

    @Volatile
    private var mIsCapabilityQueryDoing = AtomicBoolean(false)

    /**
     * Pages that have been sent and have not yet been saved or counted as failed.
     */
    @Volatile
    private var mDeviceQueryTaskCount = AtomicInteger(0)

    private val mDatabaseOperator = DatabaseOperator.getInstance(mContext)

    private fun clearCachedData() {
        mNumbersWithHiCallVersion.clear()
        mNumbersForDeviceQuery.clear()
    }

    /**
     * The thread is started before its looper is read, because the looper is only available after
     * start.
     */
    init {
        mHandlerThread.start()
        mBackgroundHandler = Handler(mHandlerThread.looper)
    }

    private fun getLastQueryTime(): Long {
        val lastUpdateTime = SharedPreferencesUtils.getLong(mContext,
                KEY_LAST_BATCH_QUERY_TIME)
        Log.info(TAG, "getLastQueryTime:$lastUpdateTime")
        return lastUpdateTime
    }

    /**
     * Runs straight on the calling thread, not on the background handler. Unlike the result path,
     * it never saves the last query time, so the next incremental batch reads from the older time
     * again.
     */
    internal fun handleDeviceQueryFailure() {
        if (mDeviceQueryTaskCount.decrementAndGet() == 0) {
            ObserverMgrProxyApi.create().setNotifyDelayTime(-1)
            mIsCapabilityQueryDoing.set(false)
            if (!isNeedDelayTask) {
                startQueryTask()
            }
        }
        Log.info(TAG, "handleDeviceQueryFailure, minus task count to " + mDeviceQueryTaskCount.get())
    }

    internal fun handleDeviceQueryResult(
        mNumbersForDeviceQuery: List<String>,
        responseResult: Any?
    ) {
        // Results are saved on the background thread after a delay. The last finishing page of a
        // running batch that was not paused records the time the batch started and marks no
        // pending contact update; the last finishing page may start the kid watch query.
        mBackgroundHandler.postDelayed({
            // The parameter shadows the field, so this saves the numbers of this page only; a
            // result that is not a list is saved as an empty list.
            mDatabaseOperator.saveToDatabaseForBatchQuerySync(mNumbersForDeviceQuery,
                    responseResult as? List<ParcelRemoteDevInfoEntityV3> ?: listOf(),
                    mNumbersWithHiCallVersion, mNeedRefreshPhoto)
            if (mDeviceQueryTaskCount.decrementAndGet() == 0) {
                // A batch stopped by a delay did not send all of its numbers, so its start time is
                // not stored and the pending-update flag stays set.
                if (mIsCapabilityQueryDoing.get() && !isDelayTask) {
                    setLastQueryTime(mLastQueryTime)
                    // 更新任务结束时，修改flag为没有未完成的通讯录更新任务
                    SharedPreferencesUtils.put(mContext, "has_contacts_to_query", false)
                }
                if (!SharedPreferencesUtils.hasUpgradeQueryUidFlag(mContext)) {
                    Log.info(TAG, "handleDeviceQueryResult, queryKidWatchContact")
                    HiCallKidWatchManager.queryKidWatchContact(mContext)
                }
                ObserverMgrProxyApi.create().setNotifyDelayTime(-1)
                mIsCapabilityQueryDoing.set(false)
                if (!isNeedDelayTask) {
                    startQueryTask()
                }
            }
            Log.info(TAG, "handleDeviceQueryResult, minus task count to " + mDeviceQueryTaskCount.get()
                + ", mIsCapabilityQueryDoing is $mIsCapabilityQueryDoing")
        }, DATABASE_OPERATE_DELAY_TIME)
    }

    private fun queryRemoteCapabilityByPage() {
        // Copied so that slicing pages off the working list leaves mNumbersForCapabilityQuery as
        // it was.
        mNumbersForDeviceQuery = mNumbersForCapabilityQuery.toMutableList()
        Log.info(TAG, "queryRemoteCapabilityByPage, go to query device info," +
                "count:${mNumbersForDeviceQuery.size}")
        if (mNumbersForDeviceQuery.isNotEmpty()) {
            queryRemoteDeviceByPage()
        } else {
            // With no numbers no page is sent and no callback runs, so the in-progress flag has to
            // be cleared here.
            mIsCapabilityQueryDoing.set(false)
        }
    }

    private fun queryRemoteDeviceByPage() {
        Log.info(TAG, "queryRemoteDeviceByPage,count:${mNumbersForDeviceQuery.size}")
        val observerMgr = ObserverMgrProxyApi.create()
        observerMgr.setNotifyDelayTime(NOTIFY_DELAY_TIME)
        // Pages are cut while more than 50 numbers remain: 120 numbers go as 50, 50 and then 20
        // after the loop, and exactly 100 go as 50 in the loop and 50 after it.
        while (mNumbersForDeviceQuery.size > 50) {
            // The delay is checked before each page, but pages already sent still finish and lower
            // the task count.
            if (isNeedDelayTask) {
                isDelayTask = true
                mIsCapabilityQueryDoing.set(false)
                observerMgr.setNotifyDelayTime(-1)
                return
            }
            queryRemoteDeviceInfo(mNumbersForDeviceQuery.subList(0, 50))
            // subList returns a view, so each pass slices the previous view rather than a new
            // list.
            mNumbersForDeviceQuery = mNumbersForDeviceQuery.subList(50,
                    mNumbersForDeviceQuery.size)
        }
        if (mNumbersForDeviceQuery.isNotEmpty()) {
            if (isNeedDelayTask) {
                isDelayTask = true
                mIsCapabilityQueryDoing.set(false)
                observerMgr.setNotifyDelayTime(-1)
                return
            }
            queryRemoteDeviceInfo(mNumbersForDeviceQuery)
        }
    }

    private fun queryRemoteDeviceInfo(numbers: List<String>) {
        Log.debug(TAG, "queryRemoteDeviceInfo,number count:${numbers.size}")
        // Counted before the request goes out, so every failure or result path that decrements it
        // stays balanced, including the missing-service return.
        mDeviceQueryTaskCount.incrementAndGet()
        Log.info(TAG, "queryRemoteDeviceInfo,add task count to " + mDeviceQueryTaskCount.get())
        mNumbersWithHiCallVersion.putAll(mDatabaseOperator.getHiCallVersionForNumbers(
                numbers.toHashSet()))
        // A null version list is sent as null comVersions.
        val comversionList = mDatabaseOperator
                .getHiCallVersionByOrder(numbers, mNumbersWithHiCallVersion)
        queryRemoteDeviceInfoInternal(numbers, comversionList?.toIntArray())
    }

    private fun queryRemoteDeviceInfoInternal(numbers: List<String>, comVersions: IntArray?) {
        // With no register service the page is counted as a failure at once, so the task count
        // still returns to zero.
        val caasService = CaasServicePoolAdapter.getInstance().registerService
                ?: run {
                    Log.error(TAG, "queryRemoteDeviceInfo: getRemoteDeviceInfo fail for" +
                            " caasRegisterService is null")
                    handleDeviceQueryFailure()
                    return
                }

        val request = ParcelGetRemoteDevInfoEntityV3().apply {
            this.comVersions = comVersions
            this.phoneNumbers = numbers
            this.triggeredScenario = mScenario
        }
        Log.info(TAG, "queryRemoteDeviceInfoInternal, comVersions:" +
                "${Arrays.toString(request.comVersions)};")

        // Belongs to this one request and gathers parcels across all of its callbacks.
        val list = mutableListOf<ParcelRemoteDevInfoEntityV3>()
        val hasCloneComplete = SharedPreferencesUtils.getBoolean(mContext,
                IS_CLONE_COMPLETE, false)
        val capabilityQueryTime = SharedPreferencesUtils.getLong(mContext, CAPABILITY_QUERY_TIME)
        LogUtils.info(TAG, "onLoginCallback: $capabilityQueryTime")
        // 克隆完成后首次查询，记录首次查询时间。
        if (hasCloneComplete && capabilityQueryTime == 0L) {
            SharedPreferencesUtils.put(mContext, CAPABILITY_QUERY_TIME,
                System.currentTimeMillis())
            LogUtils.info(TAG, "capability query time:${System.currentTimeMillis()}")
        }

        try {
            caasService.getRemoteDeviceInfo(request, object : IHwResponseCallback.Stub() {
                override fun onRequestCallback(resultCode: Int, message: String?, extra: Bundle?) {
                    if (resultCode == 0) {
                        extra?.run { list += BundleHelper
                                .getParcelableArrayListFromRemote(this,
                                        ParcelRemoteDevInfoEntityV3::class.java) }
                        // Example: with a total of 120 sent as two callbacks of 60, the first
                        // leaves the list at 60 and waits, the second reaches 120 and completes; a
                        // total of 0 completes on the first callback.
                        val totalNum = BundleHelper.getSafeInt(extra, PARCEL_TOTAL_NUM)

                        // 结果可能分多次回调，全部收到后再处理
                        if (totalNum == 0 || totalNum == list.size) {
                            if (totalNum != 0) {
                                Log.info(TAG, "id:${System.identityHashCode(extra)}" +
                                        "resultCode:$resultCode" +
                                        "dataReceived:${list.size}")
                            }
                            onRequestSuccess(resultCode, message, list)
                        }
                    } else {
                        // Any non-zero result code fails the whole page, and parcels already
                        // gathered are not saved.
                        onRequestFailure(resultCode)
                    }
                }

                private fun onRequestSuccess(resultCode: Int, message: String?,
                        responseResult: List<ParcelRemoteDevInfoEntityV3>?) {
                    if (responseResult == null) {
                        Log.info(TAG, "queryRemoteCapability,responseResult is null")
                        handleDeviceQueryFailure()
                    } else {
                        handleDeviceQueryResult(numbers, responseResult)
                    }
                }

                private fun onRequestFailure(resultCode: Int) {
                    Log.warn(TAG, "queryRemoteCapability,query failed resultCode is $resultCode")
                    handleDeviceQueryFailure()
                }
            })
        } catch (exception: RemoteException) {
            Log.error(
                TAG,
                "queryRemoteDeviceInfo:getRemoteDeviceInfo fail for remote exception"
            )
            handleDeviceQueryFailure()
        }
    }

    private fun setLastQueryTime(lastQueryTime: Long) {
        SharedPreferencesUtils.put(mContext, KEY_LAST_BATCH_QUERY_TIME, lastQueryTime)
    }

    /**
     * The lifecycle callbacks do nothing here; the querier is driven by query, restoreDelayTask
     * and the thermal and call listeners.
     */
    override fun onPause() {
    }

    override fun onStop() {
    }

    override fun onResume() {
    }

    override fun onCreate(activity: Activity?) {
    }

    override fun onStart() {
    }

    override fun onDestroy() {
    }

    /**
     * Starts a batch only when none is running and no page is in flight; a call made while busy is
     * dropped, not queued.
     */
    override fun query(args: Bundle) {
        SharedPreferencesUtils.put(mContext, "need_thermal_continue_capability", false)
        Log.info(TAG, "query, mDeviceQueryTaskCount is " + mDeviceQueryTaskCount.get() +
                ", mIsCapabilityQueryDoing is " + mIsCapabilityQueryDoing)
        if (mIsCapabilityQueryDoing.get() || mDeviceQueryTaskCount.get() > 0) {
            // 如果还有一部分能力查询未完成,或任务数>0,则不启动新的能力查询
            Log.info(TAG, "query, query in processing,return")
        } else {
            // The listeners are added each time a batch starts, before the flag is set, so thermal
            // or call changes can pause this batch.
            MediaEffectClientApi.create().addThermalChangeListener(this)
            HiCallHelperApi.create().addHiCallListener(this)
            mIsCapabilityQueryDoing.set(true)
            // Read on the calling thread, before the posted task runs.
            mScenario = BundleHelper.getShortSafely(args, "extra_query_scenario", -1)
            mBackgroundHandler.post {
                clearCachedData()
                val isIncremental = BundleHelper.getSafeBoolean(args, "is_incremental", false)
                // A full query refreshes photos and an incremental one does not; the full branch
                // can turn this off again.
                mNeedRefreshPhoto = !isIncremental
                Log.info(TAG, "query,isIncremental=$isIncremental")
                if (isIncremental) {
                    val isForegroundApp = ApkChannelUtil.isAppRunningImportanceForeground()
                    if (!isForegroundApp) {
                        Log.info(TAG, "not foreground, do nothing")
                        // 如果在后台，本次就不查询了，修改flag为有未完成的通讯录更新任务
                        SharedPreferencesUtils.put(mContext, "has_contacts_to_query", true)
                        mIsCapabilityQueryDoing.set(false)
                        return@post
                    }
                    // If the only contact update since the last query came from a call, the last
                    // query time moves to now and nothing is sent.
                    if (ContentObserverFilerUtils.isJustCallMadeContactUpdated(
                            getLastQueryTime())) {
                        Log.info(TAG, "Just Call update,not need update Contacts")
                        setLastQueryTime(System.currentTimeMillis())
                        mIsCapabilityQueryDoing.set(false)
                        return@post
                    }
                    val newNumberList = mDatabaseOperator
                            .getPhoneNumbersOfUpdatedContacts(getLastQueryTime()).distinct()
                    mNumbersForCapabilityQuery = newNumberList
                    // Example: 2500 numbers while not charging stop the batch, whereas 2000
                    // numbers, or any count while charging, go ahead.
                    if (newNumberList.size > MAX_QUERY_NUMBER && !PowerUtil.isCharging(mContext)) {
                        Log.info(TAG, "too many contacts, need in charge to query.")
                        mIsCapabilityQueryDoing.set(false)
                        return@post
                    }
                    Log.info(TAG, "start query, foreground=$isForegroundApp")
                } else {
                    val scenario = com.huawei.hicontacts.utils.SharedPreferencesUtils.getLastUpdateTime(
                        mContext, "UPDATE_CONTACTS_BY_REMOTE_QUERY_SCENARIO", 0L)
                    // A stored scenario other than 0 marks a later full query, which runs only
                    // with the screen off and without refreshing photos.
                    if (scenario == null || scenario != 0L) {
                        if (SystemUtils.isScreenOn(mContext)) {
                            Log.info(TAG, "no need to remote device query when screen is on")
                            mIsCapabilityQueryDoing.set(false)
                            return@post
                        }
                        // 非首次查询，不更新照片
                        Log.info(TAG, "not first query, no need to refresh photo")
                        mNeedRefreshPhoto = false
                    }
                    // 全量时查询所有的联系人
                    mNumbersForCapabilityQuery = mDatabaseOperator
                            .getPhoneNumbersOfUpdatedContacts(0L)
                            .distinct()
                }
                // Taken after the numbers are chosen and before any page is sent.
                mLastQueryTime = System.currentTimeMillis()
                queryRemoteCapabilityByPage()
            }
        }
    }

    /**
     * Sends one request without clearing the cache, paging, or setting the in-progress flag; an
     * empty list returns before anything is counted.
     */
    fun queryKidWatchDeviceInfo(numberList: List<String>) {
        if (CollectionHelper.isEmpty(numberList)) {
            Log.info(TAG, "queryRemoteDeviceInfo:get uid,numberList is 0")
            return
        }
        Log.info(TAG, "queryRemoteDeviceInfo:get uid,number count:${numberList.size}")
        mNumbersWithHiCallVersion.putAll(mDatabaseOperator.getHiCallDefaultVersionForNumbers(
            numberList.toHashSet()))
        val comversionList = mDatabaseOperator
            .getHiCallVersionByOrder(numberList, mNumbersWithHiCallVersion)
        // Kid watch queries use scenario 12 and add one to the task count. Their results pass
        // through handleDeviceQueryResult, which decrements that count.
        mScenario = 12
        mDeviceQueryTaskCount.incrementAndGet()
        queryRemoteDeviceInfoInternal(numberList, comversionList?.toIntArray())
    }

    /**
     * Reruns only a batch that was stopped by a delay; see startQueryTask.
     */
    override fun restoreDelayTask() {
        Log.info(TAG, "restore BatchRemoteDeviceQuerier")
        startQueryTask()
    }

    /**
     * The query is allowed only when the device is neither overheated nor in a call; otherwise the
     * flag makes the next page check stop paging.
     */
    private fun startOrDelayTask() {
        Log.info(TAG, "startOrDelayTask isOverHeatThreshold = " + isOverHeatThreshold +
                "  isTelecomInCall " + isTelecomInCall)
        if (!isOverHeatThreshold && !isTelecomInCall) {
            isNeedDelayTask = false
            startQueryTask()
        } else {
            isNeedDelayTask = true
        }
    }

    override fun onThermalChanged(thermalLevel: Int) {
        Log.info(TAG, "onThermalChanged thermalLevel = $thermalLevel")
        // Levels of 4 and above count as overheated: 4 sets the flag, 3 clears it.
        isOverHeatThreshold = thermalLevel >= SCENE_OVER_HEAT_THRESHOLD
        if (isOverHeatThreshold) {
            // query resets this preference to false when it is called.
            SharedPreferencesUtils.put(mContext, "need_thermal_continue_capability", true)
        }
        startOrDelayTask()
    }

    override fun onCallStateChange(newState: Int, callInfo: CallInfo?) {
        Log.info(TAG, "onCallStateChange: mOldCallState $mOldCallState newState $newState")
        // A repeated state is ignored, so only real changes can pause or resume the batch.
        if (mOldCallState == newState) {
            return
        }
        mOldCallState = newState
        // Only state 1 counts as in a call, and any other state clears it.
        isTelecomInCall = newState == 1
        startOrDelayTask()
    }

    fun startQueryTask() {
        Log.info(TAG, "startQueryTask: isDelayTask $isDelayTask")
        // Only a batch stopped by a delay is restarted, once its sent pages have finished. A last
        // query time of 0 means no batch has finished yet, so the restart is a full query instead
        // of an incremental one.
        if (isDelayTask) {
            // Cleared even while pages are still in flight, so the page that brings the count to
            // zero sees no delay and calls back into startQueryTask.
            isNeedDelayTask = false
        }
        if (isDelayTask && mDeviceQueryTaskCount.get() == 0) {
            isDelayTask = false
            val args = Bundle()
            val isIncremental = getLastQueryTime() != QUERY_CONTCTS_TIME_STAMP_ALL
            args.putBoolean("is_incremental", isIncremental)
            query(args)
        }
    }
}
