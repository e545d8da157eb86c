/*
 * Collects phone numbers on request and asks a remote registration service to query device ability
 * for them, in pages of at most 500. query() only checks guards on the caller's thread, then posts
 * the work to its own HandlerThread. There, the numbers come from call-log contacts or from
 * updated contacts, with duplicates removed. A flag and a counter keep runs from overlapping. The
 * flag covers gathering and dispatch, and the counter tracks remote requests still waiting for a
 * callback. Version numbers read from the database collect in a map that each run clears first.
 */
package com.huawei.hwvoipservice.contacts.devicemanager

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.RemoteException

import com.huawei.contacts.standardlib.log.Log
import com.huawei.hicaas.CaasServicePoolAdapter
import com.huawei.hicaas.aidl.IHwResponseCallback
import com.huawei.hicaas.aidl.model.ParcelTriggerContactAbilityQueryEntity
import com.huawei.hicontacts.meetime.devicemanager.DatabaseOperator
import com.huawei.hicontacts.meetime.devicemanager.QueryBase
import com.huawei.hicontacts.utils.BundleHelper
import com.huawei.meetime.login.LoginUtils
import com.huawei.meetime.util.SharedPreferencesUtils

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class BatchContactsPushQuerier private constructor(context: Context) : QueryBase(context) {
    /**
     * Assigned on the background thread just before queryRemoteCapabilityByPage reads it.
     */
    private lateinit var mNumbersForCapabilityQuery: List<String>
    /**
     * Number-to-version entries merged in page by page, so later pages can see earlier lookups
     * within one run.
     */
    private val mNumbersWithHiCallVersion: MutableMap<String, Int> = LinkedHashMap()
    /**
     * Reassigned to subList views while paging, so it may not be a standalone list.
     */
    private var mNumbersForDeviceQuery: MutableList<String> = ArrayList()
    private val mDatabaseOperator: DatabaseOperator = DatabaseOperator.getInstance(mContext)
    private val mHandlerThread: HandlerThread = HandlerThread("BatchContactsPushQuerier")
    /**
     * True from query() until every page has been dispatched.
     */
    @Volatile private var mIsCapabilityQueryDoing: AtomicBoolean = AtomicBoolean(false)
    /**
     * Remote requests sent whose callback has not yet arrived.
     */
    @Volatile private var mDeviceQueryTaskCount: AtomicInteger = AtomicInteger(0)
    private val mBackgroundHandler: Handler

    init {
        mHandlerThread.start()
        // Tasks posted here run one at a time on the dedicated thread.
        mBackgroundHandler = Handler(mHandlerThread.looper)
    }

    private fun clearCachedData() {
        mNumbersWithHiCallVersion.clear()
        mNumbersForDeviceQuery.clear()
    }

    private fun queryRemoteCapabilityByPage() {
        // A copy, so paging can shrink it without touching the gathered list.
        mNumbersForDeviceQuery = mNumbersForCapabilityQuery.toMutableList()
        Log.info(TAG, "queryRemoteCapabilityByPage, go to query device info,count:${mNumbersForDeviceQuery.size}")
        if (!mNumbersForDeviceQuery.isEmpty()) {
            queryRemoteDeviceByPage()
        }
        // Each dispatched page has already raised the task count, so clearing the flag here still
        // keeps query() blocked until the callbacks arrive.
        mIsCapabilityQueryDoing.set(false)
    }

    private fun queryRemoteDeviceByPage() {
        Log.info(TAG, "queryRemoteDeviceByPage,count:${mNumbersForDeviceQuery.size}")
        // Query in pages of at most 500 numbers
        while (mNumbersForDeviceQuery.size > 500) {
            // With 1200 numbers: pages of 500 and 500 go here, and the remaining 200 go after the
            // loop. Exactly 500 skips the loop and goes as one page.
            queryRemoteDeviceInfo(mNumbersForDeviceQuery.subList(0, 500))
            mNumbersForDeviceQuery = mNumbersForDeviceQuery.subList(500, mNumbersForDeviceQuery.size)
        }
        if (!mNumbersForDeviceQuery.isEmpty()) {
            queryRemoteDeviceInfo(mNumbersForDeviceQuery)
        }
    }

    private fun queryRemoteDeviceInfo(numberList: List<String>) {
        val caasRegisterService = CaasServicePoolAdapter.getInstance().registerService
        // Returns before counting, so a missing service never leaves the task count raised.
        if (caasRegisterService == null) {
            Log.error(TAG, "queryRemoteDeviceInfo,caasRegisterService not init,nothing can do")
            return
        }
        // Counted before the call and decremented in the callback, or at once when the remote
        // call throws.
        mDeviceQueryTaskCount.incrementAndGet()
        Log.info(TAG, "queryRemoteDeviceInfo,number count:" + numberList.size
                + ",add task count to " + mDeviceQueryTaskCount.get())
        // Looks up versions for this page and merges them into the per-run map.
        mNumbersWithHiCallVersion.putAll(mDatabaseOperator.getHiCallVersionForNumbers(HashSet(numberList)))

        val queryEntity = ParcelTriggerContactAbilityQueryEntity()
        queryEntity.setPhoneNumberList(numberList)
        // The safe call leaves the versions unset when the ordered lookup returns null.
        queryEntity.setComVersions(mDatabaseOperator.getHiCallVersionByOrder(numberList, mNumbersWithHiCallVersion)?.toIntArray())
        try {
            caasRegisterService.triggerContactsAbilityQuery(queryEntity, object : IHwResponseCallback.Stub() {
                override fun onRequestCallback(resultCode: Int, message: String?, bundle: Bundle?) {
                    Log.info(TAG, "triggerContactsAbilityQuery, onRequestCallback,resultCode=$resultCode,message=$message")
                    // Every callback releases one pending request, whatever the result code.
                    mDeviceQueryTaskCount.decrementAndGet()
                }
            })
        } catch (remoteException: RemoteException) {
            mDeviceQueryTaskCount.decrementAndGet()
            Log.warn(TAG, "queryRemoteDeviceInfo remoteException.")
        }
    }

    override fun query(args: Bundle) {
        // Rejects the call while a run is still gathering or still waiting on remote callbacks.
        if (mIsCapabilityQueryDoing.get() || mDeviceQueryTaskCount.get() > 0) {
            Log.info(TAG, "query, query in processing,return")
            return
        }
        // Both HiCall enablement and privacy confirmation are required.
        if (!LoginUtils.isHiCallEnable(mContext) || !SharedPreferencesUtils.getPrivacyStatus()) {
            Log.info(TAG, "query fail for privacy not confirmed.")
            return
        }
        // Set before posting, so a call arriving before the task starts is turned away.
        mIsCapabilityQueryDoing.set(true)
        mBackgroundHandler.post {
            clearCachedData()
            val isUpdataCallLogContacts = BundleHelper.getSafeBoolean(args, "EXTRA_UPDATE_CALLLOG_CONTACTS_BY_PUSH", false)
            Log.info(TAG, "query,isUpdataCallLogContacts=$isUpdataCallLogContacts")
            if (isUpdataCallLogContacts) {
                mNumbersForCapabilityQuery = mDatabaseOperator.getPhoneNumbersOfCallLogContacts().distinct()
            } else {
                // Timestamp 0 is passed as the lower bound for updated contacts.
                mNumbersForCapabilityQuery = mDatabaseOperator.getPhoneNumbersOfUpdatedContacts(QUERY_CONTCTS_TIME_STAMP_ALL).distinct()
            }
            queryRemoteCapabilityByPage();
        }
    }

    companion object {
        private const val TAG = "BatchContactsPushQuerier"
        @Volatile private var instance: BatchContactsPushQuerier? = null
        private const val QUERY_CONTCTS_TIME_STAMP_ALL: Long = 0

        /**
         * Double-checked locking: the volatile read skips the lock once the instance exists.
         */
        fun getInstance(context: Context): BatchContactsPushQuerier = instance ?: synchronized(this) {
            instance ?: BatchContactsPushQuerier(context).also { instance = it }
        }
    }
}
